/*
 * Shows a paged, pull-to-refresh list of the groups the user has joined, whose rows open the
 * group's detail screen. onResume and pull-down reset to page 1, pull-up raises the page and sets
 * isFlag to append, and all three go through getNetState, which loads only when a network is
 * available. initData sends a GET with the page and checks c in the raw JSON before parsing; a
 * good answer goes to handler, which merges the rows into mList and scrolls to the first new row.
 * page and isFlag are changed before the network check, so they are set even when no request goes
 * out.
 */
package travel.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import travel.adapter.MeVolunteerGroupAdapter;
import travel.bean.MeVolunteerGroupBean;
import travel.laitang.com.travel.R;
import travel.pares.JsonData;
import travel.utils.ErrorCodeUtils;
import travel.utils.IntentUtils;
import travel.utils.IsNull;
import travel.utils.NetHost;

public class UserJoinGroupActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshListView mListView;
    /**
     * One-based page number sent as "p"; onError lowers it again after a failed append.
     */
    private int page = 1;
    private List<MeVolunteerGroupBean.DBean.ListBean> mList;
    /**
     * True while the pending load is an append from pull-up; false means the answer replaces
     * mList.
     */
    private boolean isFlag = false;
    private LinearLayout mNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_join_group);
        initView();
        initRefresh();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        isFlag = false;
        // page and isFlag are already reset, so an offline resume still leaves them at page 1 and
        // replace.
        getNetState();
    }

    private void getNetState() {
        boolean isNet = IntentUtils.isNetworkAvailable(this);
        if (isNet) {
            initData();
        } else {
            NetDialog(this);
        }
    }

    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(UserJoinGroupActivity.this, VolunteerGroupDetailsActivity.class);
                // Position is shifted by one for the pull header row, so position 1 is mList index
                // 0.
                intent.putExtra("id", mList.get(position - 1).getId());
                startActivity(intent);
            }
        });
    }

    private void initRefresh() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                isFlag = false;
                getNetState();
                // The label records the time of the pull itself, not the arrival of the answer.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
                mListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间：" + simpleDateFormat.format(new Date(System.currentTimeMillis())));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is raised before the network check; with no network no request is sent
                // and the value stays raised.
                page++;
                isFlag = true;
                getNetState();
            }
        });
    }

    private void initData() {
        buildProgressDialog();
        GetBuilder builder = OkHttpUtils.get();
        NetHost.getHs();
        // Unlike the project list, only the page is sent; the server decides whose groups are
        // returned.
        builder.url(NetHost.getTuanTi()).addParams("p", "" + page).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancelProgressDialog();
                mListView.onRefreshComplete();
                // Only an append undoes its page increment, e.g. 3 back to 2, because a refresh
                // already uses page 1.
                if (isFlag) {
                    page--;
                }
                Toast.makeText(UserJoinGroupActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String respose, int id) {
                cancelProgressDialog();
                try {
                    // A body without an integer c throws JSONException, which is only printed, so
                    // neither the handler nor onRefreshComplete runs.
                    int c = new JSONObject(respose).getInt("c");
                    if (c == 0) {
                        // The body is parsed again into a bean, and the handler is reached only if
                        // the bean is present and its c is 0 again.
                        MeVolunteerGroupBean mBean = JsonData.JsonMeVolunteerGroup(respose);
                        if (IsNull.getUnNullBody(mBean)) {
                            if (mBean.getC() == 0) {
                                handler.obtainMessage(0, mBean).sendToTarget();
                            }
                        }
                    } else {
                        // Error codes go to ErrorCodeUtils; this path sends no message to the
                        // handler.
                        ErrorCodeUtils.getErrorCode(c, UserJoinGroupActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Bound to the looper of the thread creating the activity; only what 0 is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    MeVolunteerGroupBean mBean = (MeVolunteerGroupBean) msg.obj;
                    List<MeVolunteerGroupBean.DBean.ListBean> list = mBean.getD().getList();
                    if (IsNull.getUnNullBody(mBean)) {
                        if (mBean.getC() == 0 && list.size() > 0) {
                            mListView.setVisibility(View.VISIBLE);
                            mNoData.setVisibility(View.GONE);
                            // Appends only when pulling up onto an existing list; otherwise the
                            // list is created or cleared and then filled with this page.
                            if (isFlag && mList != null) {
                                mList.addAll(list);
                            } else {
                                if (mList == null) {
                                    mList = new ArrayList<>();
                                } else {
                                    mList.clear();
                                }
                                mList.addAll(list);
                            }
                            MeVolunteerGroupAdapter adapter = new MeVolunteerGroupAdapter(UserJoinGroupActivity.this, mList);
                            mListView.setAdapter(adapter);
                            // Scrolls to the first row of the new page: 10 shown plus 10 appended
                            // gives 20 - 10 = 10, and after a refresh the result is 0, the top.
                            mListView.getRefreshableView().setSelection(mList.size() - list.size());
                        } else {
                            // An empty page shows the empty view only when IsNull.getUnNullBody
                            // reports that mList has nothing, so an empty append keeps the rows
                            // already shown.
                            if (!IsNull.getUnNullBody(mList)) {
                                mListView.setVisibility(View.GONE);
                                mNoData.setVisibility(View.VISIBLE);
                            }
                        }
                        // Ends the pull for every message that reaches the handler with a bean the
                        // helper accepts.
                        mListView.onRefreshComplete();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void initView() {
        TextView mTitle = (TextView) findViewById(R.id.tv_head_title);
        mTitle.setText("我参加的团体");
        RelativeLayout img_back = (RelativeLayout) findViewById(R.id.frag_title_head_back_img);
        img_back.setOnClickListener(this);
        mListView = (PullToRefreshListView) findViewById(R.id.recycler_view_user_join_group);
        mListView.setPullToRefreshOverScrollEnabled(false);
        mNoData = (LinearLayout) findViewById(R.id.wait_not_data);
        TextView tishi = (TextView) findViewById(R.id.tishi);
        // The empty view is shared across screens, so its hint text is set here for this list.
        tishi.setText("您还没有参加过任何团体");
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
