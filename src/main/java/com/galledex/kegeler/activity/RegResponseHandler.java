package com.galledex.kegeler.activity;

import com.galledex.kegeler.R;
import com.galledex.kegeler.util.LogUtils;
import com.galledex.kegeler.view.CustomToast;
import com.loopj.android.http.v;

import org.apache.http.Header;

/**
 * 注册结果处理器
 */
class RegResponseHandler extends v {
    private final RegActivity activity;

    RegResponseHandler(RegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int statusCode, Header[] headers,
                         String responseString) {
        super.a(statusCode, headers, responseString);
        LogUtils.log("RESULT:"+responseString);
    }

    @Override
    public void a(int statusCode, Header[] headers,
                         String responseString, Throwable throwable) {
        super.a(statusCode, headers, responseString, throwable);
        //错误提示
        CustomToast.showShort(activity, R.string.username_faile_check);
    }

}
