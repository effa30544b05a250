/*
 * Lets the user write a post. onHeaderRightClick checks the title and body, then posts them as
 * form fields together with the board id from the launching intent, the spinner position and the
 * token, showing the loading dialog until the reply arrives. The reply's code field decides
 * whether the screen closes or shows the server's message.
 */
package com.galledex.kegeler.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

import com.galledex.kegeler.R;
import com.galledex.kegeler.core.AppSettings;
import com.galledex.kegeler.core.ServerConfig;
import com.galledex.kegeler.view.CustomToast;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Writes a new post on the board of extra "bid"; a post the server takes closes the screen with RESULT_OK.
 */
public class PostAndReplyActivity extends BaseActivity {

    private Spinner categorySpinner;
    private EditText titleEdit;
    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_post_and_reply);
        super.onCreate(savedInstanceState);
        titleText.setText(R.string.post_new);
        categorySpinner = (Spinner) findViewById(R.id.sp_post_category);
        titleEdit = (EditText) findViewById(R.id.et_post_title);
        contentEdit = (EditText) findViewById(R.id.et_post_content);
    }

    /** The header's right text sends the post. */
    @Override
    protected void onHeaderRightClick() {
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        // Both texts are trimmed first, so a title of only spaces counts as empty and nothing is
        // sent.
        if (title.length() == 0 || content.length() == 0) {
            CustomToast.showShort(this, R.string.post_empty);
            return;
        }
        RequestParams params = new RequestParams();
        params.put("bid", getIntent().getStringExtra("bid"));
        // The category is sent as the spinner's position index, for example "2" for the third
        // entry, not as its label.
        params.put("category", String.valueOf(categorySpinner.getSelectedItemPosition()));
        params.put("token", AppSettings.getInstance().getToken());
        params.put("title", title);
        params.put("content", content);
        loadingDialog.show();
        new AsyncHttpClient().post(ServerConfig.url("https://192.168.0.56:8080/bbs/addpost/"), params,
                new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                loadingDialog.dismiss();
                // A reply with no code reads as -1 and so counts as a failure; a missing msg falls
                // back to the post_failed text.
                if (response.optInt("code", -1) == 0) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    CustomToast.showShort(PostAndReplyActivity.this, response.optString("msg", getString(R.string.post_failed)));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Every failure path dismisses the loading dialog before it shows the toast.
                loadingDialog.dismiss();
                CustomToast.showShort(PostAndReplyActivity.this, R.string.post_failed);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failure that comes with a JSON body is routed to the text variant with a null
                // string, so both kinds of failure show the same toast.
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });
    }
}
