package com.galledex.kegeler.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galledex.kegeler.R;

/**
 * The competitive tab: rows opening the game hall, the ranking and the two description screens.
 * Each row names its screen in its tag.
 */
public class AthleticsFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_athletics, container, false);
        view.findViewById(R.id.item_game_hall).setOnClickListener(this);
        view.findViewById(R.id.item_ranking).setOnClickListener(this);
        view.findViewById(R.id.item_class_des).setOnClickListener(this);
        view.findViewById(R.id.item_dimen).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent().setClassName(context, context.getPackageName() + v.getTag()));
    }
}
