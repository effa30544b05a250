package com.galledex.kegeler.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galledex.kegeler.R;
import com.galledex.kegeler.core.AppSettings;

/**
 * The user's own tab: log in, or the password change and the exercise record when logged in; the
 * shop, the board and the settings. Each row names its screen in its tag.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    private static final String SHOP_URL = "http://wap.shop.example/?from=app";
    private static final String LOGIN_SCREEN = ".activity.LoginActivity";

    private TextView accountText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        accountText = (TextView) view.findViewById(R.id.tv_mine_account);
        accountText.setOnClickListener(this);
        view.findViewById(R.id.item_change_pwd).setOnClickListener(this);
        view.findViewById(R.id.item_exercise_record).setOnClickListener(this);
        view.findViewById(R.id.item_shop).setOnClickListener(this);
        view.findViewById(R.id.item_board).setOnClickListener(this);
        view.findViewById(R.id.item_setting).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppSettings.getInstance().isLoggedIn()) {
            accountText.setText(AppSettings.getInstance().getCurrentUsername());
        } else {
            accountText.setText(R.string.login);
        }
    }

    @Override
    public void onClick(View v) {
        String screen = (String) v.getTag();
        boolean loggedIn = AppSettings.getInstance().isLoggedIn();
        if (v.getId() == R.id.tv_mine_account && loggedIn) {
            return;
        }
        if ((v.getId() == R.id.item_change_pwd || v.getId() == R.id.item_exercise_record) && !loggedIn) {
            screen = LOGIN_SCREEN;
        }
        Intent intent = new Intent().setClassName(context, context.getPackageName() + screen);
        if (v.getId() == R.id.item_shop) {
            intent.putExtra("url", SHOP_URL);
        } else if (v.getId() == R.id.item_board) {
            intent.putExtra("bid", "1");
            intent.putExtra("bName", getString(R.string.board));
        }
        startActivity(intent);
    }
}
