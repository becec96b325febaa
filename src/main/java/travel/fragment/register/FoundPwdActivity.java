/*
 * Password-recovery screen: the user enters a phone number, asks for an SMS code, then submits the
 * code with a new password typed twice. The send-code button GETs the SMS endpoint with the
 * number, and only on a success code starts a 60-second countdown that keeps the button disabled.
 * The confirm button POSTs the four trimmed fields, and the server's c code decides the outcome.
 * On success the screen shows a toast and finishes; other codes are passed to ErrorCodeUtils.
 */
package travel.fragment.register;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import travel.activitys.BaseActivity;
import travel.bean.SuccessfulBean;
import travel.laitang.com.travel.R;
import travel.pares.JsonData;
import travel.utils.ErrorCodeUtils;
import travel.utils.IsNull;
import travel.utils.LogUtil;
import travel.utils.NetHost;

public class FoundPwdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The send-code button also displays the countdown text while it is disabled.
     */
    private Button mSendCode;
    private EditText mNumber;
    private EditText mCode;
    private EditText mPsd;
    private EditText mConfirmPsd;
    private Button mConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_user_found_password);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_head_title)).setText("密码找回");


        // The back area in the title bar just finishes this screen.
        RelativeLayout mBack = (RelativeLayout) findViewById(R.id.frag_title_head_back_img);
        mBack.setOnClickListener(this);
        mSendCode = (Button) findViewById(R.id.found_send_code);
        mSendCode.setOnClickListener(this);
        mConfirm = (Button) findViewById(R.id.found_confirm);
        mConfirm.setOnClickListener(this);

        mNumber = (EditText) findViewById(R.id.found_number);
        mCode = (EditText) findViewById(R.id.found_code);
        mPsd = (EditText) findViewById(R.id.found_new_pwd);
        mConfirmPsd = (EditText) findViewById(R.id.found_confirm_pwd);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.found_send_code:
                initMessage();
                break;
            case R.id.found_confirm:
                initData();
                break;
            case R.id.frag_title_head_back_img:
                finish();
                break;
        }
    }


    /**
     * POSTs the trimmed phone number, SMS code, new password and repeated password under the
     * parameter names the server expects.
     */
    private void initData() {
        buildProgressDialog();
        OkHttpUtils
                .post()
                .url(NetHost.getHs().Found_Mobile())
                .addParams("login_mobile", mNumber.getText().toString().trim())
                .addParams("login_mobile_verify", mCode.getText().toString().trim())
                .addParams("login_pass", mPsd.getText().toString().trim())
                .addParams("login_pass_repeat", mConfirmPsd.getText().toString().trim())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        cancelProgressDialog();
                        Toast.makeText(FoundPwdActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.LogE("找回密码：", response);
                        cancelProgressDialog();
                        // The body is parsed straight into a SuccessfulBean without reading c
                        // first. If the bean fails IsNull.getUnNullBody, nothing is shown after
                        // the dialog closes.
                        SuccessfulBean mBean = JsonData.JsonSuccessful(response);
                        if (IsNull.getUnNullBody(mBean)) {
                            if (mBean.getC() == 0) {
                                Toast.makeText(FoundPwdActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                // Closing the screen returns to whichever screen opened it, such
                                // as the login screen.
                                FoundPwdActivity.this.finish();
                            } else {
                                ErrorCodeUtils.getErrorCode(mBean.getC(), FoundPwdActivity.this);
                            }
                        }
                    }
                });
    }

    /**
     * 60秒倒计时后可重新获取短信验证码
     */
    public void CountDownCode() {
        // 60000 ms in total with a tick every 1000 ms. Integer division truncates, so 59500 ms
        // remaining shows "59s后重新发送".
        CountDownTimer timer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                mSendCode.setText(millisUntilFinished / 1000 + "s后重新发送");
                mSendCode.setTextColor(Color.GRAY);
                // The button is disabled on each tick, which blocks a second request during the
                // countdown; onFinish re-enables it.
                mSendCode.setEnabled(false);
            }

            public void onFinish() {
                mSendCode.setText("重新发送");
                mSendCode.setTextColor(Color.RED);
                mSendCode.setEnabled(true);
            }
        };
        // A new timer is created for each successful send.
        timer.start();
    }

    /**
     * Requests an SMS code for the trimmed number. The countdown starts only after the server
     * returns c == 0, so after a failed send the button stays enabled for an immediate retry.
     */
    private void initMessage() {
        buildProgressDialog();
        OkHttpUtils
                .get()
                .url(NetHost.getHs().SMS())
                .addParams("mobile", mNumber.getText().toString().trim())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        cancelProgressDialog();
                        Toast.makeText(FoundPwdActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        cancelProgressDialog();
                        LogUtil.LogE("短信验证：", response);
                        SuccessfulBean mBean = JsonData.JsonSuccessful(response);
                        if (IsNull.getUnNullBody(mBean)) {
                            if (mBean.getC() == 0) {
                                Toast.makeText(FoundPwdActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                                CountDownCode();
                            } else {
                                ErrorCodeUtils.getErrorCode(mBean.getC(), FoundPwdActivity.this);
                            }
                        }
                    }
                });
    }
}
