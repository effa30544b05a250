/*
 * Shows the posts of one board, with one BoardPostFragment per radio option, and lets a logged-in
 * user add a post. The board id comes from the launching Intent and is passed both to each
 * fragment and to the post screen. Switching options hides every fragment and then shows or
 * creates the fragment tagged for the chosen option. After a post succeeds, the fragment for the
 * current option is refreshed.
 */
package com.galledex.kegeler.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galledex.kegeler.R;
import com.galledex.kegeler.core.AppSettings;
import com.galledex.kegeler.fragment.BoardPostFragment;

import java.util.List;

public class ClassifyActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private static final int REQUEST_CODE_POST = 0;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private RadioGroup optionGroup;
    /**
     * This holds the last selected radio id, which onActivityResult uses to find the fragment to
     * refresh.
     */
    private int checkedId;
    //板块id
    private String boardId;
    //板块名字
    private String boardName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout is set before super.onCreate, so the base class's onCreate already has the
        // content view; rightText used below is inherited from it.
        setContentView(R.layout.activity_classify);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        boardId = intent.getStringExtra("bid");
        boardName= intent.getStringExtra("bName");

        fragmentManager = getSupportFragmentManager();
        //这是套个右边的图标
        Drawable drawableEdit = getResources().getDrawable(R.drawable.selector_edit);
        // setCompoundDrawables draws nothing unless bounds are set, so they are set to the
        // drawable's own minimum size.
        drawableEdit.setBounds(0, 0, drawableEdit.getMinimumWidth(), drawableEdit.getMinimumHeight());
        rightText.setCompoundDrawables(null, null, drawableEdit, null);
        optionGroup = (RadioGroup) findViewById(R.id.rg_classifyAct_option);
        optionGroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onHeaderRightClick() {
        super.onHeaderRightClick();
        // Only a logged-in user reaches the post screen, and it is opened for a result so that a
        // new post can trigger a refresh. Others are sent to login.
        if (AppSettings.getInstance().isLoggedIn()) {
            Intent intent=new Intent(this,PostAndReplyActivity.class);
            intent.putExtra("bid",boardId);
            startActivityForResult(intent,REQUEST_CODE_POST);
        } else {
            LoginActivity.start(this);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        ((RadioButton) optionGroup.getChildAt(0)).setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        this.checkedId = checkedId;
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            // Every existing fragment is hidden first, each in its own transaction, so only the
            // chosen one is visible afterwards.
            for (Fragment f : fragments) {
                transaction = fragmentManager.beginTransaction();
                transaction.hide(f);
                transaction.commit();
            }
        }
        // Fragments are keyed by a tag built from the radio id, for example "checkedId" + 5 gives
        // "checkedId5". This lets each option create its fragment only once and reuse it
        // afterwards.
        BoardPostFragment postFragment = (BoardPostFragment) fragmentManager.findFragmentByTag("checkedId" + checkedId);
        if (postFragment == null) {
            postFragment = new BoardPostFragment();
            Bundle bundle = new Bundle();
            bundle.putString("bid", boardId);
            // The fragment gets the board id and its own option id as arguments, so it knows which
            // list to load.
            bundle.putInt("checkedId", checkedId);
            postFragment.setArguments(bundle);
            transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.layout_classifyAct, postFragment, "checkedId" + checkedId);
            transaction.commit();
        } else {
            transaction = fragmentManager.beginTransaction();
            transaction.show(postFragment);
            transaction.commit();
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This refreshes only after the post screen returns RESULT_OK for this request code; a
        // cancelled post leaves the list as it is.
        if (requestCode == REQUEST_CODE_POST && resultCode == RESULT_OK) {
            BoardPostFragment postFragment = (BoardPostFragment) fragmentManager.findFragmentByTag("checkedId" + checkedId);
            if (postFragment != null) {
                postFragment.refresh();
            }
        }
    }
}
