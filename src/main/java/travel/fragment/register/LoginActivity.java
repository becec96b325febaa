/*
 * Login screen. The login tap POSTs the username and password, read untrimmed, and checks the c
 * code in the raw JSON. A zero c is parsed into a LoginBean and posted to a Handler, which saves
 * the uid under the key "uid" and closes the screen. Both the title-bar back area and the hardware
 * back key start MainActivity before finishing, rather than just popping back. The register and
 * password-recovery links open their screens on top of this one.
 */
package travel.fragment.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import travel.activitys.BaseActivity;
import travel.activitys.MainActivity;
import travel.activitys.UserRegisterActivity;
import travel.bean.LoginBean;
import travel.laitang.com.travel.R;
import travel.pares.JsonData;
import travel.utils.ErrorCodeUtils;
import travel.utils.IsNull;
import travel.utils.LogUtil;
import travel.utils.NetHost;
import travel.utils.SPUtils;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView mFoundPwd;
    private TextView mRegister;
    private EditText mName;
    private EditText mPsd;
    private TextView mLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_user_login_layout);

        initView();
    }

    /**
     * Runs on the Looper of the thread that constructs the activity. Only message 0, the login
     * result, is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    LoginBean mBean = (LoginBean) msg.obj;
                    if (IsNull.getUnNullBody(mBean)) {
                        if (mBean.getC() == 0) {
                            LogUtil.LogE("登录", mBean.toString());
                            // The screen closes only when a uid is present. A success code without
                            // a uid leaves the user on this screen with no message.
                            if (IsNull.getUnNullBody(mBean.getD().getUid())) {
                                // The uid is persisted under the key "uid".
                                SPUtils.put(LoginActivity.this, "uid", mBean.getD().getUid());
                                Toast.makeText(LoginActivity.this, "登陆成功", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }
                    } else {
                        LogUtil.LogD("登录信息为空", mBean.toString());
                    }
                    break;
            }
        }
    };

    /**
     * Unlike the recovery screen, the field text is sent without trimming, so leading or trailing
     * spaces reach the server.
     */
    private void initData() {
        buildProgressDialog();
        OkHttpUtils
                .post()
                .url(NetHost.getHs().getLogin())
                .addParams("uname", mName.getText().toString())
                .addParams("upass", mPsd.getText().toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(LoginActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
                        cancelProgressDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        cancelProgressDialog();

                        JSONObject mObject = null;
                        try {
                            mObject = new JSONObject(response);
                            // A non-zero c goes to ErrorCodeUtils, and the LoginBean is never
                            // built. A body with no "c" throws JSONException, which is only
                            // printed.
                            int c = mObject.getInt("c");
                            if (c == 0) {
                                LoginBean mBean = JsonData.JsonLogin(response);
                                if (IsNull.getUnNullBody(mBean)) {
                                    // c is re-checked in the handler before the uid is saved.
                                    handler.obtainMessage(0, mBean).sendToTarget();
                                }
                            } else {
                                ErrorCodeUtils.getErrorCode(c, LoginActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initView() {
        mFoundPwd = (TextView) findViewById(R.id.tv_found_password);
        mRegister = (TextView) findViewById(R.id.tv_user_register);
        RelativeLayout mBack = (RelativeLayout) findViewById(R.id.title_head_back_img);
        mName = (EditText) findViewById(R.id.login_name);
        mPsd = (EditText) findViewById(R.id.login_pwd);
        mLogin = (TextView) findViewById(R.id.login);
        mLogin.setOnClickListener(this);

        mFoundPwd.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_head_back_img:
                // Starts MainActivity explicitly and then finishes, so leaving this screen always
                // lands on the main screen.
                Intent LoginIntent = new Intent(this, MainActivity.class);
                startActivity(LoginIntent);
                this.finish();
                break;
            case R.id.login:
                initData();
                break;
            case R.id.tv_user_register:
                Intent intent = new Intent(this, UserRegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_found_password:
                // Recovery opens on top; when it finishes, the user returns here.
                Intent mIntent = new Intent(this, FoundPwdActivity.class);
                startActivity(mIntent);
                break;
        }
    }

    /**
     * The back key behaves like the title-bar back area. Every other key returns false without
     * calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // 按下返回键时回到主页
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent mIntent = new Intent(this, MainActivity.class);
            startActivity(mIntent);
            this.finish();
        }
        return false;
    }

}
