/*
 * Shows a three-page swipeable guide with a row of dot indicators. Its last page has a button that
 * opens MainActivity and closes this screen. onCreate runs initViews, which binds the header and
 * creates the adapter over an empty page list, then initPages, which fills that same list before
 * attaching the adapter and finally wires the dots. Dots and pager stay in step both ways: tapping
 * a dot moves the pager through goToPage, and each page selection calls updateDots. currentIndex
 * holds the page whose dot is currently disabled.
 */
package com.galledex.kegeler.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galledex.kegeler.R;

import java.util.ArrayList;

public class PrepareBeforeUseActivity extends Activity implements ViewPager.OnPageChangeListener,View.OnClickListener{

	private GuidePagerAdapter pagerAdapter;
	
	private ViewPager viewPager;
	private ArrayList<View> pageViews;
	
	/**
	 * One dot per guide page, taken from the dot layout's children; the single disabled dot marks
	 * the page on screen.
	 */
	private ImageView dotViews[];
	private int currentIndex;
	
	private TextView headerLeftView ;
	private TextView headerTitleView;
	
	Context context;
	
	/**
	 * Only the length of this array is read. It sets how many dots there are and which page
	 * indices are accepted, so it must match the three pages added in initPages.
	 */
	private static final int[] GUIDE_IMAGES = new int[]{R.mipmap.prepare_guide_view1_image,R.mipmap.prepare_guide_view2_image,R.mipmap.prepare_guide_view3_image};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prepare_before_use);
		context = this;
		
		// initViews must run before initPages, which adds to pageViews and attaches pagerAdapter,
		// both created here.
		initViews();
		
		initPages();
		
	}
	
	
	private void initViews(){
		
		headerLeftView = (TextView) this.findViewById(R.id.tv_common_activity_header_left);
		headerTitleView =(TextView) this.findViewById(R.id.tv_common_activity_header_content);
		headerLeftView.setOnClickListener(this);
		headerTitleView.setText(R.string.find_compact);
		
		
		pageViews = new ArrayList<View>();
		viewPager = (ViewPager) this.findViewById(R.id.viewpager_activity_prepare_guide);
		
		// The adapter keeps this list, still empty at this point; the pages added later in
		// initPages are seen because the adapter is attached only after they are added.
		pagerAdapter = new GuidePagerAdapter(pageViews);
		
		
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case	R.id.tv_common_activity_header_left:
			this.finish();
			break;
		default:
			// a dot: its tag holds its page index
			goToPage((Integer) v.getTag());
			break;
		}
		
		
	}


	private void initPages(){
		
		View guideView1 = View.inflate(this, R.layout.prepare_guide_view1, null);
		
		View guideView2 = View.inflate(this, R.layout.prepare_guide_view2, null);
		
		View guideView3 = View.inflate(this, R.layout.prepare_guide_view3, null);
		TextView go = (TextView) guideView3.findViewById(R.id.tv_prepare_guide_next_step);
		
		go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PrepareBeforeUseActivity.this,MainActivity.class));
				PrepareBeforeUseActivity.this.finish();
				
			}
		});
		
		pageViews.add(guideView1);
		pageViews.add(guideView2);
		pageViews.add(guideView3);
		
		// Attached after the three add calls, so getCount already returns 3 when the pager first
		// asks.
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		
		
		
		//初始化开头dot
		initDots();
	}
	
	private void initDots(){
		
		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.ll);
		
		dotViews = new ImageView[GUIDE_IMAGES.length];
		
		for (int i = 0; i < GUIDE_IMAGES.length; i++) {
			// The dot layout must contain at least as many ImageView children as GUIDE_IMAGES has
			// entries, in page order.
			dotViews[i] = (ImageView) dotLayout.getChildAt(i);
			dotViews[i].setEnabled(true);
			dotViews[i].setOnClickListener(this);
			// Read back in onClick's default branch to turn a dot tap into a page index.
			dotViews[i].setTag(Integer.valueOf(i));
		}
		currentIndex = 0;
		// Starts on page 0, so only the first dot is disabled.
		dotViews[currentIndex].setEnabled(false);
		
	}
	
	
	
	/**这个ViewPager的适配器*/
	class GuidePagerAdapter extends PagerAdapter{
		private ArrayList<View> views;
		
		public GuidePagerAdapter(ArrayList<View> views) {
			this.views = views;
		}
		
		
		@Override
		public int getCount() {
			return views != null ? views.size() : 0;
		}


		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(views.get(position),0);
			// The prebuilt view itself is returned as the page key; isViewFromObject matches it by
			// identity.
			return views.get(position);
		}


		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}


		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(views.get(position));
		}
		
	}


	@Override
	public void onPageScrollStateChanged(int state) {
		
		
	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
		
	}


	@Override
	public void onPageSelected(int position) {
		updateDots(position);
	}
	
	
	private void goToPage(int page){
		if (page < 0 || page >= GUIDE_IMAGES.length) {
			return;
		}
		viewPager.setCurrentItem(page);
	}
	
	private void updateDots(int pageIndex){
		// Ignores out-of-range indices and reselection of the current page. For example, with
		// currentIndex 0 and page 2 selected, dot 2 is disabled, dot 0 is re-enabled and
		// currentIndex becomes 2.
		if (pageIndex < 0 || pageIndex > GUIDE_IMAGES.length-1 || currentIndex == pageIndex) {
			return;
		}
		dotViews[pageIndex].setEnabled(false);
		dotViews[currentIndex].setEnabled(true);
		currentIndex = pageIndex;
	}
	
}
