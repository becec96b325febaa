/*
 * Shows a paged list of news articles with a search box, an empty view and pull-to-refresh in both
 * directions. onCreate loads page 1 through getNetState, which calls initData only when a network
 * is present; pulls and the search icon call initData directly with a name and a page. initData
 * fetches one page, parses it with JsonData.JsonNewsArticle and hands a bean with c 0 to handler,
 * which appends to or replaces mList and binds a new adapter. page and isFlag are shared by the
 * pull listener, onError and handler, and are set before each request. A search re-registers the
 * pull listener so that later pulls carry the searched text.
 */
package travel.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import travel.adapter.NewsArticleAdapter;
import travel.bean.NewsArticleBean;
import travel.laitang.com.travel.R;
import travel.pares.JsonData;
import travel.utils.ErrorCodeUtils;
import travel.utils.IntentUtils;
import travel.utils.IsNull;
import travel.utils.LogUtil;
import travel.utils.NetHost;

/**
 * 新闻文章
 */

public class NewsArticleActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTitle;
    private PullToRefreshListView mListView;
    /**
     * Empty view, shown in place of the list only while no rows are held.
     */
    private LinearLayout linearLayout;
    /**
     * Rows shown, null until the first non-empty page. It is created in the same handler branch
     * that sets adapter, so adapter is non-null whenever mList is.
     */
    private List<NewsArticleBean.DBean> mList;
    private NewsArticleAdapter adapter;
    private int page = 1;
    private ImageView mSearch;
    private EditText mEdittext;
    /**
     * Stays at its initial value in the shown code; a search passes its text as a parameter
     * instead.
     */
    private String name = "";
    /**
     * True while the latest request came from a pull-up; onError and handler read it.
     */
    private boolean isFlag = false;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    NewsArticleBean mBean = (NewsArticleBean) msg.obj;
                    List<NewsArticleBean.DBean> list = mBean.getD();
                    if (IsNull.getUnNullBody(mBean)) {
                        // Rows arrive only with c 0 and a non-empty page, and the list then
                        // replaces the empty view.
                        if (mBean.getC() == 0 && list.size() > 0) {
                            mListView.setVisibility(View.VISIBLE);
                            linearLayout.setVisibility(View.GONE);
                            // isFlag true appends the page from a pull-up to the list held.
                            // Otherwise, or with no list yet, the list is replaced, and is created
                            // on first use.
                            if (isFlag == true && mList != null) {
                                mList.addAll(list);
                            } else {
                                if (mList == null) {
                                    mList = new ArrayList<>();
                                } else {
                                    mList.clear();
                                }
                                mList.addAll(list);
                            }
                            adapter = new NewsArticleAdapter(NewsArticleActivity.this, mList);
                            mListView.setAdapter(adapter);
                            // Selection goes to the first row of the new page. With 15 rows held
                            // and 5 appended, 20 - 5 = 15; after a replace it is 0.
                            mListView.getRefreshableView().setSelection(mList.size() - list.size());
                        } else {
                            // An empty or failed answer shows the empty view only when no rows are
                            // held, so pulling up past the last page keeps the loaded rows on
                            // screen.
                            if (!IsNull.getUnNullBody(mList)) {
                                mListView.setVisibility(View.GONE);
                                linearLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        mListView.onRefreshComplete();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_article);
        initView();
        // The first load starts before the listeners are set. initRefreshListener receives name,
        // so pulls use it until a search registers the listener again.
        getNetState();
        initRefreshListener(name);
        initListener();
    }

    private void getNetState() {
        boolean isNet = IntentUtils.isNetworkAvailable(this);
        if (isNet) {
            // Sends the name field and the current page. Only onCreate reaches initData through
            // this network check.
            initData(name, page);
        } else {
            NetDialog(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(NewsArticleActivity.this, NewsDetailsActivity.class);
                // i - 1 maps the clicked position to an index into mList, with position 0 being a
                // row before the data.
                intent.putExtra("info_id", mList.get(i - 1).getInfo_id());
                intent.putExtra("list_title", mList.get(i - 1).getInfo_title());
                intent.putExtra("time", mList.get(i - 1).getPublish_time());
                intent.putExtra("title", mTitle.getText().toString());
                startActivity(intent);
            }
        });
    }

    private void initData(String name, int page) {
        // The dialog opened here is closed in both onError and onResponse.
        buildProgressDialog();
        OkHttpUtils.get()
                .url(NetHost.getHs().getNews())
                .addParams("p", page + "")
                .addParams("name", name)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        cancelProgressDialog();
                        mListView.onRefreshComplete();
                        // A failed pull-up steps the screen's page back (the parameter page hides
                        // it here), so the next one asks for the same page.
                        if (isFlag) {
                            NewsArticleActivity.this.page--;
                        }
                        Toast.makeText(NewsArticleActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        cancelProgressDialog();
                        // The pull ends on every answer, whatever its c or body.
                        mListView.onRefreshComplete();
                        LogUtil.LogD("新闻文章列表：",response);
                        // c is read from the parsed bean rather than the raw JSON, and any nonzero
                        // c goes to ErrorCodeUtils.
                        NewsArticleBean mBean = JsonData.JsonNewsArticle(response);
                        if (IsNull.getUnNullBody(mBean)) {
                            if (mBean.getC() == 0) {
                                handler.obtainMessage(0, mBean).sendToTarget();
                            } else {
                                ErrorCodeUtils.getErrorCode(mBean.getC(), NewsArticleActivity.this);
                            }
                        } else {
                            LogUtil.LogD("新闻文章列表数据有问题：", "");
                        }
                    }
                });
    }

    /**
     * edittextName is fixed when the listener is set: it is name when set from onCreate, or the
     * searched text when set from onClick.
     */
    private void initRefreshListener(final String edittextName) {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The current field text only chooses between edittextName and name; that text
                // itself is not sent. Both branches reset page to 1 and isFlag to false, and
                // pull-down skips the network check that getNetState makes.
                if (IsNull.getUnNullBody(mEdittext.getText().toString().trim())) {
                    page = 1;
                    isFlag = false;
                    initData(edittextName, page);
                } else {
                    page = 1;
                    isFlag = false;
                    initData(name, page);
                }
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
                mListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间：" + simpleDateFormat.format(new Date(System.currentTimeMillis())));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (IsNull.getUnNullBody(mEdittext.getText().toString().trim())) {
                    // page is raised before the request, and onError lowers it again if the
                    // request fails.
                    page++;
                    isFlag = true;
                    initData(edittextName, page);
                } else {
                    page++;
                    isFlag = true;
                    initData(name, page);
                }
            }
        });
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.tv_head_title);
        mTitle.setText("新闻文章");
        RelativeLayout img_back = (RelativeLayout) findViewById(R.id.frag_title_head_back_img);
        img_back.setOnClickListener(this);
        mEdittext = (EditText) findViewById(R.id.et_activity_news_article);
        mListView = (PullToRefreshListView) findViewById(R.id.recycler_view_news_article);
        mListView.setPullToRefreshOverScrollEnabled(false);
        // Mode BOTH enables pull-down for the first page and pull-up for the next page, and
        // over-scroll does not start a pull.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        linearLayout = (LinearLayout) findViewById(R.id.empty_view);
        mSearch = (ImageView) findViewById(R.id.news_search);
        mSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_title_head_back_img:
                finish();
                break;
            case R.id.news_search:
                if (mList != null) {
                    // The old rows are cleared at once so that they vanish while the search loads.
                    // adapter exists here because it is always set together with mList.
                    mList.clear();
                    adapter.notifyDataSetChanged();
                }
                // A search always starts at page 1. isFlag is left as it was, but because mList
                // was just cleared, the first page shows alone either way.
                page = 1;
                String mName = mEdittext.getText().toString().trim();
                initData(mName, page);
                // Registering the listener again replaces the pull listener, so later pulls reuse
                // mName.
                initRefreshListener(mName);
                break;
        }
    }
}
