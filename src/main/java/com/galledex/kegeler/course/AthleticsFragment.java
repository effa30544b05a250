/*
 * Competitive tab whose view holds four rows; the fragment itself is the click listener of each,
 * and onClick starts the screen that matches the tapped row's id.
 */
package com.galledex.kegeler.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galledex.kegeler.R;
import com.galledex.kegeler.activity.ClassDesActivity;
import com.galledex.kegeler.activity.DimenActivity;
import com.galledex.kegeler.activity.PrivateLessonHallActivity;
import com.galledex.kegeler.activity.TopActivity;

/**
 * The competitive tab: rows opening the game hall, the ranking and the two description screens.
 */
public class AthleticsFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_athletics, container, false);
        // Each of the four rows must exist in fragment_athletics, or findViewById returns null and
        // setting the listener throws.
        view.findViewById(R.id.item_game_hall).setOnClickListener(this);
        view.findViewById(R.id.item_ranking).setOnClickListener(this);
        view.findViewById(R.id.item_class_des).setOnClickListener(this);
        view.findViewById(R.id.item_dimen).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_game_hall:
                // context is the activity stored by BaseFragment.onAttach, which runs before any
                // view click can reach here.
                startActivity(new Intent(context, PrivateLessonHallActivity.class));
                break;
            case R.id.item_ranking:
                startActivity(new Intent(context, TopActivity.class));
                break;
            case R.id.item_class_des:
                startActivity(new Intent(context, ClassDesActivity.class));
                break;
            case R.id.item_dimen:
                startActivity(new Intent(context, DimenActivity.class));
                break;
            // Other ids are ignored, since only these four views carry this listener.
            default:
                break;
        }
    }
}
