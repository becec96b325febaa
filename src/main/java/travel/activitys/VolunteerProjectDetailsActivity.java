/*
 * Shows one volunteer project's details, loaded by the "id" extra, and leads on to its description
 * and to job choice. Each onResume checks the network and calls initData. When the GET response's
 * "c" is 0, it is parsed and posted through handler so the main looper stores mBean and fills the
 * views. The field c and mBean then decide whether the evaluate link forwards the memo, while the
 * join link always forwards the project id to ChoiceJobActivity.
 */
package travel.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.liji.circleimageview.CircleImageView;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import travel.bean.VolunteerDetailsBean;
import travel.laitang.com.travel.R;
import travel.pares.JsonData;
import travel.utils.ErrorCodeUtils;
import travel.utils.IntentUtils;
import travel.utils.IsNull;
import travel.utils.NetHost;

/**
 * 项目详情
 */
public class VolunteerProjectDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message what 0 carries a VolunteerDetailsBean and is the only case handled. This is the only
     * place the field mBean is set, and the views are filled only when the bean is non-null with
     * getC() 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    mBean = (VolunteerDetailsBean) msg.obj;
                    if (IsNull.getUnNullBody(mBean)) {
                        if (mBean.getC() == 0) {
                            // A null or empty avatar URL falls back to the bundled logo.
                            if (mBean.getD().getAvatar() != null && !mBean.getD().getAvatar().isEmpty()) {
                                Picasso.with(VolunteerProjectDetailsActivity.this).load(mBean.getD().getAvatar()).into(mHead);
                            } else {
                                Picasso.with(VolunteerProjectDetailsActivity.this).load(R.mipmap.logo).into(mHead);
                            }
                            mName.setText(mBean.getD().getOrg_name());
                            mAddress.setText(mBean.getD().getAddr());
                            mService.setText(mBean.getD().getService_tag());
                            mPeople.setText(mBean.getD().getObject());
                            // Both ranges join a start and an end with "-", so "a" and "b" show
                            // "a-b"; a null part prints as "null" through string concatenation.
                            mData.setText(mBean.getD().getSdate() + "-" + mBean.getD().getEdate());
                            mServiceData.setText(mBean.getD().getRsdate() + "-" + mBean.getD().getRedate());
                            mTime.setText(mBean.getD().getDesc());
                            // Only "1" relabels the join button; other values keep the layout
                            // text.
                            if (mBean.getD().getIs_join().equals("1")) {
                                mJoin.setText("您已加入");
                            }

                        }

                    }
                    break;
            }
        }
    };
    private String mid;
    private VolunteerDetailsBean mBean;
    private CircleImageView mHead;
    private TextView mName;
    private TextView mAddress;
    private TextView mService;
    private TextView mPeople;
    private TextView mData;
    private TextView mServiceData;
    private TextView mTime;
    /**
     * The latest response's "c" value, stored before parsing; the evaluate link forwards the memo
     * only when it is 0.
     */
    private int c;
    private TextView mEvaluate;
    private TextView mJoin;
    /**
     * Jobs list saved from each response whose "c" is 0; this class only stores it.
     */
    private List<VolunteerDetailsBean.DBean.JobsBean> mJob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer_project_details);
        Intent intent = getIntent();
        mid = intent.getStringExtra("id");
        initView();
    }

    private void getNetState() {
        boolean isNet = IntentUtils.isNetworkAvailable(this);
        if (isNet) {
            initData();
        } else {
            NetDialog(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from ChoiceJobActivity fetches the details and join
        // label again.
        getNetState();
    }

    /**
     * Both callbacks close the progress dialog first. Non-zero "c" goes to ErrorCodeUtils, and
     * malformed JSON is only printed.
     */
    private void initData() {
        buildProgressDialog();
        //get方法请求http连接开始初始化数据
        GetBuilder builder = OkHttpUtils.get();
        NetHost.getHs();
        builder.url(NetHost.getVOLUNTEER_DETAILS())
                .addParams("id", mid)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancelProgressDialog();
                Toast.makeText(VolunteerProjectDetailsActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                cancelProgressDialog();
                try {
                    JSONObject obj = new JSONObject(response);
                    c = obj.getInt("c");
                    if (c == 0) {
                        VolunteerDetailsBean mBean = JsonData.JsonDetails(response);
                        // Jobs are read from the local bean here, while the field mBean is filled
                        // later by handler.
                        mJob = mBean.getD().getJobs();
                        if (IsNull.getUnNullBody(mBean)) {
                            if (mBean.getC() == 0) {
                                handler.obtainMessage(0, mBean).sendToTarget();
                            }
                        }
                    } else {
                        ErrorCodeUtils.getErrorCode(c, VolunteerProjectDetailsActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView() {
        TextView mTitle = (TextView) findViewById(R.id.xiangqing_title);
        mTitle.setText("项目详情");
        RelativeLayout mBack = (RelativeLayout) findViewById(R.id.xiangqing_back);
        mBack.setOnClickListener(this);

        mJoin = (TextView) findViewById(R.id.tv_my_join_volunteer_project_details);
        mJoin.setOnClickListener(this);

        // The detail views are also registered as click targets, but onClick acts only on the back
        // bar, the evaluate link and the join button, so taps on them do nothing.
        mHead = (CircleImageView) findViewById(R.id.details_head);
        mHead.setOnClickListener(this);

        mName = (TextView) findViewById(R.id.details_name);
        mName.setOnClickListener(this);

        mAddress = (TextView) findViewById(R.id.details_address);
        mAddress.setOnClickListener(this);

        mService = (TextView) findViewById(R.id.details_service);
        mService.setOnClickListener(this);

        mPeople = (TextView) findViewById(R.id.details_people);
        mPeople.setOnClickListener(this);

        mData = (TextView) findViewById(R.id.details_data);
        mData.setOnClickListener(this);

        mServiceData = (TextView) findViewById(R.id.details_service_data);
        mServiceData.setOnClickListener(this);

        mTime = (TextView) findViewById(R.id.details_time);
        mTime.setOnClickListener(this);

        mEvaluate = (TextView) findViewById(R.id.tv_link_volunteer_group_details_evaluate);
        mEvaluate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xiangqing_back:
                finish();
                break;
            case R.id.tv_link_volunteer_group_details_evaluate:
                Intent mIntent = new Intent(VolunteerProjectDetailsActivity.this, VolunteerDescriptionaActivity.class);

                // Forwards the memo as "content" only once a bean is loaded and its memo is
                // non-null; otherwise the description screen opens without it.
                if (c == 0) {
                    if (IsNull.getUnNullBody(mBean)) {
                        if (IsNull.getUnNullBody(mBean.getD().getMemo())) {
                            mIntent.putExtra("content", mBean.getD().getMemo());
                        }

                    }
                }
                startActivity(mIntent);
                break;
            // Always forwards mid, whether or not the details have loaded.
            case R.id.tv_my_join_volunteer_project_details:
                Intent intent = new Intent(VolunteerProjectDetailsActivity.this, ChoiceJobActivity.class);
                intent.putExtra("id", mid);
                startActivity(intent);
                break;
        }
    }

}
