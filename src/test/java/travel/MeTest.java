/*
 * Tests the personal-centre tab of MainActivity. After logging in, the tab must show the user's
 * info, avatar, stars and a badge of 4, and each of its six rows must start its own screen. With
 * both of the tab's calls cut off, two toasts must appear and the loading dialog must close.
 * Answers handled after the activity is destroyed must not break anything. The rows and screens
 * arrays are paired by index, so they must keep the same order and length.
 */
package travel;

import android.app.Instrumentation;
import android.view.View;
import android.widget.ImageView;

import com.allenliu.badgeview.BadgeView;
import com.bumptech.glide.request.Request;
import com.zhy.http.okhttp.OkHttpUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import travel.activitys.MainActivity;
import travel.activitys.MyServiceDurationActivity;
import travel.activitys.UserJoinGroupActivity;
import travel.activitys.UserJoinProjectActivity;
import travel.activitys.UserMessageCenterActivity;
import travel.activitys.UserSettingActivity;
import travel.activitys.UserWaiteValuateActivity;
import travel.fragment.me.MeFragment;
import travel.fragment.register.LoginActivity;
import travel.laitang.com.travel.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeTest extends AppTestBase {

    @Test
    public void personalCentreShowsTheUserAndOpensItsScreens() {
        final MainActivity main = startApp();
        main.findViewById(R.id.tab_me).performClick();
        // While logged out, tapping the tab starts LoginActivity; logIn completes it before the
        // tab is opened again through the avatar icon.
        logIn(next(main, LoginActivity.class));

        main.findViewById(R.id.indicator_personage_center_img).performClick();
        final View me = main.getWindow().getDecorView();
        // The user's info and messages are answered, then Glide loads the avatar the info names.
        settle();
        final ImageView head = me.findViewById(R.id.me_head);
        // The avatar view's tag holds Glide's Request. The wait ends whether the load completed or
        // failed, so the drawable assertion below is what checks an image was set.
        waitFor("the avatar's load", () -> ((Request) head.getTag()).isComplete() || ((Request) head.getTag()).isFailed());
        assertEquals("张志愿", text(me, R.id.me_login_name));
        assertNotNull(head.getDrawable());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof MeFragment);
        assertEquals("volunteer", text(me, R.id.me_name));
        // Together with the next line, this checks that the star row stops after the fourth star.
        assertEquals(View.VISIBLE, me.findViewById(R.id.start4).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.start5).getVisibility());
        // The only BadgeView in the tab carries the message count, 4 here.
        assertEquals("4", find(me, BadgeView.class, null).getText().toString());

        int[] rows = {R.id.person_center_messages_img, R.id.LinearLayout_personal_center_join_project,
                R.id.LinearLayout_personal_center_join_group, R.id.LinearLayout_personal_center_service_duration,
                R.id.LinearLayout_personal_center_wait_valuate, R.id.person_center_title_head_setting_img};
        Class<?>[] screens = {UserMessageCenterActivity.class, UserJoinProjectActivity.class,
                UserJoinGroupActivity.class, MyServiceDurationActivity.class, UserWaiteValuateActivity.class,
                UserSettingActivity.class};
        // getNextStartedActivity takes each intent off Robolectric's queue, so each pass sees only
        // the intent its own click started.
        for (int i = 0; i < rows.length; i++) {
            me.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Both calls of the tab fail: the loading dialog closes and each failure is told. */
    @Test
    public void failedCallsOfTheTabAreTold() {
        MainActivity main = startLoggedIn();
        // The tab's two calls, info and msg_list, are cut off before the tab shows. Each failure
        // gives one toast, 2 in all, and the last reads 请求错误.
        server.drop("info", "msg_list");
        // The reset keeps toasts shown during login out of the count.
        ShadowToast.reset();
        main.findViewById(R.id.tab_me).performClick();
        settle();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("请求错误", ShadowToast.getTextOfLatestToast());
        assertFalse(loading());
    }

    /** The user leaves the app after the tab's calls went out: their answers, handled later, find no screen. */
    @Test
    public void answersAfterTheUserLeftAreDropped() throws Exception {
        MainActivity main = startLoggedIn();
        main.findViewById(R.id.tab_me).performClick();
        // Attaches the fragment now, so its calls go out before the wait below.
        main.getSupportFragmentManager().executePendingTransactions();
        // Answered, but not yet handled on the main thread.
        long end = System.currentTimeMillis() + 60000;
        // Polls OkHttp's dispatcher until no call is running, for at most 60 seconds. The answers
        // have arrived, but their callbacks still wait on the main looper.
        while (OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        MeFragment me = (MeFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        Instrumentation platform = InstrumentationRegistry.getInstrumentation();
        // Pause, stop and destroy follow the platform's order, driven through Instrumentation.
        platform.callActivityOnPause(main);
        platform.callActivityOnStop(main);
        platform.callActivityOnDestroy(main);
        // The fragment is detached, so the queued answers run with no activity.
        assertNull(me.getActivity());
        // Runs the queued answers; the test passes if handling them throws nothing.
        settle();
    }
}
