package com.galledex.kegeler.network.control;

import android.content.Context;

import com.galledex.kegeler.R;
import com.galledex.kegeler.view.CustomToast;

/**
 * A failed controller request, with the server's error text when it gave one.
 */
public class MException extends Exception {
    public MException(String message) {
        super(message);
    }

    /** Shows the error; without a message from the server, the network error. */
    public void toastException(Context context, Action action) {
        if (getMessage() == null || getMessage().length() == 0) {
            CustomToast.showShort(context, R.string.neterror);
        } else {
            CustomToast.showShort(context, getMessage());
        }
    }
}
