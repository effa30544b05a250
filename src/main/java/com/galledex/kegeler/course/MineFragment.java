/*
 * Account tab: onCreateView wires six views to this fragment, onResume sets the account line to
 * the stored user name or the login label, and onClick routes each tap. A logged-out user is sent
 * to LoginActivity by the password and record rows. Login state is read from AppSettings at each
 * tap, not cached.
 */
package com.galledex.kegeler.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galledex.kegeler.R;
import com.galledex.kegeler.activity.ChangePwdActivity;
import com.galledex.kegeler.activity.ClassifyActivity;
import com.galledex.kegeler.activity.GoodsDetailsActivity;
import com.galledex.kegeler.activity.LoginActivity;
import com.galledex.kegeler.activity.MyExerciseCalendarActivity;
import com.galledex.kegeler.activity.SettingActivity;
import com.galledex.kegeler.core.AppSettings;

/**
 * The user's own tab: log in, or the password change and the exercise record when logged in; the
 * shop, the board and the settings.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Fixed page passed to GoodsDetailsActivity under the extra url.
     */
    private static final String SHOP_URL = "https://wap.shop.example/?from=app";

    /**
     * Set in onCreateView; onResume runs after it, so the text update always has a view.
     */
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
        // Done on each resume, so the line changes after the user returns from a login made in
        // LoginActivity.
        if (AppSettings.getInstance().isLoggedIn()) {
            accountText.setText(AppSettings.getInstance().getCurrentUsername());
        } else {
            accountText.setText(R.string.login);
        }
    }

    @Override
    public void onClick(View v) {
        // Read once per tap, so every branch below sees the same login state.
        boolean loggedIn = AppSettings.getInstance().isLoggedIn();
        switch (v.getId()) {
            case R.id.tv_mine_account:
                // A tap on the account line when already logged in does nothing.
                if (!loggedIn) {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.item_change_pwd:
                // When logged out, the row opens LoginActivity instead of the protected screen.
                startActivity(new Intent(context, loggedIn ? ChangePwdActivity.class : LoginActivity.class));
                break;
            case R.id.item_exercise_record:
                startActivity(new Intent(context,
                        loggedIn ? MyExerciseCalendarActivity.class : LoginActivity.class));
                break;
            case R.id.item_shop:
                startActivity(new Intent(context, GoodsDetailsActivity.class).putExtra("url", SHOP_URL));
                break;
            case R.id.item_board:
                // Opens the board with id 1 and the board label as its name, passed as the extras
                // bid and bName.
                startActivity(new Intent(context, ClassifyActivity.class).putExtra("bid", "1")
                        .putExtra("bName", getString(R.string.board)));
                break;
            case R.id.item_setting:
                startActivity(new Intent(context, SettingActivity.class));
                break;
            default:
                break;
        }
    }
}
