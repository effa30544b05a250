/*
 * Shows a three-page swipeable introduction. The first two pages are plain images, and the third
 * is an inflated layout whose button ends the guide. All three views are built once in initViews
 * and handed to an adapter that only attaches and detaches those same instances.
 */
package com.galledex.kegeler.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galledex.kegeler.R;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseFragmentActivity {
    private ViewPager viewPager;
    private final static String TAG = "GuideActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initViews();
    }
    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        //存放引导页
        List<View> views = new ArrayList<View>();

        ImageView imageView1= new ImageView(this);
        imageView1.setBackgroundResource(R.mipmap.guidea_first);

        ImageView imageView2 = new ImageView(this);
        imageView2.setBackgroundResource(R.mipmap.guidea_second);

        View openView = View.inflate(this, R.layout.guide_third, null);
        View openButton = openView.findViewById(R.id.buttononclik);
        // Only this button on the last page finishes the guide; the first two pages have no exit
        // of their own.
        openButton.setOnClickListener(new GuideFinishListener(this));

        // 把展示图片view加进来

        views.add(imageView1);
        views.add(imageView2);
        views.add(openView);

        // The list order decides the page order: image one, image two, then the layout with the
        // button.
        GuidePagerAdapter adapter = new GuidePagerAdapter(views);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));
    }
   /**
    * Holds prebuilt views rather than creating them per position, so each page keeps its state
    * while the pager detaches and reattaches it.
    */
   public static class GuidePagerAdapter extends PagerAdapter {
        private List<View> images;

        public GuidePagerAdapter(List<View> views) {
            this.images = views;
        }

        /**
         * Removes the same instance that instantiateItem added, so the view can be added again
         * when the user swipes back.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(images.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(images.get(position));
            // Returns the view itself as the page key, which lets isViewFromObject match pages by
            // identity.
            return images.get(position);
        }

        @Override
        public int getCount() {
            // Always 3 here, one per view added in initViews.
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }
}
