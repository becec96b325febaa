/*
 * Drives the volunteer project screens of the running app against the test server. Each test opens
 * the list from the main screen's tile, waits for its first page of ten rows, and then pages,
 * searches, filters, opens a project's details or joins a job. openList sets the fields screen and
 * list, which details302 reads, and jobsOf302 must follow details302. server.table reads back what
 * a join stored. server.drop cuts the named calls so the error paths run, and a later drop() with
 * no names lets calls through again.
 */
package travel;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import travel.activitys.ChoiceJobActivity;
import travel.activitys.MainActivity;
import travel.activitys.UserJoinProjectActivity;
import travel.activitys.VolunteerDescriptionaActivity;
import travel.activitys.VolunteerProjectActivity;
import travel.activitys.VolunteerProjectDetailsActivity;
import travel.fragment.register.LoginActivity;
import travel.laitang.com.travel.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 志愿项目: the list, its search, filters and pulls, the details, and joining a job. */
public class VolunteerProjectTest extends ListScreenTestBase {

    private VolunteerProjectActivity screen;
    private PullToRefreshListView list;

    /**
     * Returns once ten rows show, the first titled 西湖景区文明旅游引导, so every caller starts from a
     * loaded first page.
     */
    private void openList(MainActivity main) {
        screen = tile(main, R.id.img_volunteer_progect, VolunteerProjectActivity.class);
        list = (PullToRefreshListView) screen.findViewById(R.id.recycler_view_volunteer_project);
        waitRows(list, R.id.project_title, 10, "西湖景区文明旅游引导");
    }

    /**
     * Opens the second row, project 302, and waits until its service time appears, which marks the
     * details as loaded; openList must have run first.
     */
    private VolunteerProjectDetailsActivity details302() {
        tapRow(list, 1);
        VolunteerProjectDetailsActivity details = next(screen, VolunteerProjectDetailsActivity.class);
        waitFor("the details", () -> shows(details, R.id.details_time).equals("每周日 13:30-17:00"));
        return details;
    }

    /** The job choice of project 302 (password 8888; jobs 3021 full, 3022, 3023), from its details. */
    private ChoiceJobActivity jobsOf302(VolunteerProjectDetailsActivity details) {
        // The join link of the loaded details opens the job choice. The wait holds until the
        // adapter exists and counts all three jobs, because joinButton builds rows straight from
        // it.
        details.findViewById(R.id.tv_my_join_volunteer_project_details).performClick();
        ChoiceJobActivity jobs = next(details, ChoiceJobActivity.class);
        ListView jobList = (ListView) jobs.findViewById(R.id.volunteer_join_list);
        waitFor("the jobs", () -> jobList.getAdapter() != null && jobList.getAdapter().getCount() == 3);
        return jobs;
    }

    /** Row i's 加入 button, once every row is built (the adapter's fields then point at the last). */
    private static View joinButton(ChoiceJobActivity jobs, int i) {
        ListView jobList = (ListView) jobs.findViewById(R.id.volunteer_join_list);
        // Each getView call passes no convertView, so every row is built afresh. Row i's button is
        // looked up only after all three rows exist.
        View[] rows = new View[3];
        for (int r = 0; r < 3; r++) {
            rows[r] = jobList.getAdapter().getView(r, null, jobList);
        }
        return rows[i].findViewById(R.id.jobs_join);
    }

    @Test
    public void listPagesRefreshesAndSearchesByName() {
        openList(startApp());
        // Pulling up appends the second page, giving 20 rows with the 20th 外滩灯光秀秩序引导; pulling down
        // then goes back to the first ten.
        pull(list, false);
        waitRows(list, R.id.project_title, 20, "西湖景区文明旅游引导");
        assertEquals("外滩灯光秀秩序引导", rows(list, R.id.project_title).get(19));
        pull(list, true);
        waitRows(list, R.id.project_title, 10, "西湖景区文明旅游引导");
        // The query carries a trailing space, yet the test expects the same six 讲解 projects that
        // the other tests get without it.
        type(screen, R.id.volunteer_edittext, "讲解 ");
        screen.findViewById(R.id.volunteer_search).performClick();
        waitRows(list, R.id.project_title, 6, "苏堤春晓景点讲解");
    }

    @Test
    public void eachFilterMenuChangesTheList() {
        openList(startApp());
        // Each menu narrows the last result: Beijing's 市辖区 gives 3, 招募中 gives 2, the rescue tag
        // gives 1 and the 儿童 object gives none. The four tabs then show the chosen items as their
        // titles.
        filter(screen, 0, "北京市", "市辖区");
        waitRows(list, R.id.project_title, 3, "故宫周边游客咨询");
        filter(screen, 1, "招募中");
        waitRows(list, R.id.project_title, 2, "故宫周边游客咨询");
        filter(screen, 2, "旅游应急救援服务");
        waitRows(list, R.id.project_title, 1, "景区应急救援演练");
        filter(screen, 3, "儿童");
        waitEmpty(screen);
        assertEquals(Arrays.asList("市辖区", "招募中", "旅游应急救援服务", "儿童"), tabTitles(screen));
    }

    @Test
    public void detailsShowTheProjectAndJoiningAJobRecordsThatJob() {
        // The app starts logged in because joining needs a login; main is kept so the personal
        // center can be reached at the end.
        MainActivity main = startLoggedIn();
        openList(main);
        VolunteerProjectDetailsActivity details = details302();
        assertEquals("西湖文明旅游志愿服务队", shows(details, R.id.details_name));
        assertEquals("2017-02-01-2017-02-20", shows(details, R.id.details_data));

        // The description link opens a WebView. Its HTML is read back through the Robolectric
        // shadow from the last loadDataWithBaseURL call, and it must begin with the project's
        // text.
        details.findViewById(R.id.tv_link_volunteer_group_details_evaluate).performClick();
        VolunteerDescriptionaActivity description = next(details, VolunteerDescriptionaActivity.class);
        String page = shadowOf((WebView) description.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.startsWith("<p>断桥景点节假日游客疏导由西湖文明旅游志愿服务队组织开展。"));

        // Row 1 is job 3022. After 8888 is confirmed in the dialog, the wait holds until opp_joins
        // stores that job for uid 1.
        joinButton(jobsOf302(details), 1).performClick();
        confirm("8888");
        waitFor("the join of job 3022", () -> server.table("opp_joins").toString().contains("\"uid\":1,\"opp_id\":\"302\",\"job_id\":\"3022\""));
        // The project just joined, 断桥景点节假日游客疏导, is expected to head the user's own list of ten.
        PullToRefreshListView mine = (PullToRefreshListView) meRow(main, R.id.LinearLayout_personal_center_join_project,
                UserJoinProjectActivity.class).findViewById(R.id.recycler_view_user_join_project);
        waitRows(mine, R.id.project_title, 10, "断桥景点节假日游客疏导");
    }

    /** Project 302's details and then its jobs cut off: each closes its dialog and says so. */
    @Test
    public void failedDetailsAndJobsSaySo() {
        openList(startApp());
        // Only opp_info is cut, so the list loads but the details call gets no answer. After the
        // request error, no loading indicator may remain.
        server.drop("opp_info");
        tapRow(list, 1);
        VolunteerProjectDetailsActivity details = next(screen, VolunteerProjectDetailsActivity.class);
        waitForRequestError();
        assertFalse(loading());
        // The toast count is taken before the job screen opens, so the wait below needs a new
        // toast rather than the earlier 请求错误 from the details.
        int toasts = ShadowToast.shownToastCount();
        // opp_info is still cut when the job choice opens, so its own load has to fail the same
        // way.
        details.findViewById(R.id.tv_my_join_volunteer_project_details).performClick();
        next(details, ChoiceJobActivity.class);
        waitFor("the jobs' error", () -> ShadowToast.shownToastCount() > toasts && "请求错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading());
    }

    @Test
    public void joiningNeedsLoginAndTheProjectPassword() {
        // The count is taken before anything runs, so the last check covers both attempts: the one
        // made before login and the one with the wrong password.
        int joins = server.table("opp_joins").size();
        openList(startApp());
        ChoiceJobActivity jobs = jobsOf302(details302());
        // Without a login, confirming 8888 leads to the login screen. The job screen stays open
        // underneath for the next try.
        joinButton(jobs, 1).performClick();
        confirm("8888");
        logIn(next(jobs, LoginActivity.class));

        // Row 2 is job 3023, tried with the wrong password 1234; the server's 项目密码错误 must reach a
        // toast.
        joinButton(jobs, 2).performClick();
        confirm("1234");
        waitFor("the server's message", () -> "项目密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(joins, server.table("opp_joins").size());
    }

    /** On a lost connection the screen says so and ends the pull; the next pulls load the failed page, or the first rows, or the search. */
    @Test
    public void failedCallsSaySoAndTheListGoesOn() {
        // opp_list is cut before the screen opens, so its first load fails.
        server.drop("opp_list");
        screen = tile(startApp(), R.id.img_volunteer_progect, VolunteerProjectActivity.class);
        list = (PullToRefreshListView) screen.findViewById(R.id.recycler_view_volunteer_project);
        waitForRequestError();
        server.drop();
        // This pull up is expected to show ten rows headed by 西溪湿地生态讲解, not the first page's
        // 西湖景区文明旅游引导.
        pull(list, false);
        waitRows(list, R.id.project_title, 10, "西溪湿地生态讲解");

        // A failed pull up followed by a retry must add only the last page: 14 rows, the 14th
        // 深圳湾公园旅游咨询.
        failedPullUpThenAnother(list, "opp_list");
        waitRows(list, R.id.project_title, 14, "西溪湿地生态讲解");
        assertEquals("深圳湾公园旅游咨询", rows(list, R.id.project_title).get(13));

        // The search call itself is cut. Once calls are restored, a pull down must load the six
        // matches for 讲解, so the query has to be kept across the failure.
        server.drop("opp_list");
        type(screen, R.id.volunteer_edittext, "讲解");
        screen.findViewById(R.id.volunteer_search).performClick();
        settle();
        server.drop();
        pull(list, true);
        waitRows(list, R.id.project_title, 6, "苏堤春晓景点讲解");
    }

    @Test
    public void comingBackFromAProjectShowsTheFirstPageOnceWithTheSearch() {
        openList(startApp());
        // Two pages are loaded first, so that coming back proves the list resets to ten rows
        // instead of keeping twenty or repeating them.
        pull(list, false);
        waitRows(list, R.id.project_title, 20, "西湖景区文明旅游引导");
        openAndComeBack(screen, list, VolunteerProjectDetailsActivity.class);
        assertEquals(10, rows(list, R.id.project_title).size());

        type(screen, R.id.volunteer_edittext, "讲解");
        screen.findViewById(R.id.volunteer_search).performClick();
        waitRows(list, R.id.project_title, 6, "苏堤春晓景点讲解");
        // With a search active, coming back keeps both the search and its six rows.
        openAndComeBack(screen, list, VolunteerProjectDetailsActivity.class);
        assertEquals(6, rows(list, R.id.project_title).size());
    }
}
