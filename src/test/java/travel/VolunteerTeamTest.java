/*
 * Drives the volunteer group screens of the running app against the test server. Each test opens
 * the group list from the main screen's tile and waits for the first ten groups. It then pages,
 * searches, filters, opens a group's details, joins it, or opens its project list and score page.
 * openList sets the fields screen and list, which details103 reads, so it must run first.
 * server.table checks what a join stored in org_joins, and server.drop cuts the named calls to
 * test failures until drop() is called with no names.
 */
package travel;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import travel.activitys.MainActivity;
import travel.activitys.TeamProjectActivity;
import travel.activitys.UserJoinGroupActivity;
import travel.activitys.VolunteerGroupDetailsActivity;
import travel.activitys.VolunteerGroupDetailsEvaluateActivity;
import travel.activitys.VolunteerTeamActivity;
import travel.fragment.register.LoginActivity;
import travel.laitang.com.travel.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** 志愿团体: the groups, their search, filters and pulls, and a group's details, join, projects and scores. */
public class VolunteerTeamTest extends ListScreenTestBase {

    private VolunteerTeamActivity screen;
    private PullToRefreshListView list;

    /**
     * Returns once ten groups show, the first of them 西湖文明旅游志愿服务队.
     */
    private void openList(MainActivity main) {
        screen = tile(main, R.id.img_volunteer_group, VolunteerTeamActivity.class);
        list = (PullToRefreshListView) screen.findViewById(R.id.recycler_view_volunteer_service_stand);
        waitRows(list, R.id.group_name, 10, "西湖文明旅游志愿服务队");
    }

    /** The details of group 103 (row 3, password 6666), loaded. */
    private VolunteerGroupDetailsActivity details103() {
        // Row 2 is the third group, 103. Its name appearing on the details screen marks them as
        // loaded.
        tapRow(list, 2);
        VolunteerGroupDetailsActivity details = next(screen, VolunteerGroupDetailsActivity.class);
        waitFor("the group's details", () -> shows(details, R.id.group_name).equals("灵隐景区讲解志愿服务队"));
        return details;
    }

    @Test
    public void listPagesAndSearches() {
        openList(startApp());
        // Pulling up adds the last four groups, giving 14 rows with the 14th 深圳南山青年志愿服务队. Pulling
        // down goes back to ten, and a search for 讲解 then gives three groups.
        pull(list, false);
        waitRows(list, R.id.group_name, 14, "西湖文明旅游志愿服务队");
        assertEquals("深圳南山青年志愿服务队", rows(list, R.id.group_name).get(13));
        pull(list, true);
        waitRows(list, R.id.group_name, 10, "西湖文明旅游志愿服务队");
        type(screen, R.id.group_edittext, "讲解");
        screen.findViewById(R.id.group_search).performClick();
        waitRows(list, R.id.group_name, 3, "灵隐景区讲解志愿服务队");
    }

    @Test
    public void eachFilterMenuChangesTheGroups() {
        openList(startApp());
        // The filters build on each other. Beijing's 市辖区 gives 3 groups and members 1-100 narrows
        // that to 1. Type 企业 empties the list, while 党政机关 from the same menu brings the group
        // back, so the test expects a new choice to replace the old one in that menu. The tag
        // 景区游览讲解 then empties the list again.
        filter(screen, 0, "北京市", "市辖区");
        waitRows(list, R.id.group_name, 3, "北京东城胡同文化讲解志愿队");
        filter(screen, 1, "1-100");
        waitRows(list, R.id.group_name, 1, "朝阳区应急救援志愿服务队");
        filter(screen, 3, "企业");
        waitEmpty(screen);
        filter(screen, 3, "党政机关");
        waitRows(list, R.id.group_name, 1, "朝阳区应急救援志愿服务队");
        filter(screen, 2, "景区游览讲解");
        waitEmpty(screen);
    }

    @Test
    public void joiningAGroupWithItsPasswordListsItAndItsProjectsAndScoresOpen() {
        // The app starts logged in so the join goes through; main is kept so the personal center
        // can be opened later.
        MainActivity main = startLoggedIn();
        openList(main);
        VolunteerGroupDetailsActivity details = details103();
        // These views are read from the window: a join type that needs a password, and 45 members.
        View root = details.getWindow().getDecorView();
        assertEquals("免审加入（需要填写免审密码）", text(root, R.id.group_join));
        assertEquals("45", text(root, R.id.group_number));

        // The join asks for the password 6666. The wait holds until org_joins has uid 1 in group
        // 103.
        details.findViewById(R.id.tv_my_join_volunteer_group_details).performClick();
        confirm("6666");
        waitFor("the join", () -> server.table("org_joins").toString().contains("\"uid\":1,\"org_id\":\"103\""));

        details.findViewById(R.id.tv_link_volunteer_group_details).performClick();
        // The projects screen is titled with the group's name and lists its single project.
        TeamProjectActivity projects = next(details, TeamProjectActivity.class);
        assertEquals("灵隐景区讲解志愿服务队的项目", shows(projects, R.id.tv_head_title));
        waitRows((PullToRefreshListView) projects.findViewById(R.id.team_project_list), R.id.project_title, 1, "灵隐寺游览讲解服务");

        // Nobody has rated this group's projects yet, so the score shows 0分.
        details.findViewById(R.id.tv_link_volunteer_group_details_evaluate).performClick();
        VolunteerGroupDetailsEvaluateActivity scores = next(details, VolunteerGroupDetailsEvaluateActivity.class);
        assertEquals("0分", shows(scores, R.id.evaluate_score_2));

        // The group just joined is expected to head the user's own list of ten.
        PullToRefreshListView mine = (PullToRefreshListView) meRow(main, R.id.LinearLayout_personal_center_join_group,
                UserJoinGroupActivity.class).findViewById(R.id.recycler_view_user_join_group);
        waitRows(mine, R.id.group_name, 10, "灵隐景区讲解志愿服务队");
    }

    /** Group 101's projects (11): a lost connection says so, and neither it nor coming back from a project loses or repeats a page. */
    @Test
    public void teamProjectsGetOverALostConnectionAndComingBack() {
        openList(startApp());
        // Row 0 is group 101, which has 11 projects. Its details must load before org_opp is cut.
        tapRow(list, 0);
        VolunteerGroupDetailsActivity details = next(screen, VolunteerGroupDetailsActivity.class);
        waitFor("the group's details", () -> shows(details, R.id.group_name).equals("西湖文明旅游志愿服务队"));
        server.drop("org_opp");
        details.findViewById(R.id.tv_link_volunteer_group_details).performClick();
        TeamProjectActivity projects = next(details, TeamProjectActivity.class);
        PullToRefreshListView ptr = (PullToRefreshListView) projects.findViewById(R.id.team_project_list);
        // The projects screen's first load fails. With calls restored, a pull up shows a single
        // row, 西溪湿地生态讲解, which is the 11th project, and a pull down then shows the first ten.
        waitForRequestError();
        assertFalse(loading());
        server.drop();
        pull(ptr, false);
        waitRows(ptr, R.id.project_title, 1, "西溪湿地生态讲解");
        pull(ptr, true);
        waitRows(ptr, R.id.project_title, 10, "西湖景区文明旅游引导");
        // A failed pull up followed by a retry ends with all 11 rows, each shown once, the last
        // being 西溪湿地生态讲解.
        failedPullUpThenAnother(ptr, "org_opp");
        waitRows(ptr, R.id.project_title, 11, "西湖景区文明旅游引导");
        assertEquals("西溪湿地生态讲解", rows(ptr, R.id.project_title).get(10));
        // Opening a project and coming back must leave the first page of ten, neither keeping 11
        // rows nor repeating any.
        tapRow(ptr, 0);
        comeBack(projects);
        waitRows(ptr, R.id.project_title, 10, "西湖景区文明旅游引导");
    }

    /** Group 103's details and join cut off: each says so; its 团体项目, opened without the group, end the pull on the server's error. */
    @Test
    public void failedDetailsAndJoinSaySoAndProjectsWithoutTheGroupEndThePull() {
        openList(startLoggedIn());
        // org_info is cut, so group 103's details never load. After the request error, the loading
        // indicator must be gone.
        server.drop("org_info");
        tapRow(list, 2);
        VolunteerGroupDetailsActivity details = next(screen, VolunteerGroupDetailsActivity.class);
        waitForRequestError();
        assertFalse(loading());
        server.drop("join_org");
        details.findViewById(R.id.tv_my_join_volunteer_group_details).performClick();
        // The toast count is taken after the dialog opens and before the password is confirmed, so
        // only the join's own error can satisfy the wait.
        int toasts = ShadowToast.shownToastCount();
        confirm("6666");
        waitFor("the join's error", () -> ShadowToast.shownToastCount() > toasts && "请求错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading());

        // With calls restored, the projects screen still has no group because the details never
        // loaded, and the server answers 团体不存在.
        server.drop();
        details.findViewById(R.id.tv_link_volunteer_group_details).performClick();
        PullToRefreshListView ptr = (PullToRefreshListView) next(details, TeamProjectActivity.class).findViewById(R.id.team_project_list);
        // The first pull and settle let any earlier toast pass. The second pull must add exactly
        // one toast, so each failed pull reports its error once.
        pull(ptr, true);
        settle();
        int answers = ShadowToast.shownToastCount();
        pull(ptr, true);
        settle();
        assertEquals(answers + 1, ShadowToast.shownToastCount());
        assertEquals("团体不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void joiningNeedsLoginAndTheGroupPassword() {
        // The count is taken at the start, so the last check covers both the attempt before login
        // and the one with the wrong password.
        int joins = server.table("org_joins").size();
        openList(startApp());
        VolunteerGroupDetailsActivity details = details103();
        // Not logged in yet, so confirming 6666 leads to the login screen while the details stay
        // open for the next try.
        details.findViewById(R.id.tv_my_join_volunteer_group_details).performClick();
        confirm("6666");
        logIn(next(details, LoginActivity.class));

        // After login, the wrong password 1234 must bring the server's 团体密码错误 and add no join.
        details.findViewById(R.id.tv_my_join_volunteer_group_details).performClick();
        confirm("1234");
        waitFor("the server's message", () -> "团体密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(joins, server.table("org_joins").size());
    }

    /** On a lost connection the screen says so and ends the pull; the next pulls load the first rows, the failed page, or the search. */
    @Test
    public void failedCallsSaySoAndTheListGoesOn() {
        // org_list is cut before the screen opens, so its first load fails.
        server.drop("org_list");
        screen = tile(startApp(), R.id.img_volunteer_group, VolunteerTeamActivity.class);
        list = (PullToRefreshListView) screen.findViewById(R.id.recycler_view_volunteer_service_stand);
        waitForRequestError();
        server.drop();
        // This pull up shows four groups headed by 南京玄武湖志愿服务队, the second page on its own; pulling
        // down then brings the first ten.
        pull(list, false);
        waitRows(list, R.id.group_name, 4, "南京玄武湖志愿服务队");
        pull(list, true);
        waitRows(list, R.id.group_name, 10, "西湖文明旅游志愿服务队");

        // A failed pull up followed by a retry adds the last four groups only once, giving 14
        // rows.
        failedPullUpThenAnother(list, "org_list");
        waitRows(list, R.id.group_name, 14, "西湖文明旅游志愿服务队");

        // The search call is cut. A pull down with calls restored must then show its three
        // matches, so the query survives the failure.
        server.drop("org_list");
        type(screen, R.id.group_edittext, "讲解");
        screen.findViewById(R.id.group_search).performClick();
        settle();
        server.drop();
        pull(list, true);
        waitRows(list, R.id.group_name, 3, "灵隐景区讲解志愿服务队");
    }

    @Test
    public void comingBackFromAGroupShowsTheFirstPageOnceWithTheSearch() {
        openList(startApp());
        // Fourteen rows load first, so coming back proves the list resets to ten instead of
        // keeping or repeating pages.
        pull(list, false);
        waitRows(list, R.id.group_name, 14, "西湖文明旅游志愿服务队");
        openAndComeBack(screen, list, VolunteerGroupDetailsActivity.class);
        assertEquals(10, rows(list, R.id.group_name).size());

        type(screen, R.id.group_edittext, "讲解");
        screen.findViewById(R.id.group_search).performClick();
        waitRows(list, R.id.group_name, 3, "灵隐景区讲解志愿服务队");
        // The active search is kept on return, along with its three rows.
        openAndComeBack(screen, list, VolunteerGroupDetailsActivity.class);
        assertEquals(3, rows(list, R.id.group_name).size());
    }
}
