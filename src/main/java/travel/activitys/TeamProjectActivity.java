/*
 * Shows a paged, pull-to-refresh list of the projects of one group, whose id and title arrive as
 * Intent extras. onResume and pull-down reset to page 1 and reload, while pull-up raises the page
 * and sets isFlag so the next result is appended rather than replacing the list. initData sends a
 * GET with the id and page, and an answer with c == 0 goes through handler, which merges it into
 * mList and rebuilds the adapter. page and isFlag are shared by the refresh callbacks, the request
 * callback and the handler, so each trigger sets both before calling initData.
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

import travel.adapter.TeamProjectAdapter;
import travel.bean.TeamProjectBean;
import travel.laitang.com.travel.R;
import travel.pares.JsonData;
import travel.utils.ErrorCodeUtils;
import travel.utils.IntentUtils;
import travel.utils.IsNull;
import travel.utils.LogUtil;
import travel.utils.NetHost;

public class TeamProjectActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshListView mListView;
    private String id;
    private String title;
    /**
     * One-based page number sent as "p"; pull-up raises it before the request, and a failed append
     * lowers it again so the same page is asked for on the next pull.
     */
    private int page = 1;
    /**
     * True while the pending load is an append from pull-up; false means the answer replaces
     * whatever mList holds.
     */
    private boolean isFlag = false;
    /**
     * Stays null until the first non-empty page arrives; it backs both the adapter and the
     * item-click lookup.
     */
    private List<TeamProjectBean.DBean.ListBean> mList;
    private LinearLayout mNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_project);
        initView();
        initRefresh();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a network nothing is requested and page and isFlag keep their old values; only
        // the dialog is shown.
        boolean isNet = IntentUtils.isNetworkAvailable(this);
        if (isNet) {
            // Coming back to the screen always starts again from page 1 and replaces the list, so
            // earlier appended pages are dropped.
            page = 1;
            isFlag = false;
            initData();
        } else {
            NetDialog(this);
        }

    }

    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(TeamProjectActivity.this, VolunteerProjectDetailsActivity.class);
                // Position is shifted by one because the refreshable list carries the pull header
                // as its first row, so position 1 is mList index 0.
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
                initData();
                // The label records the moment the pull starts, not the moment the answer arrives,
                // since initData returns before the request finishes.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
                mListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间：" + simpleDateFormat.format(new Date(System.currentTimeMillis())));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is raised before the request, e.g. from 2 to 3, and onError takes it
                // back to 2 if the load fails.
                page++;
                isFlag = true;
                initData();
            }
        });
    }

    private void initData() {
        // The progress dialog is closed in both callbacks, so each request opens and closes
        // exactly one.
        buildProgressDialog();
        GetBuilder builder = OkHttpUtils.get();
        NetHost.getHs();
        // The group id comes from the launching Intent and may be null if the extra was not given;
        // the page number is sent as text.
        builder.url(NetHost.getTeamProject()).addParams("id", id).addParams("p", "" + page).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancelProgressDialog();
                mListView.onRefreshComplete();
                // Only an append undoes its page increment, because a refresh has already set page
                // to 1.
                if (isFlag) {
                    page--;
                }
                Toast.makeText(TeamProjectActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                cancelProgressDialog();
                // The pull ends on every answer, whatever its c or body.
                mListView.onRefreshComplete();
                LogUtil.LogE("志愿团体里的团体项目列表：", response);
                TeamProjectBean mBean = JsonData.JsonTeamProject(response);
                // A bean the helper reports as empty is only logged; a non-zero c goes to
                // ErrorCodeUtils and leaves the list as it was.
                if (IsNull.getUnNullBody(mBean)) {
                    if (mBean.getC() == 0) {
                        // The bean goes to handler with what 0, which updates the views through
                        // the handler's looper.
                        handler.obtainMessage(0, mBean).sendToTarget();
                    } else {
                        ErrorCodeUtils.getErrorCode(mBean.getC(), TeamProjectActivity.this);
                    }
                } else {
                    LogUtil.LogE("志愿团体里的团体项目列表数据有问题", "...");
                }
            }
        });
    }

    private void initView() {
        // Both extras are read once here; initData reuses id for every page request.
        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        TextView mTitle = (TextView) findViewById(R.id.tv_head_title);
        // A missing title gives a fixed fallback heading instead of one built from the title.
        if (title != null) {
            mTitle.setText(title + "的项目");
        } else {
            mTitle.setText("暂无项目");
        }
        RelativeLayout mBack = (RelativeLayout) findViewById(R.id.frag_title_head_back_img);
        mBack.setOnClickListener(this);

        mListView = (PullToRefreshListView) findViewById(R.id.team_project_list);
        // Turns off pull triggered by overscroll, so refreshing only starts from an explicit pull.
        mListView.setPullToRefreshOverScrollEnabled(false);
        mNoData = (LinearLayout) findViewById(R.id.wait_not_data);
    }

    /**
     * Built with the no-argument constructor in a field initializer, so it binds to the looper of
     * the thread creating the activity; only what 0 is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    TeamProjectBean mBean = (TeamProjectBean) msg.obj;
                    List<TeamProjectBean.DBean.ListBean> list = mBean.getD().getList();
                    if (IsNull.getUnNullBody(mBean)) {
                        // A non-empty page shows the list and hides the empty view.
                        if (mBean.getC() == 0 && list.size() > 0) {
                            mListView.setVisibility(View.VISIBLE);
                            mNoData.setVisibility(View.GONE);
                            // Appends only when pulling up onto an existing list; otherwise the
                            // list is created or cleared and filled, e.g. two pages of 10 give 20
                            // rows, while a refresh gives 10.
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
                            // A fresh adapter is built over the whole mList each time rather than
                            // notifying the old one.
                            TeamProjectAdapter mAdapter = new TeamProjectAdapter(TeamProjectActivity.this, mList);
                            mListView.setAdapter(mAdapter);
                        } else if (mList == null) {
                            mListView.setVisibility(View.GONE);
                            mNoData.setVisibility(View.VISIBLE);

                        }
                        // The pull is ended here a second time; onResponse has already ended it.
                        mListView.onRefreshComplete();

                    }

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.frag_title_head_back_img:
                finish();
                break;
        }
    }
}
