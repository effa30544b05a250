/*
 * Post list of one board tab: onCreateView builds the list and an adapter over a shared posts
 * list, then refresh posts bid and category to the board service. The success handler replaces the
 * posts with one text row per post and tells the adapter; both failure paths end in one
 * network-error toast.
 */
package com.galledex.kegeler.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.galledex.kegeler.R;
import com.galledex.kegeler.core.ServerConfig;
import com.galledex.kegeler.view.CustomToast;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of a board (arguments "bid" and "checkedId", the tab's RadioButton): the board's posts of
 * that tab's category, newest first, from the /bbs/ service.
 */
public class BoardPostFragment extends Fragment {

    /**
     * The adapter shows this list directly, so it is changed in place, never replaced.
     */
    private final List<String> posts = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView postList = (ListView) inflater.inflate(R.layout.fragment_board_post, container, false);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, posts);
        postList.setAdapter(adapter);
        // Called after the adapter exists, since the response handler uses it.
        refresh();
        return postList;
    }

    /** Loads the list again. */
    public void refresh() {
        RequestParams params = new RequestParams();
        params.put("bid", getArguments().getString("bid"));
        params.put("category", String.valueOf(getCategory()));
        new AsyncHttpClient().post(ServerConfig.url("https://192.168.0.56:8080/bbs/getpostlist/"), params,
                new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                JSONArray array = response.optJSONArray("posts");
                // An answer without a posts array is handled as a failure, with the raw JSON text
                // as the message.
                if (array == null) {
                    onFailure(statusCode, headers, response.toString(), null);
                    return;
                }
                // Old rows go first, so a second refresh shows only the new list rather than both.
                posts.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject post = array.optJSONObject(i);
                    // Each row reads the title, a line break, then author: content; optString
                    // gives empty text for a missing key.
                    posts.add(post.optString("title") + "\n" + post.optString("author") + ": " + post.optString("content"));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The answer may come after the fragment has left its activity; in that case no
                // toast is shown.
                if (getActivity() != null) {
                    CustomToast.showShort(getActivity(), R.string.error_network_unavaiable);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A JSON error body also ends in the single string failure path, so the toast is
                // the same.
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });
    }

    /** The category is the position of this tab in the screen's option group. */
    private int getCategory() {
        RadioGroup group = (RadioGroup) getActivity().findViewById(R.id.rg_classifyAct_option);
        // Example: with three buttons in the group and checkedId naming the second, the category
        // is 1; an id not in the group gives -1.
        return group.indexOfChild(group.findViewById(getArguments().getInt("checkedId")));
    }
}
