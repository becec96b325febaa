/*
 * Shows the user's service records in a pull-to-refresh list, loaded page by page from
 * NetHost.getService() with a p parameter. page and isFlag together choose the mode: pull-down and
 * onResume set page 1 and replace mode, and pull-up raises page and sets append mode. getNetState
 * then requests that page or shows the no-network dialog. The answer reaches the handler as
 * message 0, which merges its rows into mList, rebuilds the adapter and scrolls to the first new
 * row. A result with no rows shows the empty view only while nothing has been loaded yet.
 */
package travel.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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

import travel.adapter.MyServiceDurationAdapter;
import travel.bean.MeServiceHourBean;
import travel.laitang.com.travel.R;
import travel.pares.JsonData;
import travel.utils.ErrorCodeUtils;
import travel.utils.IntentUtils;
import travel.utils.IsNull;
import travel.utils.NetHost;

public class MyServiceDurationActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Pull-to-refresh wrapper; its inner ListView is reached through getRefreshableView().
     */
    private PullToRefreshListView mListView;
    /**
     * Null until the first result with rows; after that it holds every row loaded since the last
     * replace.
     */
    private List<MeServiceHourBean.DBean.ListBean> mList;
    /**
     * 1-based page number, sent as p.
     */
    private int page = 1;
    /**
     * True for a pull-up (append), false for a pull-down or onResume (replace).
     */
    private boolean isFlag = false;
    /**
     * Empty-state view, shown instead of the list only while no rows have ever been loaded.
     */
    private LinearLayout mNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_my_service_duration);
        initView();

        initRefresh();
    }

    private void initRefresh() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                isFlag = false;
                getNetState();
                // The label records when the pull started, not when the answer arrives;
                // getLoadingLayoutProxy(true, false) sets it on the top pull-down layout only.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
                mListView.getLoadingLayoutProxy(true, false)
                        .setLastUpdatedLabel("上次刷新时间：" + simpleDateFormat.format(new Date(System.currentTimeMillis())));

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, with pages 1 and 2 shown, a pull-up asks for p=3 in append mode.
                page++;
                isFlag = true;
                getNetState();
            }
        });
    }

    @Override
    protected void onResume() {
        // Loads page 1 in replace mode on first show and on every return.
        super.onResume();
        page = 1;
        isFlag = false;
        getNetState();
    }

    private void getNetState() {
        boolean isNet = IntentUtils.isNetworkAvailable(this);

        // Without a network no request is sent, so page keeps the value the caller just set, and a
        // pull-up made offline has still advanced it.
        if (isNet) {
            initData();
        } else {
            NetDialog(this);
        }
    }

    private void initData() {
        // The dialog is closed in both onError and onResponse.
        buildProgressDialog();
        GetBuilder builder = OkHttpUtils.get();
        NetHost.getHs();
        builder.url(NetHost.getService())
                .addParams("p", "" + page)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancelProgressDialog();
                mListView.onRefreshComplete();
                if (isFlag) {
                    // Undoes the pull-up's page++, so the next pull-up asks for the same page; a
                    // failed pull-down keeps page at 1.
                    page--;
                }
                Toast.makeText(MyServiceDurationActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String respose, int id) {
                cancelProgressDialog();
                try {
                    // A nonzero c goes to ErrorCodeUtils and posts nothing, so the list stays as
                    // it was.
                    int c = new JSONObject(respose).getInt("c");
                    if (c == 0) {
                        MeServiceHourBean mBean = JsonData.JsonServiceHour(respose);
                        if (IsNull.getUnNullBody(mBean)) {
                            if (mBean.getC() == 0) {
                                handler.obtainMessage(0, mBean).sendToTarget();
                            }
                        }
                    } else {
                        ErrorCodeUtils.getErrorCode(c, MyServiceDurationActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    MeServiceHourBean mBean = (MeServiceHourBean) msg.obj;
                    List<MeServiceHourBean.DBean.ListBean> list = mBean.getD().getList();
                    if (IsNull.getUnNullBody(mBean)) {
                        if (mBean.getC() == 0 && list.size() > 0) {
                            mListView.setVisibility(View.VISIBLE);
                            mNoData.setVisibility(View.GONE);
                            // Append only when mList already exists; a pull-up before any rows
                            // have loaded falls through to the replace branch.
                            if (isFlag && mList != null) {
                                mList.addAll(list);
                            } else {
                                // mList is created on the first result that has rows.
                                if (mList == null) {
                                    mList = new ArrayList<>();
                                } else {
                                    mList.clear();
                                }
                                mList.addAll(list);
                            }
                            MyServiceDurationAdapter adapter = new MyServiceDurationAdapter(MyServiceDurationActivity.this,
                                    mList);
                            mListView.setAdapter(adapter);
                            // Selects the first row of the newest page: with 10 rows shown and 10
                            // appended, mList has 20 and the selection is 20 - 10 = 10; a replaced
                            // page of 10 gives 10 - 10 = 0.
                            mListView.getRefreshableView().setSelection(mList.size() - list.size());
                        } else {
                            // Once rows exist, an empty page leaves them shown, and a pull-up's
                            // page++ is kept.
                            if (mList == null) {
                                mListView.setVisibility(View.GONE);
                                mNoData.setVisibility(View.VISIBLE);
                            }
                        }
                        // Stops the pull indicator; it is reached only when the bean passes the
                        // null check.
                        mListView.onRefreshComplete();
                    }
                    break;
            }
        }
    };

    /*
    * 初始化布局
    * */
    private void initView() {
        TextView mTitle = (TextView) findViewById(R.id.tv_head_title);
        mTitle.setText("我的服务时长");
        // The title bar's back area, handled in onClick.
        RelativeLayout img_back = (RelativeLayout) findViewById(R.id.frag_title_head_back_img);
        img_back.setOnClickListener(this);

        // The list reads the activity's layout, set in onCreate before initView runs.
        mListView = (PullToRefreshListView) findViewById(R.id.recycler_view_my_service_duration);

        mNoData = (LinearLayout) findViewById(R.id.wait_not_data);
        TextView tishi = (TextView) findViewById(R.id.tishi);
        tishi.setText("您还没有参加过的服务项目");
    }

    /*
    *点击事件
    * */
    @Override
    public void onClick(View v) {
        // Only the back area is handled; it closes this screen.
        switch (v.getId()) {
            case R.id.frag_title_head_back_img:
                finish();
                break;
        }
    }
}
