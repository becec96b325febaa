/*
 * Walks registration from the personal centre tab through LoginActivity into UserRegisterActivity.
 * The three steps are personal data, account with SMS code, and details. The first test checks the
 * stored user row and then logs in with the new account on the same login screen. The other tests
 * check each step's refusals by their toasts, and an SMS send that fails or answers too late.
 * openRegistration keeps the LoginActivity in the login field, since registration closes back onto
 * it. pick chooses from whatever dialog opened last, so every field that opens a dialog is
 * followed by its picks before the next field.
 */
package travel;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import travel.activitys.MainActivity;
import travel.activitys.UserRegisterActivity;
import travel.fragment.register.LoginActivity;
import travel.laitang.com.travel.R;
import travel.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class RegisterTest extends AppTestBase {
    /** A real 18-digit number: born 1995-08-16, sequence 002 (even: female), check character 3. */
    private static final String ID = "330106199508160023";
    /**
     * Eleven digits. The refusal test types the same number without its last digit.
     */
    private static final String MOBILE = "13612345678";

    /**
     * Set by openRegistration and used after the registration screen finishes.
     */
    private LoginActivity login;

    @Test
    public void threeStepsRegisterAndTheNewAccountLogsIn() {
        final UserRegisterActivity reg = openRegistration();
        fillPersonalStep(reg, ID);
        // The form shows the birthday without zero padding, while the stored row holds 1995-08-16.
        assertEquals("1995-8-16", shows(reg, R.id.et_brithday));
        assertTrue(((RadioButton) reg.findViewById(R.id.girl)).isChecked());
        next(reg, R.id.btn_next, R.id.base_name);

        fillAccountStep(reg, "abc123", MOBILE);
        reg.findViewById(R.id.bt_send_auth_code_register_frag).performClick();
        // The code is read from the test server once it has one, so the typed code is the one that
        // was sent.
        waitFor("the SMS code", () -> server.smsCode(MOBILE) != null);
        type(reg, R.id.base_sms_code, server.smsCode(MOBILE));
        next(reg, R.id.bt_next_step_user_register, R.id.et_location_detailed_data);

        reg.findViewById(R.id.et_location_detailed_data).performClick();
        // The address dialog goes one level per pick, four times. The field then shows the levels
        // joined with "-".
        pick("浙江省");
        pick("杭州市");
        pick("西湖区");
        pick("北山街道");
        assertEquals("浙江省-杭州市-西湖区-北山街道", shows(reg, R.id.et_location_detailed_data));
        reg.findViewById(R.id.et_education_detailed_data).performClick();
        pick("本科");
        ((CheckBox) reg.findViewById(R.id.check2)).setChecked(true);
        ((CheckBox) reg.findViewById(R.id.check4)).setChecked(true);
        reg.findViewById(R.id.bt_next_step_user_detailed_data).performClick();
        waitFor("注册成功", () -> "注册成功".equals(shows(reg, R.id.tv_head_title)));

        // The row at index 2, the third of the users table, is taken as the new account.
        JsonObject user = server.table("users").get(2).getAsJsonObject();
        // values lists the fields in the same order as the keys given, so the expected string
        // follows that order. vol_gender 0 goes with the ticked girl button. The ticked check2 and
        // check4 are stored as 伴读,打扫.
        assertEquals("{newvol, abc123, 13612345678, newvol@example.com, 王小红, 0, 1995-08-16, 4551, 4531, "
                        + ID + ", 4663, 4601, 4546, 330000, 330100, 330106, 330106001, 伴读,打扫}",
                values(user, "login_name", "login_pass", "login_mobile", "login_email", "vol_true_name", "vol_gender",
                        "vol_birth_date", "vol_nationality", "vol_cert_type", "vol_cert_number", "vol_political",
                        "vol_ethnicity", "vol_edu_degree", "district1", "district2", "district3", "district4",
                        "vol_service_tag"));

        // Moves the clock 5 s so the delayed close of the registration screen runs. After that the
        // login screen is used again.
        advance(5000);
        assertTrue(reg.isFinishing());
        type(login, R.id.login_name, "newvol");
        type(login, R.id.login_pwd, "abc123");
        login.findViewById(R.id.login).performClick();
        waitFor("the login", login::isFinishing);
        // The uid saved on login must be the one the server gave the new row.
        assertEquals(user.get("uid").getAsInt(), SPUtils.get(login, "uid", 0));
    }

    @Test
    public void stepsStopAWrongEntry() {
        UserRegisterActivity reg = openRegistration();
        // With nothing filled in, the first refusal is the missing nationality.
        reg.findViewById(R.id.btn_next).performClick();
        assertEquals("请选择国籍", ShadowToast.getTextOfLatestToast());
        // The check character 4 instead of 3 makes the number invalid. It is refused once on the
        // done action and again, with another message, on 下一步.
        fillPersonalStep(reg, "330106199508160024");
        assertEquals("身份证号码不正确", ShadowToast.getTextOfLatestToast());
        reg.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入正确的身份证信息", ShadowToast.getTextOfLatestToast());
        EditText number = reg.findViewById(R.id.et_Id_Number);
        number.setText(ID);
        // The number is checked on the editor's done action, so setText alone does not replace the
        // refused one.
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        next(reg, R.id.btn_next, R.id.base_name);

        // The mobile here has 10 digits, which the account step must refuse.
        fillAccountStep(reg, "abc123", "1361234567");
        type(reg, R.id.base_sms_code, "123456");
        reg.findViewById(R.id.bt_next_step_user_register).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.base_number, MOBILE);
        type(reg, R.id.base_pass_repeat, "abc124");
        reg.findViewById(R.id.bt_next_step_user_register).performClick();
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.base_pass_repeat, "abc123");
        next(reg, R.id.bt_next_step_user_register, R.id.et_location_detailed_data);

        // On the details step, the missing address is the first refusal.
        reg.findViewById(R.id.bt_next_step_user_detailed_data).performClick();
        assertEquals("请选择所在地", ShadowToast.getTextOfLatestToast());
    }

    /** A send that fails says so; an answer that comes after the user went back a step is dropped. */
    @Test
    public void smsSendFailsOrAnswersAfterTheStepIsLeft() {
        UserRegisterActivity reg = openRegistration();
        fillPersonalStep(reg, ID);
        next(reg, R.id.btn_next, R.id.base_name);
        type(reg, R.id.base_number, MOBILE);
        // Only send_sms_code is dropped. The call with no names ends the dropping before the next
        // send.
        server.drop("send_sms_code");
        reg.findViewById(R.id.bt_send_auth_code_register_frag).performClick();
        waitForRequestError();
        server.drop();

        reg.findViewById(R.id.bt_send_auth_code_register_frag).performClick();
        // Back is pressed while the second send is still unanswered.
        reg.findViewById(R.id.frag_title_head_back_img).performClick();
        // Runs the back navigation's fragment change now, so the step is left before the SMS
        // answer is handled.
        reg.getSupportFragmentManager().executePendingTransactions();
        settle();
        // The server did make a code, yet the title still shows the first step's 注册, so the late
        // answer changed nothing.
        assertNotNull(server.smsCode(MOBILE));
        assertEquals("注册", shows(reg, R.id.tv_head_title));
    }

    /**
     * While logged out, the personal tab icon leads to LoginActivity, and its register link leads
     * to the registration screen.
     */
    private UserRegisterActivity openRegistration() {
        MainActivity main = startApp();
        main.findViewById(R.id.indicator_personage_center_img).performClick();
        login = next(main, LoginActivity.class);
        login.findViewById(R.id.tv_user_register).performClick();
        return next(login, UserRegisterActivity.class);
    }

    /**
     * Nationality is picked first, since it is the first thing 下一步 asks for.
     */
    private static void fillPersonalStep(UserRegisterActivity reg, String id) {
        reg.findViewById(R.id.et_country).performClick();
        pick("中国");
        type(reg, R.id.et_name, "王小红");
        reg.findViewById(R.id.et_credentials).performClick();
        pick("居民身份证");
        EditText number = reg.findViewById(R.id.et_Id_Number);
        number.setText(id);
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        reg.findViewById(R.id.et_face).performClick();
        pick("共青团员");
        reg.findViewById(R.id.et_nation).performClick();
        pick("汉族");
    }

    private static void fillAccountStep(UserRegisterActivity reg, String password, String mobile) {
        type(reg, R.id.base_name, "newvol");
        type(reg, R.id.base_email, "newvol@example.com");
        type(reg, R.id.base_pass, password);
        type(reg, R.id.base_pass_repeat, password);
        type(reg, R.id.base_number, mobile);
    }

    /** Clicks the step's button and waits for the next step's view. */
    private static void next(final UserRegisterActivity reg, int button, final int nextView) {
        reg.findViewById(button).performClick();
        // Waits until the next step's view exists in the activity.
        waitFor("the next step", () -> reg.findViewById(nextView) != null);
    }

    /** Taps the row showing item in the dialog opened last, then its 确定 where it has one. */
    private static void pick(String item) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        ListView list = find(root, ListView.class, null);
        int i = 0;
        // Rows are matched by String.valueOf of the adapter item, so the label must equal the
        // item's text exactly. When no row matches, the loop stops at getCount and the test fails.
        while (i < list.getCount() && !item.equals(String.valueOf(list.getItemAtPosition(i)))) {
            i++;
        }
        if (i == list.getCount()) {
            fail(item + " is not in the list");
        }
        // The row view is built from the adapter, and it is passed with position and id both set
        // to i.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        // Only dialogs that ask for confirmation have 确定. Dialogs that close on a row tap have
        // none, and then nothing more is clicked.
        TextView ok = find(root, TextView.class, "确定");
        if (ok != null) {
            ok.performClick();
        }
    }

    /**
     * Joins the values of the keys in order as "{a, b, …}". getAsString turns numbers into text,
     * so a 0 shows as 0. A missing key makes row.get return null and throws.
     */
    private static String values(JsonObject row, String... keys) {
        StringBuilder s = new StringBuilder();
        for (String key : keys) {
            s.append(s.length() == 0 ? "{" : ", ").append(row.get(key).getAsString());
        }
        return s.append("}").toString();
    }
}
