/*
 * Tests VolunteerServiceStandActivity's station list. It pages by 10 and appends page 2 on a pull
 * up (false), reaching 12 rows, while a pull down (true) reloads page 1. The search box and the
 * four filter menus narrow the rows. The tests also cover dropped org_list calls and returns from
 * a station's details. openList fills the screen and list fields that the tests share. Each
 * waitRows waits for a row count and the first row's name.
 */
package travel;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import travel.activitys.VolunteerGroupDetailsActivity;
import travel.activitys.VolunteerServiceStandActivity;
import travel.laitang.com.travel.R;

import static org.junit.Assert.assertEquals;

/** 服务站: the stations (org_list with station=1), their search, filters, pulls and details. */
public class ServiceStationTest extends ListScreenTestBase {

    private VolunteerServiceStandActivity screen;
    private PullToRefreshListView list;

    private void openList() {
        screen = tile(startApp(), R.id.volunteer_service_station, VolunteerServiceStandActivity.class);
        list = (PullToRefreshListView) screen.findViewById(R.id.recycler_view_volunteer_service_stand);
        // Page 1 has 10 rows, first 西湖断桥志愿者服务站.
        waitRows(list, R.id.group_name, 10, "西湖断桥志愿者服务站");
    }

    @Test
    public void listPagesSearchesAndOpensAStation() {
        openList();
        pull(list, false);
        waitRows(list, R.id.group_name, 12, "西湖断桥志愿者服务站");
        assertEquals("北京路步行街志愿者服务站", rows(list, R.id.group_name).get(11));
        pull(list, true);
        // The pull down brings back exactly page 1, not 12 rows.
        waitRows(list, R.id.group_name, 10, "西湖断桥志愿者服务站");
        type(screen, R.id.service_edittext, "街");
        screen.findViewById(R.id.service_sousuo).performClick();
        // The search for 街 leaves 4 rows, and row 3 is 北京路步行街志愿者服务站, as the details check below
        // shows.
        waitRows(list, R.id.group_name, 4, "河坊街志愿者服务站");

        tapRow(list, 3);
        VolunteerGroupDetailsActivity details = next(screen, VolunteerGroupDetailsActivity.class);
        // The details arrive by a call, so the name is waited for before the address is read.
        waitFor("the station's details", () -> shows(details, R.id.group_name).equals("北京路步行街志愿者服务站"));
        assertEquals("广州市越秀区北京路", shows(details, R.id.group_address));
    }

    @Test
    public void eachFilterMenuChangesTheStations() {
        openList();
        // The filters add up: the area menu (index 0, two levels) leaves 2 rows, and the type menu
        // then leaves 1.
        filter(screen, 0, "北京市", "市辖区");
        waitRows(list, R.id.group_name, 2, "天安门东志愿者服务站");
        filter(screen, 2, "景区游览讲解");
        waitRows(list, R.id.group_name, 1, "南锣鼓巷志愿者服务站");
        filter(screen, 3, "企业");
        waitEmpty(screen);
        // Changing menu 3 from 企业, which empties the list, to 社区 brings back the one row, so a new
        // pick replaces the old one.
        filter(screen, 3, "社区");
        waitRows(list, R.id.group_name, 1, "南锣鼓巷志愿者服务站");
        filter(screen, 1, "0");
        waitEmpty(screen);
    }

    /** On a lost connection the screen says so and ends the pull; the next pulls load the first rows, the failed page, or the search. */
    @Test
    public void failedCallsSaySoAndTheListGoesOn() {
        server.drop("org_list");
        // With org_list dropped, the first load fails before any row is shown.
        screen = tile(startApp(), R.id.volunteer_service_station, VolunteerServiceStandActivity.class);
        list = (PullToRefreshListView) screen.findViewById(R.id.recycler_view_volunteer_service_stand);
        waitForRequestError();
        server.drop();
        pull(list, false);
        // The pull up after the failed first load shows 2 rows from 观前街, and the pull down then
        // brings page 1.
        waitRows(list, R.id.group_name, 2, "观前街志愿者服务站");
        pull(list, true);
        waitRows(list, R.id.group_name, 10, "西湖断桥志愿者服务站");

        failedPullUpThenAnother(list, "org_list");
        // 12 rows mean the page that failed is loaded again, not skipped.
        waitRows(list, R.id.group_name, 12, "西湖断桥志愿者服务站");

        server.drop("org_list");
        type(screen, R.id.service_edittext, "街");
        screen.findViewById(R.id.service_sousuo).performClick();
        // Lets the dropped search call fail before dropping ends. The pull down then still applies
        // 街 and shows the 4 rows.
        settle();
        server.drop();
        pull(list, true);
        waitRows(list, R.id.group_name, 4, "河坊街志愿者服务站");
    }

    @Test
    public void comingBackFromAStationShowsTheFirstPageOnceWithTheSearch() {
        openList();
        pull(list, false);
        waitRows(list, R.id.group_name, 12, "西湖断桥志愿者服务站");
        openAndComeBack(screen, list, VolunteerGroupDetailsActivity.class);
        // After the return, exactly 10 rows are shown: page 1 loaded once, neither added to the 12
        // nor doubled.
        assertEquals(10, rows(list, R.id.group_name).size());

        type(screen, R.id.service_edittext, "街");
        screen.findViewById(R.id.service_sousuo).performClick();
        waitRows(list, R.id.group_name, 4, "河坊街志愿者服务站");
        openAndComeBack(screen, list, VolunteerGroupDetailsActivity.class);
        // The search is kept across the return, with 4 rows once.
        assertEquals(4, rows(list, R.id.group_name).size());
    }
}
