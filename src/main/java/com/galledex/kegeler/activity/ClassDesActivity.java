/*
 * Shows a two-page description that the user can swipe through. Both pages are inflated once in
 * initViews and handed to ViewPagerAdapter, which attaches and detaches those same View objects as
 * the pager asks for them.
 */
package com.galledex.kegeler.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galledex.kegeler.R;

import java.util.ArrayList;
import java.util.List;

public class ClassDesActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private TextView titleText;
	
	private ViewPager viewPager;
	private View firstPageView;
	private View secondPageView;
	private ViewPagerAdapter pagerAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_des);
		initViews();
	}

	private void initViews() {
			
		View leftButton = findViewById(R.id.tv_header_left);
		leftButton.setOnClickListener(this);

		titleText = (TextView) findViewById(R.id.tv_header_content);
		titleText.setText(R.string.sijiao_class_des);
		
		viewPager = (ViewPager)findViewById(R.id.vp);
		firstPageView = View.inflate(this, R.layout.item_newplayer_item, null);
		secondPageView = View.inflate(this, R.layout.item_newplayer_item2, null);
		// The order in this list sets the page order: index 0 comes first.
		List<View> pages = new ArrayList<View>();
		pages.add(firstPageView);
		pages.add(secondPageView);	
		pagerAdapter = new ViewPagerAdapter(pages);
		viewPager.setAdapter(pagerAdapter);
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
		case R.id.tv_header_left:
			finish();
			break;
		}
	}

	@Override
	public void showPreviousPage() {
		super.showPreviousPage();
		finish();
	}
	
	/**
	 * The adapter never creates views. It reuses the instances it was given, so the list must not
	 * change while the pager uses it.
	 */
	public class ViewPagerAdapter extends PagerAdapter {

		private List<View> pages;

		public ViewPagerAdapter(List<View> pages) {
			this.pages = pages;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(pages.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(pages.get(position));
			// The page view itself is returned as the key, which is why isViewFromObject can
			// compare by identity.
			return pages.get(position);
		}

		@Override
		public int getCount() {
			// The page count is the list size, here 2.
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}
}
