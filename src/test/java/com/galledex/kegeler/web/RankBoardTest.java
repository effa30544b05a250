/*
 * Checks the ranking screen, a forum board with its posting screen, and two animated pages against
 * the stub server kept by WebTestBase. Ranking tests fill server.state.gameStarts either directly
 * through played or through EventReporter, then open the top list with rankList, which waits until
 * the list has rows. The posting test logs in first and opens the editor from the intent the board
 * started. It then hands the editor's result back to the board by hand, because Robolectric
 * doesn't route results itself.
 */
package com.galledex.kegeler.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galledex.kegeler.R;
import com.galledex.kegeler.activity.ClassDesActivity;
import com.galledex.kegeler.activity.ClassifyActivity;
import com.galledex.kegeler.activity.DimenActivity;
import com.galledex.kegeler.activity.LoginActivity;
import com.galledex.kegeler.activity.PostAndReplyActivity;
import com.galledex.kegeler.activity.TopActivity;
import com.galledex.kegeler.util.EventReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RankBoardTest extends WebTestBase {

    /** The app reported `starts` game starts for the user. */
    void played(String user, int starts) {
        // Each start is a separate entry, and the tests bear out that a user's score is the number
        // of entries under their name.
        for (int i = 0; i < starts; i++) {
            Map<String, String> start = new HashMap<>();
            start.put("userName", user);
            start.put("mode", "1");
            server.state.gameStarts.add(start);
        }
    }

    static String row(ListView list, int position) {
        // Builds a fresh row view from the adapter, so it reads what would be shown at that
        // position even if the list has not laid it out.
        android.view.View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_top10_rank)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_top10_userName)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_top10_score)).getText();
    }

    static ListView rankList() throws Exception {
        final ListView list = (ListView) start(TopActivity.class, null).findViewById(R.id.lv_top);
        // The list fills only after the ranking request returns, so reading it sooner would find
        // no rows.
        await(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void rankingShowsTheTopTenOfWhatWasPlayed() throws Exception {
        // Users 13800000011 to 13800000022 get 1 to 12 starts, plus amy with 20: thirteen players,
        // of whom only ten are listed.
        for (int i = 1; i <= 12; i++) {
            played("138000000" + (10 + i), i);
        }
        played("amy", 20);
        ListView list = rankList();
        ListAdapter adapter = list.getAdapter();
        assertEquals(10, adapter.getCount());
        assertEquals("1 amy 20 Score", row(list, 0));
        // Phone-number names are masked to their first three and last four digits, so 13800000022
        // shows as 138*0022.
        assertEquals("2 138*0022 12 Score", row(list, 1));
        // After amy come 12 down to 4 starts, so tenth place is 13800000014 with 4.
        assertEquals("10 138*0014 4 Score", row(list, 9));
        assertEquals(1, adapter.getItemViewType(1));
        assertEquals(2, adapter.getItemViewType(2));
        assertEquals(3, adapter.getItemViewType(3));
    }

    @Test
    public void rankingWithFewerThanTenPlayersCountsTheStartsTheAppReported() throws Exception {
        for (String user : new String[] {"bo", "amy", "amy"}) {
            // Reports three game starts through the app's own reporter, amy twice, so the list
            // must count them as amy 2 and bo 1.
            EventReporter.report(RuntimeEnvironment.getApplication(), user, "", "imei", "1");
        }
        // Reporting finishes in the background, so the list is opened only once the server holds
        // all three starts.
        await(() -> server.state.gameStarts.size() == 3);
        ListView list = rankList();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2 bo 1 Score", row(list, 1));
    }

    static ClassifyActivity board() {
        return start(ClassifyActivity.class, new Intent(RuntimeEnvironment.getApplication(), ClassifyActivity.class)
                .putExtra("bid", "5").putExtra("bName", "Kegel talk"));
    }

    @Test
    public void boardEditLoggedOutOpensLogin() {
        ClassifyActivity board = board();
        // Without a login, the edit button sends the user to log in instead of to the editor.
        board.findViewById(R.id.tv_header_right).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPostMadeOnTheBoardAppearsInItsList() throws Exception {
        logIn(System.currentTimeMillis());
        ClassifyActivity board = board();
        board.findViewById(R.id.tv_header_right).performClick();
        Intent edit = shadowOf(board).getNextStartedActivity();
        // The editor learns which board to post to from the bid extra the board was opened with.
        assertEquals("5", edit.getStringExtra("bid"));
        final PostAndReplyActivity post = start(PostAndReplyActivity.class, edit);
        ((EditText) post.findViewById(R.id.et_post_title)).setText("After birth");
        ((EditText) post.findViewById(R.id.et_post_content)).setText("Two weeks of training helped");
        post.findViewById(R.id.tv_header_right).performClick();
        // Sending is awaited until the editor closes.
        await(post::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());

        final ListView list = (ListView) board.findViewById(R.id.lv_board_posts);
        // Delivers the editor's result to the board as Android would on return, after which the
        // board shows the new post.
        shadowOf(board).receiveResult(edit, Activity.RESULT_OK, null);
        await(() -> list.getCount() == 1);
        // Each item reads the title, a line break, then the author and the content.
        assertEquals("After birth\n" + USER + ": Two weeks of training helped", list.getItemAtPosition(0));
    }

    @Test
    public void descriptionPagesAndDimensionAnimations() {
        ViewPager pager = (ViewPager) start(ClassDesActivity.class, null).findViewById(R.id.vp);
        assertEquals(2, pager.getAdapter().getCount());

        ActivityController<DimenActivity> dimen = Robolectric.buildActivity(DimenActivity.class).setup();
        // Both images hold frame animations that run once the screen is set up and stop when it
        // pauses.
        AnimationDrawable jinwo = (AnimationDrawable) ((ImageView) dimen.get().findViewById(R.id.iv_jinwo)).getDrawable();
        AnimationDrawable baofa = (AnimationDrawable) ((ImageView) dimen.get().findViewById(R.id.iv_baofa)).getDrawable();
        assertTrue(jinwo.isRunning() && baofa.isRunning());
        dimen.pause();
        assertFalse(jinwo.isRunning() || baofa.isRunning());
    }
}
