/*
 * Lists the jobs of one volunteer item, whose id arrives as the "id" intent extra. On every resume
 * the screen checks the network and fetches that item's details. It then sets a new
 * VolunteerJoinAdapter built from the item's job list, the same id and this activity. Non-zero
 * codes go to ErrorCodeUtils.
 */
package travel.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import travel.adapter.VolunteerJoinAdapter;
import travel.bean.VolunteerDetailsBean;
import travel.laitang.com.travel.R;
import travel.pares.JsonData;
import travel.utils.ErrorCodeUtils;
import travel.utils.IntentUtils;
import travel.utils.IsNull;
import travel.utils.NetHost;

public class ChoiceJobActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Public field. Each successful reply replaces it with the job list from the fetched details.
     */
    public List<VolunteerDetailsBean.DBean.JobsBean> mList;
    private String mid;
    private ListView mListView;
    private VolunteerJoinAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_job);
        // Read once in onCreate and reused as the id parameter by every later request.
        mid = getIntent().getStringExtra("id");
        initView();
    }

    /**
     * Refetches on every resume, so coming back from another screen reloads the jobs and rebuilds
     * the adapter. With no network, only a toast is shown and the current list stays.
     */
    @Override
    protected void onResume() {
        super.onResume();
        boolean isNet = IntentUtils.isNetworkAvailable(this);
        if (isNet) {
            initData();
        } else {
            NetDialog(this);
        }
    }

    private void initData() {
        buildProgressDialog();
        OkHttpUtils
                .get()
                .url(NetHost.getHs().getVOLUNTEER_DETAILS())
                .addParams("id", mid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        cancelProgressDialog();
                        Toast.makeText(ChoiceJobActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        cancelProgressDialog();
                        // The whole reply is parsed straight into the bean, with no separate read
                        // of c. If IsNull rejects the bean, the list is left unchanged.
                        VolunteerDetailsBean mBean = JsonData.JsonDetails(response);
                        if (IsNull.getUnNullBody(mBean)) {
                            if (mBean.getC() == 0) {
                                mList = mBean.getD().getJobs();
                                // A new adapter is built on each success rather than refreshing an
                                // existing one.
                                mListView.setAdapter(new VolunteerJoinAdapter(ChoiceJobActivity.this, mList, mid));
                            } else {
                                ErrorCodeUtils.getErrorCode(mBean.getC(), ChoiceJobActivity.this);
                            }
                        }
                    }
                });
    }

    private void initView() {
        TextView mTitle = (TextView) findViewById(R.id.tv_head_title);
        mTitle.setText("选择岗位");
        RelativeLayout img_back = (RelativeLayout) findViewById(R.id.frag_title_head_back_img);
        img_back.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.volunteer_join_list);
        // Removes the divider lines between rows.
        mListView.setDivider(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_title_head_back_img:
                finish();
                break;
        }
    }
}
