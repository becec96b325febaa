/*
 * Changes the login phone number through SMS verification. The send button requests a code for the
 * typed number, and when the server accepts, it starts a 60-second countdown that locks the
 * button. The commit button posts the number with the typed code and closes the screen on success.
 * Both requests read c from the raw JSON first, parse a SuccessfulBean only when c is 0, and pass
 * any other code to ErrorCodeUtils. A malformed reply is only printed.
 */
package travel.activitys;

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

import org.json.JSONException;
import org.json.JSONObject;

import travel.bean.SuccessfulBean;
import travel.laitang.com.travel.R;
import travel.pares.JsonData;
import travel.utils.ErrorCodeUtils;
import travel.utils.IsNull;
import travel.utils.LogUtil;
import travel.utils.NetHost;

public class DetailsDataSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both inputs are trimmed each time a request is built, so leading or trailing spaces never
     * reach the server.
     */
    private EditText mNumber, mCode;
    /**
     * mDownTime serves as both the send-code button and the countdown display.
     */
    private Button mDownTime, mCommit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_data_setting);
        initView();
    }

    private void initView() {
        RelativeLayout mBack = (RelativeLayout) findViewById(R.id.frag_title_head_back_img);
        mBack.setOnClickListener(this);
        TextView mTitle = (TextView) findViewById(R.id.tv_head_title);
        mTitle.setText("号码变更");

        mCode = (EditText) findViewById(R.id.updata_phone_code);
        mNumber = (EditText) findViewById(R.id.updata_phone_number);
        mDownTime = (Button) findViewById(R.id.phone_down_time);
        mDownTime.setOnClickListener(this);
        mCommit = (Button) findViewById(R.id.updata_phone_commit);
        mCommit.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.phone_down_time:
                initMessage();
                break;
            case R.id.updata_phone_commit:
                initData();
                break;
            case R.id.frag_title_head_back_img:
                finish();
                break;
        }
    }

    /**
     * Sends the trimmed number in a GET request. The countdown starts only after a success reply,
     * so an error, a non-zero code or bad JSON leaves the button enabled for another try.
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
                        Toast.makeText(DetailsDataSettingActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        cancelProgressDialog();
                        // Writes the raw reply to the log at error level through LogUtil.
                        LogUtil.LogE("短信验证：", response);
                        try {
                            JSONObject object = new JSONObject(response);
                            int c = object.getInt("c");
                            if (c == 0) {
                                SuccessfulBean mBean = JsonData.JsonSuccessful(response);
                                if (IsNull.getUnNullBody(mBean) && mBean.getC() == 0) {
                                    Toast.makeText(DetailsDataSettingActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                                    CountDownCode();
                                }
                            } else {
                                ErrorCodeUtils.getErrorCode(c, DetailsDataSettingActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * POSTs the trimmed number as login_mobile and the trimmed code as login_mobile_verify, as
     * form parameters.
     */
    private void initData() {
        buildProgressDialog();
        OkHttpUtils
                .post()
                .url(NetHost.getHs().Mobile())
                .addParams("login_mobile", mNumber.getText().toString().trim())
                .addParams("login_mobile_verify", mCode.getText().toString().trim())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        cancelProgressDialog();
                        Toast.makeText(DetailsDataSettingActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        cancelProgressDialog();
                        LogUtil.LogE("修改手机号码：", response);
                        try {
                            JSONObject object = new JSONObject(response);
                            int c = object.getInt("c");
                            if (c == 0) {
                                SuccessfulBean mBean = JsonData.JsonSuccessful(response);
                                if (IsNull.getUnNullBody(mBean) && mBean.getC() == 0) {
                                    Toast.makeText(DetailsDataSettingActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                    // On success the screen closes. On a non-zero code it stays
                                    // open, so the user can fix the code and commit again.
                                    DetailsDataSettingActivity.this.finish();
                                }
                            } else {
                                ErrorCodeUtils.getErrorCode(c, DetailsDataSettingActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Each call starts a new timer. The timer is held only in a local variable, so nothing in this
     * class cancels it; it keeps ticking even if the activity finishes.
     */
    public void CountDownCode() {
        // 60-second resend cooldown, ticking once per second
        CountDownTimer timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                // l is the remaining time in milliseconds, and integer division gives whole
                // seconds. For example, 59500 ms left shows 59 in the label.
                mDownTime.setText(l / 1000 + "s后重新发送");
                mDownTime.setTextColor(Color.GRAY);
                // Disabling the button on every tick keeps it locked for the whole minute.
                mDownTime.setEnabled(false);
            }

            @Override
            public void onFinish() {
                // Restores the resend label in red and re-enables the button once the 60 seconds
                // have passed.
                mDownTime.setText("重新发送");
                mDownTime.setTextColor(Color.RED);
                mDownTime.setEnabled(true);
            }
        };
        timer.start();
    }
}
