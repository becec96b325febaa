/*
 * Drives each article list through the shared AppTestBase helpers. readList checks titles, order
 * and paging against the server's docs table. failAndRecover and the 志愿先锋 test cut doc_list off to
 * check the error path and that recovery neither loses nor repeats a page, and one test cuts
 * doc_info for the article screen.
 */
package travel;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import travel.activitys.ExcellentVolunteersActivity;
import travel.activitys.MainActivity;
import travel.activitys.NetWorkClassRoomActivity;
import travel.activitys.NewsAndTrendsActivity;
import travel.activitys.NewsDetailsActivity;
import travel.activitys.NotificationNoticeActivity;
import travel.activitys.PolicyLawActivity;
import travel.laitang.com.travel.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The five article lists, each opened from its home tile: page 1 of its category, page 2 on a
 * pull up, page 1 alone again on a pull down, and a row's article in NewsDetailsActivity.
 */
public class ArticleListsTest extends AppTestBase {

    @Test
    public void newsAndTrends() {
        // The category string is compared with each doc's cat_id in readList to build the expected
        // rows.
        readList(R.id.img_news_state, NewsAndTrendsActivity.class, R.id.recycler_view_news_and_trends, "20361");
    }

    @Test
    public void notificationNotice() {
        readList(R.id.img_notification_notice, NotificationNoticeActivity.class, R.id.recycler_view_notification_notice, "20363");
    }

    @Test
    public void excellentVolunteers() {
        readList(R.id.img_volunteer_people, ExcellentVolunteersActivity.class, R.id.recycler_view_excellent_volunteer, "20368");
    }

    /** 志愿先锋 (12 articles) after a lost connection: it says so, and neither that, a failed pull up nor coming back from an article loses or repeats a page. */
    @Test
    public void excellentVolunteersGetOverALostConnectionAndComingBack() {
        MainActivity main = startApp();
        // The start-up calls finish first, so the cut only hits the list's own doc_list call.
        settle();
        server.drop("doc_list");
        main.findViewById(R.id.img_volunteer_people).performClick();
        ExcellentVolunteersActivity screen = next(main, ExcellentVolunteersActivity.class);
        PullToRefreshListView ptr = (PullToRefreshListView) screen.findViewById(R.id.recycler_view_excellent_volunteer);
        // Page 1 fails on opening, and the toast together with a closed loading dialog shows the
        // failure was handled.
        waitForRequestError();
        assertFalse(loading());
        server.drop();
        // With page 1 never loaded, the test expects this pull up to bring page 2's 2 rows, and
        // the pull down then to replace them with page 1's 10.
        pull(ptr, false);
        waitFor("page 2", () -> rows(ptr, R.id.two_line_title).size() == 2);
        pull(ptr, true);
        waitFor("page 1", () -> rows(ptr, R.id.two_line_title).size() == 10);
        failedPullUpThenAnother(ptr, "doc_list");
        // 10 + 2 rows show that the failed pull up did not use up page 2.
        waitFor("pages 1 and 2", () -> rows(ptr, R.id.two_line_title).size() == 12);
        tapRow(ptr, 0);
        comeBack(screen);
        // Coming back from the article reloads page 1 alone, dropping page 2's rows.
        waitFor("page 1 again", () -> rows(ptr, R.id.two_line_title).size() == 10);
    }

    @Test
    public void netWorkClassRoom() {
        readList(R.id.img_network_class, NetWorkClassRoomActivity.class, R.id.recycler_view_net_work_class_room, "20512");
    }

    @Test
    public void policyLaw() {
        readList(R.id.img_policies_regulation, PolicyLawActivity.class, R.id.recycler_view_policy_law, "20510");
    }

    @Test
    public void failedArticleClosesTheDialogAndSaysSo() {
        MainActivity main = startApp();
        main.findViewById(R.id.img_news_state).performClick();
        Activity activity = next(main, NewsAndTrendsActivity.class);
        PullToRefreshListView ptr = (PullToRefreshListView) activity.findViewById(R.id.recycler_view_news_and_trends);
        waitFor("page 1", () -> rows(ptr, R.id.two_line_title).size() == 10);
        // doc_info is cut only after page 1 has loaded, so just the article's own call fails.
        server.drop("doc_info");
        tapRow(ptr, 1);
        // The details screen must still open, and its failed load is what the shared check then
        // inspects.
        next(activity, NewsDetailsActivity.class);
        assertFailedCallClosedTheDialogAndSaidSo();
    }

    @Test
    public void failedLoadsEndTheirPullsAndAReturnReloadsPageOne() {
        MainActivity main = startApp();
        // One MainActivity serves all four lists, and each failAndRecover starts the next list
        // from its tile.
        failAndRecover(main, R.id.img_news_state, NewsAndTrendsActivity.class, R.id.recycler_view_news_and_trends);
        failAndRecover(main, R.id.img_notification_notice, NotificationNoticeActivity.class, R.id.recycler_view_notification_notice);
        failAndRecover(main, R.id.img_network_class, NetWorkClassRoomActivity.class, R.id.recycler_view_net_work_class_room);
        failAndRecover(main, R.id.img_policies_regulation, PolicyLawActivity.class, R.id.recycler_view_policy_law);
    }

    /**
     * Opens a list (12 articles: pages of 10 and 2) and pulls up while doc_list is cut off, then
     * with it back: a pull up brings page 2, a pull down page 1, a pull up both with the new rows
     * in view, and a return from an article page 1 alone.
     */
    private void failAndRecover(MainActivity main, int tile, Class<? extends Activity> screen, int listId) {
        // Clears the last list's toast, so the 请求错误 check below only sees this list's failure.
        ShadowToast.reset();
        server.drop("doc_list");
        main.findViewById(tile).performClick();
        // Built here rather than through next, so the controller stays at hand to drive the
        // screen's lifecycle at the end.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup();
        Activity activity = controller.get();
        PullToRefreshListView ptr = (PullToRefreshListView) activity.findViewById(listId);
        settle();
        assertEquals("请求错误", ShadowToast.getTextOfLatestToast());
        assertFalse(loading());
        // A pull up while doc_list is still cut off, and settle lets it fail before the connection
        // comes back.
        pull(ptr, false);
        settle();
        server.drop();
        pull(ptr, false);
        waitFor("page 2", () -> rows(ptr, R.id.two_line_title).size() == 2);
        pull(ptr, true);
        waitFor("page 1", () -> rows(ptr, R.id.two_line_title).size() == 10);
        pull(ptr, false);
        waitFor("pages 1 and 2", () -> rows(ptr, R.id.two_line_title).size() == 12);
        // Lets the list scroll, then checks that the first visible row is past the top, which
        // means the new rows were brought into view.
        advance(100);
        assertTrue(ptr.getRefreshableView().getFirstVisiblePosition() > 0);
        // Row 11 is the last of the 12, one of the rows page 2 added.
        tapRow(ptr, 11);
        // Pause, stop, restart and resume play out leaving for the article and coming back, which
        // must reload page 1 alone.
        controller.pause().stop().restart().resume();
        waitFor("page 1 alone", () -> rows(ptr, R.id.two_line_title).size() == 10);
    }

    private void readList(int tile, Class<? extends Activity> screen, int listId, String category) {
        // The expected rows are this category's docs from the server's table, sorted newest
        // publish_time first, the order the list is checked against.
        List<JsonObject> docs = new ArrayList<>();
        for (JsonElement doc : server.table("docs")) {
            if (doc.getAsJsonObject().get("cat_id").getAsString().equals(category)) {
                docs.add(doc.getAsJsonObject());
            }
        }
        docs.sort(Comparator.comparingLong((JsonObject doc) -> doc.get("publish_time").getAsLong()).reversed());
        MainActivity main = startApp();
        main.findViewById(tile).performClick();
        Activity activity = next(main, screen);
        PullToRefreshListView ptr = (PullToRefreshListView) activity.findViewById(listId);
        waitFor("page 1", () -> rows(ptr, R.id.two_line_title).size() == 10);
        assertEquals(title(docs.get(0)), rows(ptr, R.id.two_line_title).get(0));
        pull(ptr, false);
        // The row count must reach every doc of the category after one pull up, so the category is
        // expected to span exactly two pages.
        waitFor("page 2", () -> rows(ptr, R.id.two_line_title).size() == docs.size());
        // Row 10, the first of page 2, is the eleventh newest doc.
        assertEquals(title(docs.get(10)), rows(ptr, R.id.two_line_title).get(10));
        pull(ptr, true);
        waitFor("page 1 again", () -> rows(ptr, R.id.two_line_title).size() == 10);

        // Index 1 matches the row tapped next.
        JsonObject doc = docs.get(1);
        tapRow(ptr, 1);
        NewsDetailsActivity details = next(activity, NewsDetailsActivity.class);
        View page = details.getWindow().getDecorView();
        // The details header repeats the list screen's header title.
        assertEquals(shows(activity, R.id.tv_head_title), text(page, R.id.tv_head_title));
        assertEquals(title(doc), text(page, R.id.news_details_title));
        // publish_time is in seconds, hence the × 1000 to get the milliseconds Date takes,
        // formatted as yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(doc.get("publish_time").getAsLong() * 1000)),
                text(page, R.id.news_details_time));
        WebView web = (WebView) details.findViewById(R.id.news_details_webview);
        waitFor("the body", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // The loaded HTML must include the doc's body.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(doc.get("body").getAsString()));
    }

    private static String title(JsonObject doc) {
        return doc.get("info_title").getAsString();
    }
}
