/*
 * Shows the top-ten score ranking. On creation it shows a loading dialog, installs an adapter over
 * the still-empty userNames and scores lists, and posts the IMEI, token and current username as
 * one JSON "jsonData" parameter with a 10-second timeout. The reply goes to
 * TopRankResponseHandler, which is given this activity. refreshAdapter puts a new adapter over the
 * current lists so the rows are redrawn. The two lists are read in parallel by position.
 */
package com.galledex.kegeler.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galledex.kegeler.ApplicationManager;
import com.galledex.kegeler.R;
import com.galledex.kegeler.core.AppSettings;
import com.galledex.kegeler.core.ServerConfig;
import com.galledex.kegeler.network.control.Command;
import com.galledex.kegeler.view.AppDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TopActivity extends BaseFragmentActivity implements View.OnClickListener{

	private static final String LOG_TAG = "TopActivity";
	private TextView headerText;
	private ListView rankListView;
	AppDialog loadingDialog;
	/**
	 * Raw lists that RankAdapter reads by index. getCount uses userNames, so scores must have at
	 * least as many entries.
	 */
	List userNames = new ArrayList();
	List scores = new ArrayList();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top);
		initViews();
		loadRankings();
	}
	
	private void initViews() {
		loadingDialog = new AppDialog(TopActivity.this,
				R.layout.dialog_loading, 0,
				R.style.custom_loading_dialog);
		// Shown as soon as the screen is built, before the ranking request goes out.
		loadingDialog.show();
		
		headerText = (TextView) findViewById(R.id.tv_header_content_top);
		headerText.setText(R.string.Top10);
		findViewById(R.id.tv_header_left_top).setOnClickListener(this);
		rankListView = (ListView) findViewById(R.id.lv_top);
	}

	private void loadRankings() {
		String mobileIMEI = ApplicationManager.getImei();
		String token = AppSettings.getInstance().getToken();
		String userName = AppSettings.getInstance().getCurrentUsername();
		rankListView.setAdapter(new RankAdapter());
		requestRankings(mobileIMEI, token, userName);
	}

	private void requestRankings(String mobileIMEI, String token, String userName) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		
		JSONObject object = new JSONObject();
		
		try {
			object.put("mobileIMEI", mobileIMEI);
			object.put("token", token);
			object.put("userName", userName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		params.put("jsonData", object);
		
		String url = ServerConfig.url("https://203.0.113.56:8080/exercise/getScoreRank10/");
		client.setTimeout(10000);
		client.post(url, params, new TopRankResponseHandler(TopActivity.this));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_header_left_top:
			finish();
			break;
		default:
			break;
		}
	}
	
	private class RankAdapter extends BaseAdapter {

		final int TYPE_FIRST = 0;
		final int TYPE_SECOND = 1;
		final int TYPE_THIRD = 2;
		final int TYPE_OTHER = 3;
		@Override
		public int getItemViewType(int position) {
		    int type;
		    if(position == 0) {
		        type = TYPE_FIRST;
		    } else if(position == 1) {
		        type = TYPE_SECOND;
		    }
		    else if(position == 2) {
		        type = TYPE_THIRD;
		    }
		    else if(position == 9) {
		        type = TYPE_OTHER;
		    }
		    else {
		        type = TYPE_OTHER;
		    }
		    return type;
		}
		
		@Override
		public int getCount() {
			return userNames.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row for the position's type rather than reusing
			// convertView, so a row always has the layout that matches its type.
			ViewHolder holder = new ViewHolder();
			int type = getItemViewType(position);
			 switch (type) {
		        case TYPE_FIRST:
		            convertView = View.inflate(TopActivity.this, R.layout.item_paihang_1st, null);
		            break;
		        case TYPE_SECOND:
		            convertView = View.inflate(TopActivity.this, R.layout.item_paihang_2nd, null);
		            break;
		        case TYPE_THIRD:
		            convertView = View.inflate(TopActivity.this, R.layout.item_paihang_3rd, null);
		            break;
		        case TYPE_OTHER:
		        	convertView = View.inflate(TopActivity.this, R.layout.item_paiming, null);
		        	break;
		        default:
		        	break;
			 }
			holder.userNameText = (TextView) convertView
					.findViewById(R.id.tv_top10_userName);
			holder.scoreText = (TextView) convertView
					.findViewById(R.id.tv_top10_score);
			holder.rankText = (TextView) convertView
					.findViewById(R.id.tv_top10_rank);

			convertView.setTag(holder);

			// Concatenating with "" turns any list element into text, including null as "null".
			holder.userNameText.setText(userNames.get(position) + "");
			holder.scoreText.setText(scores.get(position) + " " + getResources().getString(R.string.score));
			// Ranks are shown starting from 1, so position 0 displays "1".
			holder.rankText.setText(position + 1 + "");

			return convertView;
		}

		class ViewHolder {
			TextView userNameText;
			TextView scoreText;
			TextView rankText;
		}

	}
	
	@Override
	public void onCommandResult(Command command, Object result) {
		super.onCommandResult(command, result);

	}
	
	@Override
	public void showPreviousPage() {
		super.showPreviousPage();
		finish();
	}
	
	/**
	 * Package-visible so code in this package that holds the activity can redraw the list after
	 * changing userNames and scores.
	 */
	final void refreshAdapter() {
		rankListView.setAdapter(new RankAdapter());
	}
	
}
