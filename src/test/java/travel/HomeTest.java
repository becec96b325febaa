/*
 * Exercises the home tab after start-up: the banners and the page a banner opens, a failed banner
 * call, the location failure alert and the city picker. It also checks that each tile and each
 * search-menu row starts its screen.
 */
package travel;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.zaaach.citypicker.CityPickerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.bingoogolapple.bgabanner.BGABanner;
import travel.activitys.BannerActivity;
import travel.activitys.CertificateSearchActivity;
import travel.activitys.ExcellentVolunteersActivity;
import travel.activitys.MainActivity;
import travel.activitys.NetWorkClassRoomActivity;
import travel.activitys.NewsAndTrendsActivity;
import travel.activitys.NewsArticleActivity;
import travel.activitys.NotificationNoticeActivity;
import travel.activitys.PolicyLawActivity;
import travel.activitys.VolunteerABCActivity;
import travel.activitys.VolunteerProjectActivity;
import travel.activitys.VolunteerServiceStandActivity;
import travel.activitys.VolunteerTeamActivity;
import travel.fragment.register.LoginActivity;
import travel.laitang.com.travel.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    @Test
    public void bannerShowsServerBannersAndTapOpensItsPage() {
        MainActivity main = startApp();
        final BGABanner banner = main.findViewById(R.id.banner_main_default);
        // The banner's first child holds one view per banner, and its second child is the title
        // text.
        final ViewGroup items = (ViewGroup) banner.getChildAt(0);
        waitFor("the banners", () -> items.getChildCount() == 3);
        // Advances 3 s of app clock before the title is read. The test then expects the second
        // banner's title, the banner whose page is tapped next.
        advance(3000);
        assertEquals("暑期景区志愿者招募", ((TextView) banner.getChildAt(1)).getText().toString());
        items.getChildAt(1).performClick();
        BannerActivity page = next(main, BannerActivity.class);
        assertEquals("暑期景区志愿者招募", shows(page, R.id.tv_head_title));
        // Banner index 1 opens the page with id=2, on the test server's host and port.
        assertEquals("https://127.0.0.1:" + server.port() + "/app/page/banner.php?id=2",
                shadowOf((WebView) page.findViewById(R.id.banner_webview)).getLastLoadedUrl());
        // Picasso hands its images over in batches, 200 ms of app clock apart.
        waitFor("the banner images", () -> {
            advance(200);
            return ((ImageView) items.getChildAt(2)).getDrawable() != null;
        });
    }

    @Test
    public void failedBannerClosesTheDialogAndSaysSo() {
        // Cut before start-up, so the banner call made while the home tab loads fails.
        server.drop("adv_info");
        startApp();
        assertFailedCallClosedTheDialogAndSaidSo();
    }

    @Test
    public void locationFailsThenPickedCityShowsInLabel() {
        MainActivity main = startApp();
        advance(1000);
        // The app clock is moved on for the location attempt, then the test waits for the alert
        // that reports its failure; the positive button closes it.
        waitFor("the location callback", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(failed.isShowing());
        assertEquals("定位失败，请手动选择城市", shadowOf(failed).getMessage().toString());
        failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        main.findViewById(R.id.indicator_city_name).performClick();
        CityPickerActivity picker = next(main, CityPickerActivity.class);
        // The picker's list is the first child of its content view.
        ListView cities = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // Taps position 6 with no row view, which the test expects to be 杭州.
        cities.performItemClick(null, 6, 6);
        // Hands the picker's result back to MainActivity by hand, as the platform would once the
        // picker finishes.
        shadowOf(main).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("杭州", shows(main, R.id.indicator_city_name));
    }

    @Test
    public void tilesAndSearchMenuOpenTheirScreens() {
        MainActivity main = startApp();
        // Parallel arrays: the tile at index i must start the screen at index i. The
        // personal-centre icon goes to the login screen because no one is logged in.
        int[] tiles = {R.id.img_volunteer_progect, R.id.volunteer_service_station, R.id.img_volunteer_group,
                R.id.img_volunteer_people, R.id.img_volunteer_abc, R.id.img_certificate_search,
                R.id.img_policies_regulation, R.id.img_network_class, R.id.img_news_state,
                R.id.img_notification_notice, R.id.indicator_personage_center_img};
        Class<?>[] screens = {VolunteerProjectActivity.class, VolunteerServiceStandActivity.class,
                VolunteerTeamActivity.class, ExcellentVolunteersActivity.class, VolunteerABCActivity.class,
                CertificateSearchActivity.class, PolicyLawActivity.class, NetWorkClassRoomActivity.class,
                NewsAndTrendsActivity.class, NotificationNoticeActivity.class, LoginActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            // Only the started intent's class is checked, and the screens are not brought up.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        int[] rows = {R.id.ll_add_friend, R.id.ll_start_multi_chat, R.id.ll_sweep};
        Class<?>[] found = {VolunteerProjectActivity.class, VolunteerTeamActivity.class, NewsArticleActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // Opens the menu again each round, because tapping a row closes it.
            main.findViewById(R.id.indicator_search_img).performClick();
            PopupWindow menu = shadowOf(main.getApplication()).getLatestPopupWindow();
            assertTrue(menu.isShowing());
            menu.getContentView().findViewById(rows[i]).performClick();
            assertFalse(menu.isShowing());
            assertEquals(found[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
