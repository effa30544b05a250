package com.galledex.kegeler.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galledex.kegeler.R;

/**
 * A dialog with the given layout. A layout may hold tv_dialog_title, tv_dialog_message and the
 * buttons btn_dialog_confirm / btn_dialog_cancel; the buttons hand back the view the dialog was
 * shown for.
 */
public class AppDialog extends Dialog implements View.OnClickListener {

    public interface AppDialogClickListener {
        void dialogCancel(View accessView);

        void dialogConfirm(View accessView);
    }

    private AppDialogClickListener listener;
    private View accessView;

    public AppDialog(Context context, int layoutRes, int type) {
        this(context, layoutRes, type, 0);
    }

    public AppDialog(Context context, int layoutRes, int type, int styleRes) {
        super(context, styleRes);
        setContentView(layoutRes);
        bindButton(R.id.btn_dialog_confirm);
        bindButton(R.id.btn_dialog_cancel);
    }

    private void bindButton(int id) {
        View button = findViewById(id);
        if (button != null) {
            button.setOnClickListener(this);
        }
    }

    public void setAppDialogClickListener(AppDialogClickListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
    }

    public void setMessage(String message) {
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(message);
    }

    /** Shows the dialog for a view, which the buttons hand back to the listener. */
    public void show(View accessView) {
        this.accessView = accessView;
        show();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.btn_dialog_confirm) {
            listener.dialogConfirm(accessView);
        } else {
            listener.dialogCancel(accessView);
        }
    }
}
