/*
 * Runs the 待评价 list and the 服务评分 screen in Robolectric against the base class's test server. The
 * test opens the list from the personal centre and pages it. It then taps the first project and
 * submits its score three times: once with a bar unrated, once complete, and once again. It checks
 * the stored score row and counts the list rows after coming back. rate places a tap on one star
 * of a rating bar. The list activity is paused and stopped by hand before the score screen, so
 * that restarting it replays a real return.
 */
package travel;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hedgehog.ratingbar.RatingBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import travel.activitys.UserScoreActivity;
import travel.activitys.UserWaiteValuateActivity;
import travel.laitang.com.travel.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 待评价 lists the served projects not yet rated; 服务评分 rates one, once, for its group. */
public class RatingTest extends PersonalCentre {

    /**
     * Taps the middle of the wanted star of a five-star bar at half its height. With a width of
     * 100 px and stars = 3, x = 100 × 2.5 / 5 = 50, the centre of the third star.
     */
    private static void rate(UserScoreActivity score, int bar, int stars) {
        RatingBar view = score.findViewById(bar);
        tap(view, view.getWidth() * (stars - 0.5f) / 5, view.getHeight() / 2f);
    }

    @Test
    public void ratingAProjectScoresItsGroupOnceAndLeavesTheList() {
        openPersonalCentre().findViewById(R.id.LinearLayout_personal_center_wait_valuate).performClick();
        // The tile's click starts the activity through main. The captured intent is passed to
        // buildActivity, so the list screen gets the same extras the app sent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UserWaiteValuateActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<UserWaiteValuateActivity> waiting = Robolectric.buildActivity(UserWaiteValuateActivity.class, intent).setup();
        PullToRefreshListView list = waiting.get().findViewById(R.id.evaluate);
        // Page 1 has 10 service-hour rows, 3 of them of the rated projects 306 and 316.
        waitFor("the projects to rate", () -> rows(list, R.id.two_line_title).size() == 7);
        assertEquals("玄武湖景区服务质量监督", rows(list, R.id.two_line_title).get(0));
        // Page 2 adds 307; its other row is of 306.
        pull(list, false);
        // 7 rows plus the one new row of 307 make 8.
        waitFor("page 2", () -> rows(list, R.id.two_line_title).size() == 8);
        tapRow(list, 0);
        // Pausing and stopping here lets restart, start and resume run later in the order the
        // platform uses on a return.
        waiting.pause().stop();
        UserScoreActivity score = next(waiting.get(), UserScoreActivity.class);

        // The second bar stays unrated here, so the first commit must be refused with 请为每一项评分.
        rate(score, R.id.frist_ratingbar, 5);
        rate(score, R.id.three_ratingbar, 3);
        type(score, R.id.et_frag_basic_country, "讲解细致");
        click(score, R.id.score_commit, "请为每一项评分");
        rate(score, R.id.seconde_ratingbar, 4);
        click(score, R.id.score_commit, "提交成功");
        // A third commit from the same screen is refused, so a project is scored once.
        click(score, R.id.score_commit, "您已评价过该项目");
        // The new score is the last of the 5 rows, at index 4.
        assertEquals(5, server.table("scores").size());
        JsonObject saved = server.table("scores").get(4).getAsJsonObject();
        // time differs on every run, so it is removed before the exact string compare. The compare
        // also fixes the key order. Bar values map to the keys as first → score_org_1 = 5, seconde
        // → score_org_2 = 4 and three → score_org_3 = 3.
        saved.remove("time");
        assertEquals("{\"uid\":1,\"opp_id\":\"321\",\"org_id\":\"111\",\"score_org_1\":5,\"score_org_2\":4,"
                + "\"score_org_3\":3,\"content\":\"讲解细致\"}", saved.toString());

        // Back on 待评价, page 1 shows again, both rows of project 321 gone.
        score.finish();
        // The same list view is counted after the return: page 1's 7 rows less the two of 321
        // leave 5.
        waiting.restart().start().resume();
        waitFor("the list without 321", () -> rows(list, R.id.two_line_title).size() == 5);
    }
}
