package travel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.allenliu.badgeview.BadgeView;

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
import travel.utils.ErrorCodeUtils;
import travel.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeTest extends AppTestBase {

    @Test
    public void personalCentreShowsTheUserAndOpensItsScreens() {
        final MainActivity main = startApp();
        main.findViewById(R.id.tab_me).performClick();
        final LoginActivity login = next(main, LoginActivity.class);
        type(login, R.id.login_name, USER);
        type(login, R.id.login_pwd, PASSWORD);
        login.findViewById(R.id.login).performClick();
        waitFor("the login", () -> login.isFinishing());

        main.findViewById(R.id.indicator_personage_center_img).performClick();
        final View me = main.getWindow().getDecorView();
        waitFor("the user's info and messages", () -> "张志愿".equals(text(me, R.id.me_login_name))
                && find(me, BadgeView.class) != null && ((ImageView) me.findViewById(R.id.me_head)).getDrawable() != null);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof MeFragment);
        assertEquals("volunteer", text(me, R.id.me_name));
        assertEquals(View.VISIBLE, me.findViewById(R.id.start4).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.start5).getVisibility());
        assertEquals("4", find(me, BadgeView.class).getText().toString());

        int[] rows = {R.id.person_center_messages_img, R.id.LinearLayout_personal_center_join_project,
                R.id.LinearLayout_personal_center_join_group, R.id.LinearLayout_personal_center_service_duration,
                R.id.LinearLayout_personal_center_wait_valuate, R.id.person_center_title_head_setting_img};
        Class<?>[] screens = {UserMessageCenterActivity.class, UserJoinProjectActivity.class,
                UserJoinGroupActivity.class, MyServiceDurationActivity.class, UserWaiteValuateActivity.class,
                UserSettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            me.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** ErrorCodeUtils: a known code shows the server's message; 1001 (here a login the server no longer knows) opens login. */
    @Test
    public void errorCodesShowTheServersMessageOrOpenLogin() {
        MainActivity main = startApp();
        ErrorCodeUtils.getErrorCode(1023, main);
        assertEquals("未查询到证书信息", ShadowToast.getTextOfLatestToast());

        SPUtils.put(main, "uid", 1);
        main.findViewById(R.id.tab_me).performClick();
        waitFor("the 1001 answer", () -> shadowOf(main).peekNextStartedActivity() != null);
        next(main, LoginActivity.class);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
