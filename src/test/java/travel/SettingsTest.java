/*
 * Tests the 设置 screens reached from the 个人中心 tab. These are the basic data form, the mobile change
 * with an SMS code, the password change, logout with the return to the home tab, and the avatar
 * upload. settings() opens UserSettingActivity, and openBasicData opens the form and waits for the
 * loaded name. shown turns the form into one string to compare, and pick taps a dialog row by its
 * text. Failure tests drop named server calls and expect the 请求错误 toast, with loading() false
 * afterwards. main, USER and PASSWORD come from PersonalCentre, and the logged-in user has uid 1.
 */
package travel;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Base64;

import travel.activitys.AvatarActivity;
import travel.activitys.BasicDataSettingActivity;
import travel.activitys.DetailsDataSettingActivity;
import travel.activitys.MainActivity;
import travel.activitys.UpdataPsdActivity;
import travel.activitys.UserSettingActivity;
import travel.fragment.register.LoginActivity;
import travel.laitang.com.travel.R;
import travel.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 设置, opened from the 个人中心 tab: 基础资料, 号码变更, 修改密码, 修改头像 and 退出登录. */
public class SettingsTest extends PersonalCentre {

    /**
     * The order of shown's output: text fields first, then the boxes check1 to check6.
     */
    private static final int[] FORM = {R.id.updata_phone, R.id.updata_email, R.id.updata_country, R.id.updata_face,
            R.id.updata_nation, R.id.updata_city, R.id.updata_student, R.id.check1, R.id.check2, R.id.check3,
            R.id.check4, R.id.check5, R.id.check6};

    private UserSettingActivity settings() {
        return openFromTab(R.id.person_center_title_head_setting_img, UserSettingActivity.class);
    }

    private BasicDataSettingActivity openBasicData(UserSettingActivity settings) {
        settings.findViewById(R.id.updata_data).performClick();
        BasicDataSettingActivity form = next(settings, BasicDataSettingActivity.class);
        // The profile arrives by a call, so the form is used only once it shows USER's name.
        waitFor("the profile", () -> USER.equals(shows(form, R.id.updata_name)));
        return form;
    }

    /** What the form shows: its texts and the labels of the ticked boxes. */
    private static String shown(BasicDataSettingActivity form) {
        StringBuilder shown = new StringBuilder();
        for (int id : FORM) {
            View view = form.findViewById(id);
            // Text fields are always added, and a CheckBox only when ticked. CheckBox is a
            // TextView, so its label is read the same way. An empty field still adds a space.
            if (!(view instanceof CheckBox) || ((CheckBox) view).isChecked()) {
                shown.append(' ').append(((TextView) view).getText());
            }
        }
        // trim drops the space that comes before the first value.
        return shown.toString().trim();
    }

    /** Taps the row showing the text in the list of the latest dialog. */
    private static void pick(String text) {
        // Unlike a match on the item's toString, this looks for a TextView with the text inside
        // the row the adapter builds. It does not press 确定.
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, null);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (find(row, TextView.class, text) != null) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void basicDataShowsEditsAndSavesTheProfile() {
        UserSettingActivity settings = settings();
        BasicDataSettingActivity form = openBasicData(settings);
        assertEquals("13800138000 volunteer@example.com 中国 共青团员 汉族 浙江省-杭州市-西湖区-北山街道 本科 陪伴 辅助活动", shown(form));

        // The title's edit image is tapped before any field is changed.
        form.findViewById(R.id.img_edit_title_head_basic_data).performClick();
        type(form, R.id.updata_email, "");
        // An empty email blocks the save.
        click(form, R.id.tv_title_complete_basic_data, "邮箱不能为空");
        type(form, R.id.updata_email, "zhang@example.com");
        form.findViewById(R.id.updata_student).performClick();
        pick("其他"); // also a nationality, which stays 中国
        // The education dialog needs its 确定, so it is pressed here. The address dialogs below
        // close on each pick.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "确定").performClick();
        form.findViewById(R.id.updata_city).performClick();
        for (String place : new String[]{"江苏省", "南京市", "玄武区", "新街口街道"}) {
            pick(place);
        }
        // Tapping check1 and check3 swaps 陪伴 for 朗读 among the ticked labels, while 辅助活动 stays
        // ticked.
        form.findViewById(R.id.check1).performClick();
        form.findViewById(R.id.check3).performClick();
        click(form, R.id.tv_title_complete_basic_data, "修改成功");

        form.finish();
        // Reopening loads the profile again from the server, so the new values prove the save.
        assertEquals("13800138000 zhang@example.com 中国 共青团员 汉族 江苏省-南京市-玄武区-新街口街道 其他 朗读 辅助活动",
                shown(openBasicData(settings)));
    }

    /** A pick cancelled half-way (a tap outside the dialog) keeps the address saved before it, loaded or picked. */
    @Test
    public void cancelledAddressPickKeepsTheAddress() {
        UserSettingActivity settings = settings();
        BasicDataSettingActivity form = openBasicData(settings);
        form.findViewById(R.id.img_edit_title_head_basic_data).performClick();
        form.findViewById(R.id.updata_city).performClick();
        pick("江苏省");
        // Cancelled after the province only, so the saved 浙江省 address must stay.
        ShadowDialog.getLatestDialog().cancel();
        click(form, R.id.tv_title_complete_basic_data, "修改成功");
        form.finish();
        form = openBasicData(settings);
        assertEquals("浙江省-杭州市-西湖区-北山街道", shows(form, R.id.updata_city));

        form.findViewById(R.id.img_edit_title_head_basic_data).performClick();
        form.findViewById(R.id.updata_city).performClick();
        for (String place : new String[]{"江苏省", "南京市", "玄武区", "新街口街道"}) {
            pick(place);
        }
        form.findViewById(R.id.updata_city).performClick();
        pick("浙江省");
        // This time the address just picked (江苏省…) must survive the half-done second pick.
        ShadowDialog.getLatestDialog().cancel();
        click(form, R.id.tv_title_complete_basic_data, "修改成功");
        form.finish();
        assertEquals("江苏省-南京市-玄武区-新街口街道", shows(openBasicData(settings), R.id.updata_city));
    }

    /** A failed call of 基础资料 (loading, then saving) closes the loading dialog and says so. */
    @Test
    public void basicDataSaysWhenItsCallsFail() {
        UserSettingActivity settings = settings();
        server.drop("update_vol_view");
        // Earlier toasts are cleared, so the error toast found next comes from this load.
        ShadowToast.reset();
        settings.findViewById(R.id.updata_data).performClick();
        BasicDataSettingActivity failed = next(settings, BasicDataSettingActivity.class);
        waitForRequestError();
        assertFalse(loading());
        // The failed form is closed before the next one opens, this time with loading working and
        // only saving dropped.
        failed.finish();

        server.drop("update_vol");
        BasicDataSettingActivity form = openBasicData(settings);
        form.findViewById(R.id.img_edit_title_head_basic_data).performClick();
        click(form, R.id.tv_title_complete_basic_data, "请求错误");
        assertFalse(loading());
    }

    /** A failed SMS code request or number change closes the loading dialog and says so. */
    @Test
    public void mobileChangeSaysWhenItsCallsFail() {
        UserSettingActivity settings = settings();
        settings.findViewById(R.id.updata_phone_number).performClick();
        DetailsDataSettingActivity phone = next(settings, DetailsDataSettingActivity.class);
        // Both calls are dropped together, so the send and the commit each fail.
        server.drop("send_sms_code", "update_mobile");
        type(phone, R.id.updata_phone_number, "13700137000");
        click(phone, R.id.phone_down_time, "请求错误");
        assertFalse(loading());
        type(phone, R.id.updata_phone_code, "12345");
        click(phone, R.id.updata_phone_commit, "请求错误");
        assertFalse(loading());
    }

    /** A failed 退出登录 closes the loading dialog and says so; the user stays logged in. */
    @Test
    public void failedLogoutIsTold() {
        UserSettingActivity settings = settings();
        server.drop("logout");
        click(settings, R.id.logout, "请求错误");
        assertFalse(loading());
        assertFalse(settings.isFinishing());
        // uid 1 is still stored.
        assertEquals(1, SPUtils.get(settings, "uid", 0));
    }

    @Test
    public void mobileChangesWithTheSmsCodeOnly() {
        UserSettingActivity settings = settings();
        settings.findViewById(R.id.updata_phone_number).performClick();
        DetailsDataSettingActivity phone = next(settings, DetailsDataSettingActivity.class);
        type(phone, R.id.updata_phone_number, "13700137000");
        click(phone, R.id.phone_down_time, "发送成功");
        type(phone, R.id.updata_phone_code, "12345");
        // A made-up code is refused, and only the code the server sent is accepted.
        click(phone, R.id.updata_phone_commit, "短信验证码错误");
        type(phone, R.id.updata_phone_code, server.smsCode("13700137000"));
        click(phone, R.id.updata_phone_commit, "修改成功");
        assertTrue(phone.isFinishing());
        // Row 0 of users holds the changed mobile.
        assertEquals("13700137000", server.table("users").get(0).getAsJsonObject().get("login_mobile").getAsString());
    }

    @Test
    public void newPasswordLogsInAfterLogout() {
        UserSettingActivity settings = settings();
        settings.findViewById(R.id.updata_psd).performClick();
        UpdataPsdActivity password = next(settings, UpdataPsdActivity.class);
        type(password, R.id.updata_pass_old, "654321");
        type(password, R.id.updata_pass_new, "abc123");
        type(password, R.id.updata_pass_again, "abc123");
        server.drop("editpass");
        // The dropped call fails first. The wrong old password 654321 is then refused, and only
        // PASSWORD is accepted.
        click(password, R.id.updata_pass_confirm, "请求错误");
        assertFalse(loading());
        server.drop();
        click(password, R.id.updata_pass_confirm, "原密码错误");
        assertFalse(password.isFinishing());
        type(password, R.id.updata_pass_old, PASSWORD);
        click(password, R.id.updata_pass_confirm, "密码修改成功");
        assertTrue(password.isFinishing());

        click(settings, R.id.logout, "退出登录");
        assertTrue(settings.isFinishing());
        // Logout clears the stored uid to 0 and opens LoginActivity, where the new password must
        // work.
        assertEquals(0, SPUtils.get(settings, "uid", 0));
        LoginActivity login = next(settings, LoginActivity.class);
        type(login, R.id.login_name, USER);
        type(login, R.id.login_pwd, "abc123");
        login.findViewById(R.id.login).performClick();
        waitFor("the login", login::isFinishing);
        assertEquals(1, SPUtils.get(login, "uid", 0));
    }

    /** 回到主页 after 退出登录 brings back the one MainActivity on its home tab; no login screen opens by itself. */
    @Test
    public void backAfterLogoutReturnsToTheHomeTab() throws Exception {
        UserSettingActivity settings = settings();
        click(settings, R.id.logout, "退出登录");
        LoginActivity login = next(settings, LoginActivity.class);
        login.findViewById(R.id.title_head_back_img).performClick();
        // Back on the login screen starts MainActivity. The next check reads its launch mode as
        // singleTask from the package manager.
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, login.getPackageManager().getActivityInfo(home.getComponent(), 0).launchMode);

        // As the platform does for a singleTask activity that the login screen had covered.
        Instrumentation platform = InstrumentationRegistry.getInstrumentation();
        // onNewIntent runs between stop and restart, so main handles the home intent before it
        // shows again.
        platform.callActivityOnPause(main);
        platform.callActivityOnStop(main);
        platform.callActivityOnNewIntent(main, home);
        platform.callActivityOnRestart(main);
        platform.callActivityOnStart(main);
        platform.callActivityOnResume(main);
        settle();
        // The home tab's view is shown, the personal tab's name is not, and no activity started,
        // so no login screen opened.
        assertTrue(main.findViewById(R.id.indicator_personage_center_img).isShown());
        assertFalse(main.findViewById(R.id.me_name).isShown());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void pickedImageBecomesTheAvatar() throws Exception {
        UserSettingActivity settings = settings();
        settings.findViewById(R.id.updata_head).performClick();
        AvatarActivity avatar = next(settings, AvatarActivity.class);
        avatar.findViewById(R.id.avatar_choose).performClick();
        // The chooser intent is captured instead of run. receiveResult then hands back a file Uri
        // as if one were picked.
        ShadowActivity.IntentForResult pick = shadowOf(avatar).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The temp file is removed when the JVM exits.
        File png = File.createTempFile("avatar", ".png");
        png.deleteOnExit();
        // Writes the decoded bytes as the picked file's content.
        Files.write(png.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        shadowOf(avatar).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitFor("the upload", () -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));

        // Back on the 个人中心 tab, Glide loads the avatar URL that m=info gives.
        main.findViewById(R.id.tab_home).performClick();
        main.findViewById(R.id.tab_me).performClick();
        // The expected URL is on the local test server's port.
        String url = "https://127.0.0.1:" + server.port() + "/upload/avatar/u1_1.png";
        waitFor("the new avatar", () -> url.equals(glideModel(main.findViewById(R.id.me_head))));
    }

    /** What Glide was last asked to load into the view. */
    private static String glideModel(View view) throws Exception {
        // The view's tag holds the object Glide set on it. Its declared field model is read by
        // reflection. String.valueOf turns a null model into "null", which never matches the URL,
        // so the wait goes on.
        Field model = view.getTag().getClass().getDeclaredField("model");
        model.setAccessible(true);
        return String.valueOf(model.get(view.getTag()));
    }
}
