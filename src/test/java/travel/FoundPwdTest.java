/*
 * Walks the password reset from the login screen. Each of the two calls is first checked offline,
 * then the SMS code is sent, a wrong code is refused and the right one resets the password.
 * Finally the new password logs in on the still-open login screen.
 */
package travel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import travel.activitys.MainActivity;
import travel.fragment.register.FoundPwdActivity;
import travel.fragment.register.LoginActivity;
import travel.laitang.com.travel.R;
import travel.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class FoundPwdTest extends AppTestBase {
    private static final String MOBILE = "13800138000";

    @Test
    public void smsCodeResetsThePasswordAndTheNewOneLogsIn() {
        MainActivity main = startApp();
        main.findViewById(R.id.indicator_personage_center_img).performClick();
        final LoginActivity login = next(main, LoginActivity.class);
        login.findViewById(R.id.tv_found_password).performClick();
        final FoundPwdActivity found = next(login, FoundPwdActivity.class);

        type(found, R.id.found_number, MOBILE);
        failsOffline(found, R.id.found_send_code, "send_sms_code");
        found.findViewById(R.id.found_send_code).performClick();
        waitFor("发送成功", () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        type(found, R.id.found_new_pwd, "newpass");
        type(found, R.id.found_confirm_pwd, "newpass");
        type(found, R.id.found_code, "12345");
        failsOffline(found, R.id.found_confirm, "reset_pwd");
        found.findViewById(R.id.found_confirm).performClick();
        // 12345 is not the code the server issued, so its message shows and the screen stays open.
        waitFor("the server's message", () -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(found.isFinishing());

        // The code the server issued for this mobile number.
        type(found, R.id.found_code, server.smsCode(MOBILE));
        found.findViewById(R.id.found_confirm).performClick();
        waitFor("修改成功", found::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        type(login, R.id.login_name, USER);
        type(login, R.id.login_pwd, "newpass");
        login.findViewById(R.id.login).performClick();
        waitFor("the login", login::isFinishing);
        // A successful login stores the user's uid, and 1 is the seeded user's.
        assertEquals(1, SPUtils.get(login, "uid", 0));
    }

    /** With the endpoint cut off, the tap ends in 请求错误 with the progress dialog closed. */
    private void failsOffline(FoundPwdActivity found, int button, String m) {
        server.drop(m);
        // Clears older toasts, so a 请求错误 left from an earlier step cannot pass the wait.
        ShadowToast.reset();
        found.findViewById(button).performClick();
        waitForRequestError();
        assertFalse(loading());
        // Restores every endpoint before the real tap.
        server.drop();
    }
}
