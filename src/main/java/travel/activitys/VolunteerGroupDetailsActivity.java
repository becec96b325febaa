/*
 * Shows one volunteer group's details, loaded by the "id" extra, and lets the user ask to join it.
 * On each resume, initData sends a GET with that id. When the response's "c" is 0, it is parsed
 * and posted through handler to the main looper, which stores it in mBean and fills the views. The
 * field c and mBean then decide which extras the two link buttons forward. The join button opens a
 * password dialog. Confirming with a stored non-zero uid sends the typed text from initJoinData,
 * and success shows a centered popup that dims the window until it is dismissed.
 */
package travel.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.liji.circleimageview.CircleImageView;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import travel.bean.GroupDetailsBean;
import travel.bean.VolunteerGroupJoinBean;
import travel.fragment.register.LoginActivity;
import travel.laitang.com.travel.R;
import travel.pares.JsonData;
import travel.utils.ErrorCodeUtils;
import travel.utils.IntentUtils;
import travel.utils.IsNull;
import travel.utils.LogUtil;
import travel.utils.NetHost;
import travel.utils.SPUtils;

/**
 * 团体详情
 */
public class VolunteerGroupDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bound to the looper of the thread that constructs the activity, so view updates from a
     * parsed response run there. Message what 0 carries a GroupDetailsBean and is the only case
     * handled. This is also the only place the field mBean is assigned.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    mBean = (GroupDetailsBean) msg.obj;
                    // IsNull.getUnNullBody guards against a null bean, and the views are filled
                    // only when getC() is also 0.
                    if (IsNull.getUnNullBody(mBean)) {
                        if (mBean.getC() == 0) {
                            // A null or empty avatar URL falls back to the bundled logo; fit()
                            // scales the downloaded image to the view's bounds.
                            if (mBean.getD().getAvatar() != null && !mBean.getD().getAvatar().isEmpty()) {
                                Picasso.with(VolunteerGroupDetailsActivity.this).load(mBean.getD().getAvatar()).fit().into(mGroupImg);
                            } else {
                                Picasso.with(VolunteerGroupDetailsActivity.this).load(R.mipmap.logo).into(mGroupImg);
                            }
                            mDistrict.setText(mBean.getD().getDistrict());
                            mName.setText(mBean.getD().getName());
                            mGroupAddress.setText(mBean.getD().getAddr());
                            mGroupData.setText(mBean.getD().getBuild_date());
                            mGroupLinkman.setText(mBean.getD().getLinkman());
                            mGroupNumber.setText(mBean.getD().getMembers());
                            // Only "1" changes the join button label; any other value leaves the
                            // layout's text, and a later reload never changes the label back.
                            if (mBean.getD().getIs_join().equals("1")) {
                                mJoin.setText("您已加入");
                            }
                            // Mobile_public "0" shows a placeholder instead of the number; any
                            // other value shows getMobile().
                            if (mBean.getD().getMobile_public().equals("0")) {
                                mGroupPhone.setText("未公开");
                            } else {
                                mGroupPhone.setText(mBean.getD().getMobile());

                            }
                            // Join_type values "0" to "3" each pick one of four join-policy
                            // labels; any other value leaves the previous text in place.
                            if (mBean.getD().getJoin_type().equals("0")) {
                                mGroupJoin.setText("验证信息加入（需审核申请）");
                            } else if (mBean.getD().getJoin_type().equals("1")) {
                                mGroupJoin.setText("允许任何人加入（无需审核）");
                            } else if (mBean.getD().getJoin_type().equals("2")) {
                                mGroupJoin.setText("拒绝任何人加入");
                            } else if (mBean.getD().getJoin_type().equals("3")) {
                                mGroupJoin.setText("免审加入（需要填写免审密码）");
                            }
                        }
                    }
                    break;

            }
        }
    };
    private CircleImageView mGroupImg;
    private TextView mName;
    private TextView mDistrict;
    private TextView mGroupAddress;
    private TextView mGroupData;
    private TextView mGroupNumber;
    private TextView mGroupLinkman;
    private TextView mGroupPhone;
    private TextView mGroupJoin;
    /**
     * Password field of the most recently built join dialog; initJoinData reads its text, so
     * initDialog must have run first.
     */
    private EditText ed;
    private TextView mJoin;
    private TextView mService;
    private TextView mVolunteer;
    /**
     * Group id from the launching intent's "id" extra. It is sent as "id" when loading details and
     * as "org_id" when joining, and it is forwarded to TeamProjectActivity.
     */
    private String id;

    private GroupDetailsBean mBean;
    private AlertDialog.Builder builder;
    /**
     * Holds the "c" value of the latest details response, and onClick forwards bean data only when
     * it is 0. The join request keeps its own local value and leaves this field alone.
     */
    public int c;
    /**
     * Latest success popup, kept in a field so its own dismiss button can close it.
     */
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer_group_details);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        LogUtil.LogE("@@@id:", id);
        // Only views are bound here; loading waits for onResume, so it also runs again after
        // returning from other screens.
        initView();
    }

    /**
     * Shows the progress dialog, then GETs the details URL with the group id, and both callbacks
     * close the dialog first. A response whose "c" is 0 is parsed by JsonData and posted to
     * handler when the bean is non-null with getC() 0. Non-zero values go to ErrorCodeUtils, and
     * malformed JSON is only printed.
     */
    private void initData() {
        buildProgressDialog();
        GetBuilder builder = OkHttpUtils.get();
        NetHost.getHs();
        builder.url(NetHost.getrGroupDetails()).addParams("id", id).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancelProgressDialog();
                Toast.makeText(VolunteerGroupDetailsActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                cancelProgressDialog();
                LogUtil.LogD("团体详情数据：", response);

                try {
                    JSONObject obj = new JSONObject(response);
                    // Stored in the field before parsing, so onClick sees the latest value even
                    // when parsing yields nothing.
                    c = obj.getInt("c");
                    if (c == 0) {
                        GroupDetailsBean mBean = JsonData.JsonGroupDetails(response);
                        if (IsNull.getUnNullBody(mBean)) {
                            if (mBean.getC() == 0) {
                                handler.obtainMessage(0, mBean).sendToTarget();
                            }
                        }
                    } else {
                        ErrorCodeUtils.getErrorCode(c, VolunteerGroupDetailsActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the details and join label are fetched again whenever the user
        // comes back, for example after logging in. Without a network, only NetDialog is shown.
        boolean isNet = IntentUtils.isNetworkAvailable(this);
        if (isNet) {
            initData();
        } else {
            NetDialog(this);
        }
    }

    private void initView() {
        // The back bar, the join button and the two links share onClick and are matched by id; the
        // other views only display data.
        TextView mTitle = (TextView) findViewById(R.id.xiangqing_title);
        mTitle.setText("团体详情");
        RelativeLayout mBack = (RelativeLayout) findViewById(R.id.xiangqing_back);
        mBack.setOnClickListener(this);

        mJoin = (TextView) findViewById(R.id.tv_my_join_volunteer_group_details);
        mJoin.setOnClickListener(this);

        mVolunteer = (TextView) findViewById(R.id.tv_link_volunteer_group_details);
        mVolunteer.setOnClickListener(this);

        mService = (TextView) findViewById(R.id.tv_link_volunteer_group_details_evaluate);
        mService.setOnClickListener(this);

        mGroupImg = (CircleImageView) findViewById(R.id.group_head);
        mDistrict = (TextView) findViewById(R.id.district);
        mGroupData = (TextView) findViewById(R.id.group_data);
        mGroupNumber = (TextView) findViewById(R.id.group_number);
        mGroupAddress = (TextView) findViewById(R.id.group_address);
        mGroupJoin = (TextView) findViewById(R.id.group_join);
        mGroupLinkman = (TextView) findViewById(R.id.group_linkman);
        mGroupPhone = (TextView) findViewById(R.id.group_phone);
        mName = (TextView) findViewById(R.id.group_name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xiangqing_back:
                finish();
                break;
            //志愿者风采》志愿者服务项目被点击
            case R.id.tv_link_volunteer_group_details:

                Intent intent = new Intent(VolunteerGroupDetailsActivity.this, TeamProjectActivity.class);

                // Extras are added only when a bean has been loaded and its id and name are
                // non-null; otherwise TeamProjectActivity starts with no extras. The forwarded id
                // is this activity's extra, not the bean's.
                if (c == 0) {
                    if (mBean != null) {
                        if (mBean.getD().getId() != null && mBean.getD().getName() != null) {
                            intent.putExtra("id", id);
                            intent.putExtra("title", mBean.getD().getName());
                        }

                    }
                }
                startActivity(intent);
                break;
            case R.id.tv_link_volunteer_group_details_evaluate:  //TA的服务》TA的服务被点击
                Intent mIntent = new Intent(VolunteerGroupDetailsActivity.this, VolunteerGroupDetailsEvaluateActivity.class);

                // Passes the three score parts as t1, t2 and t3 when a loaded bean has a score
                // object; otherwise the evaluate screen opens without them.
                if (c == 0) {
                    if (mBean != null) {
                        if (mBean.getD().getScore() != null) {
                            mIntent.putExtra("t1", mBean.getD().getScore().getT1());
                            mIntent.putExtra("t2", mBean.getD().getScore().getT2());
                            mIntent.putExtra("t3", mBean.getD().getScore().getT3());
                        }

                    }
                }
                startActivity(mIntent);
                break;
            case R.id.tv_my_join_volunteer_group_details:  //团体加入按钮被点击的时候创建对话框

                // Last case in the switch, so no break is needed.
                initDialog(v);

        }
    }

    /**
     * Builds a fresh dialog and a new password field on every click; the cancel button has no
     * listener and only closes the dialog.
     */
    private void initDialog(final View v) {
        View inflate = View.inflate(this, R.layout.dialog, null);
        ed = (EditText) inflate.findViewById(R.id.dialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(inflate);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //判断当前的登录状态,未登录时跳转登录页
                int userId = (int) SPUtils.get(VolunteerGroupDetailsActivity.this, "uid", 0);
                LogUtil.LogD("保存的用户登录id:", userId + "");
                if (IsNull.getUnNullBody(userId)) {
                    if (userId != 0) {
                        initJoinData(v);
                    } else {
                        Intent intent = new Intent(VolunteerGroupDetailsActivity.this,
                                LoginActivity.class);
                        startActivity(intent);
                    }
                }


            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Sends org_id and the dialog's typed text as pwd in a GET. When "c" is 0 and JsonGroupJoin
     * returns a non-null bean, the success popup is anchored on the clicked view v; other values
     * go to ErrorCodeUtils. The details are not fetched again here, so the join label changes only
     * on a later onResume.
     */
    private void initJoinData(final View v) {
        buildProgressDialog();
        GetBuilder builder = OkHttpUtils.get();
        NetHost.getHs();
        builder.url(NetHost.getJoinGroup())
                .addParams("org_id", id).addParams("pwd", ed.getText().toString()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancelProgressDialog();
                Toast.makeText(VolunteerGroupDetailsActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.LogE("@@@@", response);
                cancelProgressDialog();
                try {
                    JSONObject obj = new JSONObject(response);
                    // This local shadows the field c, so a join result never affects the checks in
                    // onClick.
                    int c = obj.getInt("c");
                    LogUtil.LogE("CCC", c + "");

                    if (c == 0) {
                        VolunteerGroupJoinBean mBean = JsonData.JsonGroupJoin(response);
                        if (IsNull.getUnNullBody(mBean)) {
                            showJoinSuccessPopup(v);
                        }
                    } else {
                        ErrorCodeUtils.getErrorCode(c, VolunteerGroupDetailsActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Wraps the layout in a popup, dims the window to half opacity and centers the popup over v's
     * window. The dismiss listener restores alpha to 1, so brightness comes back whichever way the
     * popup closes.
     */
    private void showJoinSuccessPopup(View v) {

        //实例化popupwindow
        View popup_view = LayoutInflater.from(VolunteerGroupDetailsActivity.this)
                .inflate(R.layout.alert_view_volunteer_group_details_layout, null);

        Button bt_dismiss = (Button) popup_view.findViewById(R.id.bt_disappear_alert_volunteer_group_img);
        bt_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        popupWindow = new PopupWindow(popup_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        setBackgroundAlpha(0.5f);//设置屏幕透明度

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(v,
                Gravity.CENTER, 0, 0);

        //popupWindow消失监听方法
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                /**
                 * 在这里实现屏幕变亮效果
                 */
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * 设置屏幕的透明度
     */

    public void setBackgroundAlpha(float bgAlpha) {
        // Changes the alpha of this activity's whole window, not a single view; 0.5 dims it and 1
        // restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);

    }
}
