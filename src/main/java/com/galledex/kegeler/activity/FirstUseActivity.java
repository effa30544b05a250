/*
 * Shows a five-page first-use guide in a swipeable pager. Each page is inflated from its own
 * layout and handed, in order, to the pager adapter defined in GuideActivity. The header's right
 * text acts as a skip and closes the activity.
 */
package com.galledex.kegeler.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galledex.kegeler.R;
import com.galledex.kegeler.view.MyViewPager;

import java.util.ArrayList;

public class FirstUseActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView skipText;

    private MyViewPager viewPager;

    private ArrayList pages;

    private View page1;
    private View page2;
    private View page3;
    private View page4;
    private View page5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_use);
        initViews();

    }

    private void initViews() {
        skipText = (TextView) findViewById(R.id.tv_community_fragment_header_right);
        skipText.setOnClickListener(this);

        viewPager = (MyViewPager) findViewById(R.id.my_vp);

        pages = new ArrayList();

        page1 = View.inflate(this, R.layout.view_first_use1, null);
        page2 = View.inflate(this, R.layout.view_first_use2, null);
        page3 = View.inflate(this, R.layout.view_first_use3, null);
        page4 = View.inflate(this, R.layout.view_first_use4, null);
        page5 = View.inflate(this, R.layout.view_first_use5, null);

        // The order added here is the order the pager shows, page1 first and page5 last.
        pages.add(page1);
        pages.add(page2);
        pages.add(page3);
        pages.add(page4);
        pages.add(page5);
        // Reuses the guide screen's pager adapter with this activity's own list of five views.
        viewPager.setAdapter(new GuideActivity.GuidePagerAdapter(pages));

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

            case R.id.tv_community_fragment_header_right:
                finish();
                break;

        }
    }

}
