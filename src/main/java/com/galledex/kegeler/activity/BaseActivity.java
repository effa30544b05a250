/*
 * Abstract base activity that sets up the shared header bar and a loading dialog. onCreate first
 * calls the superclass, then finds the left, title and right header views and attaches one
 * listener. That listener routes taps by view id to onHeaderLeftClick, which finishes the activity
 * by default, and onHeaderRightClick, which does nothing; subclasses override these hooks. The
 * header views are looked up right after super.onCreate, so a layout that contains tv_header_left
 * and tv_header_right must already be set by then, or setting their listeners fails on null.
 */
package com.galledex.kegeler.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galledex.kegeler.R;
import com.galledex.kegeler.view.AppDialog;

/**
 * 基本Activity---针对顶部处理
 */
public abstract class BaseActivity extends BaseFragmentActivity {
    public TextView titleText;

    public TextView leftText;

    public TextView rightText;

    public AppDialog loadingDialog;

    /**
     * A single listener instance serves both header buttons, and it tells them apart by view id.
     */
    public BaseActivity.HeaderClickListener clickListener = new HeaderClickListener();


    private class HeaderClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_header_left:
                    onHeaderLeftClick();
                    break;
                case R.id.tv_header_right:
                    onHeaderRightClick();
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();//初始化顶部控件

        initDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onDestroy relies on onCreate having created the dialog; it is dismissed here so the
        // activity does not close while it is still showing.
        loadingDialog.dismiss();
    }


    private void initDialog() {
        // The dialog is built once per activity, and subclasses show and dismiss it as needed.
        loadingDialog = new AppDialog(this, R.layout.dialog_loading, 0, R.style.custom_loading_dialog);
    }

    protected void onHeaderLeftClick() {
        finish();
    }

    private void initViews() {

        leftText = (TextView) findViewById(R.id.tv_header_left);
        leftText.setOnClickListener(clickListener);

        titleText = (TextView) findViewById(R.id.tv_header_content);

        rightText = (TextView) findViewById(R.id.tv_header_right);
        rightText.setOnClickListener(clickListener);

    }

    /**
     * 顶部右侧按钮点击时调用，默认不做处理
     */
    protected void onHeaderRightClick() {

    }

    /**
     * 打开Activity
     */
    @Override
    public void openActivity(Class<?> cls) {
        // Starts the target class with this activity as the context, so no extras are passed.
        startActivity(new Intent(this, cls));
    }

    /**
     * 打开Intent
     */
    public void openIntent(Intent intent) {
        startActivity(intent);
    }


}
