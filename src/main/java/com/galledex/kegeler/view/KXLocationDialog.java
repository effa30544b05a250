/*
 * Shows a centered prompt dialog with one confirm button that cannot be closed by touching outside
 * it. The text given to the constructor is shown once the view is built, and setMessage can
 * replace it later. Pressing the button reports 2 to an optional delegate and then dismisses the
 * dialog.
 */
package com.galledex.kegeler.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galledex.kegeler.R;
import com.galledex.kegeler.entity.Constant;

public class KXLocationDialog extends Dialog implements OnClickListener {

    private TextView tvCancel;

    private TextView tvOk;

    private TextView tvContent;

    private TextView tvTitle;

    private String tvtitle = "";

    private String tvcancel = "";

    private String tvok = "";

    private Context mCtx;

    public KXLocationDialog(Context context, int theme, String content) {
        super(context, theme);
        mCtx = context;
        this.strContent = content;
    }

    private String strContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_location);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is the stored screen width minus 200 pixels, so a stored width of 1080 gives a
        // dialog 880 pixels wide.
        lp.width = Constant.SCREEN_WIDTH - 200;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        setCanceledOnTouchOutside(false);
        initView();
    }

    /**
     * Find and initialize the view
     */
    private void initView() {
        findViewById(R.id.tvOk2).setOnClickListener(this);

        tvContent = (TextView) findViewById(R.id.tvPrompt);
        if (strContent != null) {
            tvContent.setText(strContent);
        }
    }

    /**
     * The dialog must already be created, because tvContent is only assigned in initView during
     * onCreate.
     */
    public void setMessage(String str) {
        tvContent.setText(str);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvOk2:
                if (delegate != null){
                    delegate.alertResult(2);
                }
                break;
        }
        // Dismissal follows the delegate call, so the callback runs while the dialog is still
        // showing.
        dismiss();
    }

    public interface KXAlertDialogDelegate {
        void alertResult(int num);
    }

    public void setAlertDialogDelegate(KXAlertDialogDelegate delegate) {
        this.delegate = delegate;
    }

    private KXAlertDialogDelegate delegate;
}
