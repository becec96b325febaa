/*
 * Shows a paged news list that reloads its first page each time the screen resumes, loads the next
 * page on pull-up and opens a detail screen for a tapped row. Pulls and resumes set page and
 * isFlag, then getNetState checks connectivity and calls initData, which fetches one page with
 * OkHttpUtils. The callback checks c in the raw JSON, builds the bean with JsonData.JsonNews and
 * hands it to handler, which merges it into list and binds a new adapter. isFlag is set before
 * each request, and both onError and the handler use it to decide whether the answer is an
 * appended page.
 */
package travel.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import travel.adapter.NewsAndTrendsAdapter;
import travel.bean.NewsBean;
import travel.laitang.com.travel.R;
import travel.pares.JsonData;
import travel.utils.ErrorCodeUtils;
import travel.utils.IntentUtils;
import travel.utils.IsNull;
import travel.utils.LogUtil;
import travel.utils.NetHost;

/**
 * 新闻动态
 */

public class NewsAndTrendsActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTitle;
    private PullToRefreshListView mListView;
    /**
     * Rows shown, in server order across pages. It stays null until the first non-empty page
     * arrives, and item clicks read it by position.
     */
    private List<NewsBean.DBean> list;
    /**
     * Page number sent as p. It starts at 1; pull-down and resume reset it to 1, and pull-up adds
     * one.
     */
    private int page = 1;
    /**
     * True while the latest request came from a pull-up.
     */
    private boolean isFlag = false;
    private SimpleDateFormat simpleDateFormat;
    /**
     * Built during construction on the main thread, so messages from the request callback are
     * handled on that thread, where the views may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    NewsBean mBean = (NewsBean) msg.obj;
                    List<NewsBean.DBean> mList = mBean.getD();
                    // The rows change only for a bean that passes IsNull and carries c 0 with at
                    // least one row; an empty page leaves the rows shown as they were.
                    if (IsNull.getUnNullBody(mBean)) {
                        if (mBean.getC() == 0) {
                            if (mList.size() > 0) {
                                // isFlag true means a pull-up, so the page is appended to the list
                                // held. Otherwise, or with no list yet, the list is replaced, and is
                                // created on first use.
                                if (isFlag == true && list != null) {
                                    list.addAll(mList);
                                } else {
                                    if (list == null) {
                                        list = new ArrayList<>();
                                    } else {
                                        list.clear();
                                    }
                                    list.addAll(mList);
                                }
                                // A new adapter is built for each page rather than notifying the
                                // old one.
                                NewsAndTrendsAdapter adapter = new NewsAndTrendsAdapter(NewsAndTrendsActivity.this, list);
                                mListView.setAdapter(adapter);
                                // Selection moves to the first row of the new page. With 10 rows
                                // held and 10 more appended, 20 - 10 = 10; after a replace it is
                                // 0.
                                mListView.getRefreshableView().setSelection(list.size() - mList.size());
                            }
                        }
                        // onResponse has already released the pull indicator on every answer.
                        mListView.onRefreshComplete();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_and_trends);
        // No request is made here, because onResume follows onCreate and loads page 1. initView
        // must run first, since both listener setups use mListView.
        initView();
        initRefreshListener();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 on every resume and replaces the rows, so returning from a detail after
        // a pull-up does not append that page again.
        page = 1;
        isFlag = false;
        getNetState();
    }

    private void getNetState() {
        // Without a network no request is sent, and NetDialog is shown instead.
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
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(NewsAndTrendsActivity.this, NewsDetailsActivity.class);
                // i - 1 turns the list view position into an index into list, with position 0
                // being a row ahead of the data. The screen title, row title and raw publish time
                // go as extras that NewsDetailsActivity reads in initView.
                intent.putExtra("info_id", list.get(i - 1).getInfo_id());
                intent.putExtra("title", mTitle.getText().toString());
                intent.putExtra("list_title", list.get(i - 1).getInfo_title());
                intent.putExtra("time", list.get(i - 1).getPublish_time());
                startActivity(intent);
            }
        });
    }

    private void initRefreshListener() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                isFlag = false;
                getNetState();
                // The last-updated label is set only on the top loading layout (true, false), to
                // the time of this pull.
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
                mListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间：" + simpleDateFormat.format(new Date(System.currentTimeMillis())));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page is raised before the request, so initData sends the next page number;
                // onError takes it back if the request fails.
                page++;
                isFlag = true;
                getNetState();
            }
        });
    }

    private void initData() {
        // The progress dialog opened here is closed in both onError and onResponse.
        buildProgressDialog();
        OkHttpUtils.get()
                .url(NetHost.getHs().getNews())
                .addParams("id", "20361")
                .addParams("p", page + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        cancelProgressDialog();
                        mListView.onRefreshComplete();
                        // A failed pull-up steps back, so the next one asks for the same page.
                        if (isFlag) {
                            page--;
                        }
                        Toast.makeText(NewsAndTrendsActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        cancelProgressDialog();
                        // The pull ends on every answer, whatever its c or body.
                        mListView.onRefreshComplete();
                        try {
                            JSONObject obj = new JSONObject(response);
                            // c is read from the raw JSON first. A nonzero c goes to
                            // ErrorCodeUtils and no bean is built, and JSON that cannot be parsed
                            // only prints a stack trace, so the rows stay unchanged either way.
                            int c = obj.getInt("c");
                            if (c == 0) {
                                NewsBean mBean = JsonData.JsonNews(response);
                                if (IsNull.getUnNullBody(mBean)) {
                                    if (mBean.getC() == 0) {
                                        // The bean is passed to handler rather than applied here,
                                        // so list and the adapter are changed only in
                                        // handleMessage.
                                        handler.obtainMessage(0, mBean).sendToTarget();
                                    }
                                } else {
                                    LogUtil.LogD("新闻动态列表为空：", "");
                                }
                            } else {
                                ErrorCodeUtils.getErrorCode(c, NewsAndTrendsActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initView() {
        // Every view is looked up once here. mListView must be set before initRefreshListener and
        // initListener run.
        mTitle = (TextView) findViewById(R.id.tv_head_title);
        mTitle.setText("新闻动态");
        RelativeLayout img_back = (RelativeLayout) findViewById(R.id.frag_title_head_back_img);
        img_back.setOnClickListener(this);
        mListView = (PullToRefreshListView) findViewById(R.id.recycler_view_news_and_trends);
    }

    @Override
    public void onClick(View v) {
        // Only the back area is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.frag_title_head_back_img:
                finish();
                break;
        }
    }
}
