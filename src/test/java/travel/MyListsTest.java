/*
 * Checks the logged-in user's own lists opened from the personal-centre tab. Pages hold ten rows,
 * and a pull-up adds page 2. A row opens its details with the item's id, and coming back shows
 * page 1 again. With a server method cut off, both the first load and a pull-up must toast 请求错误,
 * and a later pull-up must still load page 2. A session logged out on the server must open the
 * login screen exactly once. pageTwo sets the shared screen field, so it must run before
 * comeBackToPageOne.
 */
package travel;

import android.app.Activity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import okhttp3.HttpUrl;

import travel.activitys.MyServiceDurationActivity;
import travel.activitys.UserJoinGroupActivity;
import travel.activitys.UserJoinProjectActivity;
import travel.activitys.UserWaiteValuateActivity;
import travel.activitys.VolunteerGroupDetailsActivity;
import travel.activitys.VolunteerProjectDetailsActivity;
import travel.fragment.register.LoginActivity;
import travel.laitang.com.travel.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** 我参加的项目, 我参加的团体, 我的服务时长 and 待评价: the logged-in user's own lists, ten rows a page. */
public class MyListsTest extends PersonalCentre {

    /**
     * Set by pageTwo and read by comeBackToPageOne; it stays null until pageTwo runs.
     */
    private Activity screen;

    /** Opens the list from the 个人中心 tab, waits for page 1, pulls up and waits for page 2. */
    private PullToRefreshListView pageTwo(int row, Class<? extends Activity> type, int listId, int id, int all) {
        screen = openFromTab(row, type);
        PullToRefreshListView list = screen.findViewById(listId);
        // id is the row view whose texts are counted; 10 means a full first page.
        waitFor("page 1", () -> rows(list, id).size() == 10);
        pull(list, false);
        // all is the row count after both pages: 11 for the joined projects, that is 10 on page 1
        // plus 1 on page 2.
        waitFor("page 2", () -> rows(list, id).size() == all);
        return list;
    }

    /** Back on the screen from another one: it shows page 1 again, once. */
    private void comeBackToPageOne(PullToRefreshListView list, int id) {
        comeBack(screen);
        // Exactly 10 rows: the reload replaces the page 2 rows instead of adding to them.
        assertEquals(10, rows(list, id).size());
    }

    /**
     * With m cut off, the screen's first load and a pull-up fail, each closing the dialog and the
     * pull with 请求错误; once m answers, a pull-up shows page 2.
     */
    private void failThenPageTwo(int row, Class<? extends Activity> type, String m, int listId, int id, String... pageTwo) {
        // Only method m is cut off; server.drop() with no arguments, further down, lets it answer
        // again.
        server.drop(m);
        ShadowToast.reset();
        // meRow opens the screen from the tab already shown, and its first load fails.
        PullToRefreshListView list = meRow(main, row, type).findViewById(listId);
        waitForRequestError();
        assertFalse(loading());
        // Reset again so the next wait needs a fresh 请求错误 from the pull, not the one left by the
        // first load.
        ShadowToast.reset();
        pull(list, false);
        waitForRequestError();
        server.drop();
        // Page 1 never loaded, so after this pull-up the list holds page 2's rows alone, such as
        // the single row 西湖景区文明旅游引导 for the joined projects.
        pull(list, false);
        settle();
        assertEquals(Arrays.asList(pageTwo), rows(list, id));
    }

    @Test
    public void joinedProjectsPageAndOpenTheProject() {
        PullToRefreshListView list = pageTwo(R.id.LinearLayout_personal_center_join_project,
                UserJoinProjectActivity.class, R.id.recycler_view_user_join_project, R.id.project_title, 11);
        assertEquals("玄武湖景区服务质量监督", rows(list, R.id.project_title).get(0));
        assertEquals("西湖景区文明旅游引导", rows(list, R.id.project_title).get(10));
        tapRow(list, 10);
        // The details screen receives the tapped row's id as a string extra: "301" for row 10.
        assertEquals("301", next(screen, VolunteerProjectDetailsActivity.class).getIntent().getStringExtra("id"));
        comeBackToPageOne(list, R.id.project_title);
    }

    @Test
    public void joinedGroupsPageAndOpenTheGroup() {
        PullToRefreshListView list = pageTwo(R.id.LinearLayout_personal_center_join_group,
                UserJoinGroupActivity.class, R.id.recycler_view_user_join_group, R.id.group_name, 11);
        assertEquals("外滩观景平台志愿者服务站", rows(list, R.id.group_name).get(0));
        assertEquals("西湖文明旅游志愿服务队", rows(list, R.id.group_name).get(10));
        tapRow(list, 10);
        assertEquals("101", next(screen, VolunteerGroupDetailsActivity.class).getIntent().getStringExtra("id"));
        comeBackToPageOne(list, R.id.group_name);
    }

    @Test
    public void serviceHoursPage() {
        PullToRefreshListView list = pageTwo(R.id.LinearLayout_personal_center_service_duration,
                MyServiceDurationActivity.class, R.id.recycler_view_my_service_duration, R.id.me_service_name, 12);
        assertEquals("玄武湖景区服务质量监督 2017-08-25", rows(list, R.id.me_service_name).get(0) + " " + rows(list, R.id.me_service_time).get(0));
        assertEquals("孤寡老人西湖半日游陪同 3", rows(list, R.id.me_service_name).get(11) + " " + rows(list, R.id.me_service_hour).get(11));
        comeBackToPageOne(list, R.id.me_service_name);
    }

    @Test
    public void failedLoadsSayRequestErrorAndLetTheUserPullAgain() {
        openPersonalCentre();
        // All four screens run in one logged-in session, each opened from the tab still shown in
        // main.
        failThenPageTwo(R.id.LinearLayout_personal_center_join_project, UserJoinProjectActivity.class, "opp_my",
                R.id.recycler_view_user_join_project, R.id.project_title, "西湖景区文明旅游引导");
        failThenPageTwo(R.id.LinearLayout_personal_center_join_group, UserJoinGroupActivity.class, "org_my",
                R.id.recycler_view_user_join_group, R.id.group_name, "西湖文明旅游志愿服务队");
        failThenPageTwo(R.id.LinearLayout_personal_center_service_duration, MyServiceDurationActivity.class, "hour_vol",
                R.id.recycler_view_my_service_duration, R.id.me_service_name, "国庆黄金周西湖咨询服务", "孤寡老人西湖半日游陪同");
        // hour_vol answers both 我的服务时长 and 待评价, so cutting off that one method fails both screens.
        failThenPageTwo(R.id.LinearLayout_personal_center_wait_valuate, UserWaiteValuateActivity.class, "hour_vol",
                R.id.evaluate, R.id.two_line_title, "国庆黄金周西湖咨询服务");
    }

    /** The session was logged out elsewhere: a user call answers 1001 and the login screen opens, once. */
    @Test
    public void expiredSessionOpensLogin() throws Exception {
        openPersonalCentre();
        String api = "https://127.0.0.1:" + server.port() + "/app/api/ver3.0.php?m=";
        HttpURLConnection logout = (HttpURLConnection) new URL(api + "logout").openConnection();
        // The session cookie is taken from OkHttp's cookie jar, so the logout ends the app's own
        // session on the server.
        logout.setRequestProperty("Cookie", OkHttpUtils.getOkHttpClient().cookieJar().loadForRequest(HttpUrl.get(api)).get(0).toString());
        logout.getResponseCode();
        main.findViewById(R.id.LinearLayout_personal_center_join_project).performClick();
        Activity screen = next(main, UserJoinProjectActivity.class);
        // peekNextStartedActivity leaves the intent queued, so next on the following line still
        // finds LoginActivity.
        waitFor("the login screen", () -> shadowOf(screen).peekNextStartedActivity() != null);
        next(screen, LoginActivity.class);
        settle();
        // next has already taken the login intent, so any intent left here means a second login
        // screen was started.
        assertNull("a second login screen", shadowOf(screen).getNextStartedActivity());
    }
}
