package com.galledex.kegeler.view;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog for scan results, from another version of the connect screen; ConnectDiloagActivity now
 * lists the devices itself and only dismisses this one.
 */
public class ScanResultDialog extends Dialog {

    public ScanResultDialog(Context context) {
        super(context);
    }
}
