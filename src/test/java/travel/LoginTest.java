/*
 * Drives the login screen opened from the home screen's personal-centre icon. A wrong password
 * must keep the screen open, toast the server's message and store no uid. The right password must
 * then close the screen, store uid 1 and toast success.
 */
package travel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import travel.activitys.MainActivity;
import travel.fragment.register.LoginActivity;
import travel.laitang.com.travel.R;
import travel.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class LoginTest extends AppTestBase {

    @Test
    public void wrongPasswordShowsServerMessageAndRightOneStoresUid() {
        MainActivity main = startApp();
        main.findViewById(R.id.indicator_personage_center_img).performClick();
        final LoginActivity login = next(main, LoginActivity.class);

        type(login, R.id.login_name, USER);
        type(login, R.id.login_pwd, "wrong1");
        login.findViewById(R.id.login).performClick();
        waitFor("the server's message", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // The uid is read with a default of 0, so 0 means the failed attempt stored nothing.
        assertEquals(0, SPUtils.get(login, "uid", 0));

        // Only the password is typed again; the name from the first attempt stays in its field.
        type(login, R.id.login_pwd, PASSWORD);
        login.findViewById(R.id.login).performClick();
        waitFor("the login", login::isFinishing);
        assertEquals(1, SPUtils.get(login, "uid", 0));
        assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
    }
}
