/*
 * Settings menu for the signed-in user: each row opens an editing screen for basic data, detailed
 * data, avatar or password, and one row logs out. Logging out calls the server first. Only after
 * it answers with code 0 are the stored "uid" and "head" values removed from SPUtils, the login
 * screen opened and this screen closed. A failed request or non-zero code leaves the local login
 * state as it was. The fields head, mData, mHead, mLoginOut and mUpdataPass are only used while
 * the views are set up.
 */
package travel.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import travel.bean.LoginOutBean;
import travel.fragment.register.LoginActivity;
import travel.laitang.com.travel.R;
import travel.pares.JsonData;
import travel.utils.ErrorCodeUtils;
import travel.utils.IsNull;
import travel.utils.LogUtil;
import travel.utils.NetHost;
import travel.utils.SPUtils;

public class UserSettingActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout mData;
    private LinearLayout mHead;
    private LinearLayout mLoginOut;
    private String head;
    private LinearLayout mUpdataPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting);
        initView();

    }

    /**
     * Sets this activity as the click listener of every row and of the back button, so onClick
     * dispatches them all by view id.
     */
    private void initView() {
        TextView title = (TextView) findViewById(R.id.tv_head_title);
        title.setText("设置");
        RelativeLayout img_back = (RelativeLayout) findViewById(R.id.frag_title_head_back_img);
        img_back.setOnClickListener(this);
        mData = (LinearLayout) findViewById(R.id.updata_data);
        mData.setOnClickListener(this);
        LinearLayout mPhone = (LinearLayout) findViewById(R.id.updata_phone_number);
        mPhone.setOnClickListener(this);
        mHead = (LinearLayout) findViewById(R.id.updata_head);
        mHead.setOnClickListener(this);
        mLoginOut = (LinearLayout) findViewById(R.id.logout);
        mLoginOut.setOnClickListener(this);
        mUpdataPass = (LinearLayout) findViewById(R.id.updata_psd);
        mUpdataPass.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The row with id updata_phone_number opens the detailed data screen, not a
            // phone-number screen.
            case R.id.updata_phone_number://详细资料
                Intent detailsIntent = new Intent(UserSettingActivity.this, DetailsDataSettingActivity.class);
                startActivity(detailsIntent);
                break;
            case R.id.updata_data://基础资料
                Intent basicIntent = new Intent(UserSettingActivity.this, BasicDataSettingActivity.class);
                startActivity(basicIntent);
                break;
            case R.id.updata_head://修改头像
                Intent mUpHead = new Intent(UserSettingActivity.this, AvatarActivity.class);
                startActivity(mUpHead);
                break;
            case R.id.updata_psd:
                Intent mPass = new Intent(UserSettingActivity.this, UpdataPsdActivity.class);
                startActivity(mPass);
                break;
            // Logout does not ask for confirmation; the server request starts at once.
            case R.id.logout:
                initLoginOut();
                break;
            case R.id.frag_title_head_back_img:
                finish();
                break;
        }
    }

    /**
     * Closes the progress dialog in both callbacks, so it is shown only while the logout request
     * is in flight.
     */
    private void initLoginOut() {
        buildProgressDialog();
        OkHttpUtils.get()
                .url(NetHost.getHs().getLoginOut())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        cancelProgressDialog();
                        // On a network failure the user stays logged in locally and remains on
                        // this screen.
                        Toast.makeText(UserSettingActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.LogD("退出登录", response);
                        cancelProgressDialog();
                        LoginOutBean mBean = JsonData.JsonLoginOut(response);
                        if (IsNull.getUnNullBody(mBean)) {
                            if (mBean.getC() == 0) {
                                // Local session values are removed only after the server confirms
                                // the logout.
                                SPUtils.remove(UserSettingActivity.this, "uid");
                                SPUtils.remove(UserSettingActivity.this, "head");
                                Toast.makeText(UserSettingActivity.this, "退出登录", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(UserSettingActivity.this, LoginActivity.class);
                                startActivity(intent);
                                // Finishing here removes the settings screen from the back stack,
                                // so pressing back from the login screen does not return to it.
                                finish();

                            } else {
                                // Any non-zero code goes to ErrorCodeUtils, and the stored session
                                // values stay in place.
                                ErrorCodeUtils.getErrorCode(mBean.getC(), UserSettingActivity.this);
                            }
                        }
                    }
                });
    }

}
