/*
 * Lists network-classroom articles in a pull-to-refresh list and opens one in NewsDetailsActivity
 * when it is tapped. Pages come from NetHost.getNews() with a fixed id and a page number p.
 * onResume, pull-down and pull-up set page and isFlag (page 1 and replace, or the next page and
 * append) before getNetState sends the request or shows the no-network dialog. A successful answer
 * reaches the handler as message 0, which merges its rows into list, rebuilds the adapter and
 * scrolls to the first row of that page. The item listener reads the same list, so row positions
 * and list indexes must stay in step.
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

import travel.adapter.NetWorkClassRoomAdapter;
import travel.bean.ClassRoomBean;
import travel.laitang.com.travel.R;
import travel.pares.JsonData;
import travel.utils.ErrorCodeUtils;
import travel.utils.IntentUtils;
import travel.utils.IsNull;
import travel.utils.NetHost;

public class NetWorkClassRoomActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * A field because the item listener sends its text to the detail screen as title.
     */
    private TextView mTitle;
    private PullToRefreshListView mListView;
    /**
     * Null until the first result with rows; holds the rows of every page loaded since the last
     * replace.
     */
    private List<ClassRoomBean.DBean> list;
    /**
     * 1-based page number, sent as p.
     */
    private int page = 1;
    /**
     * True for a pull-up (append), false for a pull-down or onResume (replace).
     */
    private boolean isFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_work_class_room);
        initView();
        initRefreshListener();
        initListener();
    }

    private void getNetState() {
        boolean isNet = IntentUtils.isNetworkAvailable(this);
        // Without a network no request goes out, and page keeps what the caller set, so a pull-up
        // made offline has still advanced it.
        if (isNet) {
            initData();
        } else {
            NetDialog(this);
        }
    }

    @Override
    protected void onResume() {
        // Loads page 1 on first show and on every return, replacing the rows, so a page loaded by
        // a pull-up is not appended again.
        super.onResume();
        page = 1;
        isFlag = false;
        getNetState();
    }

    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                    long l) {
                Intent intent = new Intent(NetWorkClassRoomActivity.this,
                        NewsDetailsActivity.class);
                // Position i is one past the list index, so position 1 opens list.get(0); the same
                // index supplies all three row extras.
                intent.putExtra("info_id", list.get(i - 1).getInfo_id());
                intent.putExtra("time", list.get(i - 1).getPublish_time());
                intent.putExtra("list_title", list.get(i - 1).getInfo_title());
                // The screen's own title is passed on to the detail screen.
                intent.putExtra("title", mTitle.getText().toString());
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
                // The label records when the pull started; getLoadingLayoutProxy(true, false) sets
                // it on the top pull-down layout only.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
                mListView.getLoadingLayoutProxy(true, false)
                        .setLastUpdatedLabel("上次刷新时间：" + simpleDateFormat.format(new Date(System.currentTimeMillis())));
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Raised before the request is sent; for example, with pages 1 and 2 shown, this
                // asks for p=3.
                page++;
                isFlag = true;
                getNetState();
            }
        });
    }

    private void initData() {
        // The dialog is closed in onError and onResponse alike.
        buildProgressDialog();
        GetBuilder builder = OkHttpUtils.get();
        NetHost.getHs();
        // The id value is the same for every request; only p changes between pages.
        builder.url(NetHost.getNews())
                .addParams("id", "20512")
                .addParams("p", "" + page)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancelProgressDialog();
                mListView.onRefreshComplete();
                // A failed pull-up steps back, so the next one asks for the same page.
                if (isFlag) {
                    page--;
                }
                Toast.makeText(NetWorkClassRoomActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                cancelProgressDialog();
                // The pull ends on every answer, whatever its c or body.
                mListView.onRefreshComplete();
                try {
                    // A missing or non-numeric c throws JSONException, which is printed, and the
                    // rows stay unchanged.
                    int c = new JSONObject(response).getInt("c");
                    if (c == 0) {
                        ClassRoomBean mBean = JsonData.JsonClassRoom(response);
                        if (IsNull.getUnNullBody(mBean)) {
                            if (mBean.getC() == 0) {
                                handler.obtainMessage(0, mBean).sendToTarget();
                            }
                        }
                    } else {
                        // A nonzero c is handed to ErrorCodeUtils and no message is posted.
                        ErrorCodeUtils.getErrorCode(c, NetWorkClassRoomActivity.this);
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
                    ClassRoomBean mBean = (ClassRoomBean) msg.obj;
                    if (IsNull.getUnNullBody(mBean)) {
                        if (mBean.getC() == 0) {
                            // Rows of this page only, while list is the running total.
                            List<ClassRoomBean.DBean> mList = mBean.getD();
                            // An empty page changes nothing: the old rows and adapter stay, and a
                            // pull-up's page++ is not undone.
                            if (mBean.getC() == 0 && mList.size() > 0) {
                                // Append needs an existing list; a pull-up before anything has
                                // loaded takes the replace branch.
                                if (isFlag && list != null) {
                                    list.addAll(mList);
                                } else {
                                    // list is created on the first result that has rows.
                                    if (list == null) {
                                        list = new ArrayList<ClassRoomBean.DBean>();
                                    } else {
                                        list.clear();
                                    }
                                    list.addAll(mList);
                                }
                                // A new adapter is set on every result with rows, including
                                // appended pages, then the first row of the new page is put in view.
                                NetWorkClassRoomAdapter adapter = new NetWorkClassRoomAdapter(NetWorkClassRoomActivity.this, list);
                                mListView.setAdapter(adapter);
                                // With 20 rows shown and a page of 10 appended, list has 30 and
                                // the selection is 30 - 10 = 20; a replaced page of 10 gives 0.
                                mListView.getRefreshableView().setSelection(list.size() - mList.size());
                            }
                            // Runs for empty pages too; onResponse has already stopped the pull
                            // indicator on every answer.
                            mListView.onRefreshComplete();
                        }
                    }
                    break;
            }
        }
    };

    /*
     * 初始化布局
     */
    private void initView() {
        mTitle = (TextView) findViewById(R.id.tv_head_title);
        // Item taps forward this text as the detail screen's title.
        mTitle.setText("网络课堂");
        RelativeLayout img_back = (RelativeLayout) findViewById(R.id.frag_title_head_back_img);
        img_back.setOnClickListener(this);
        // Used by the refresh, item and adapter code, so initView must run before the listeners
        // are set in onCreate.
        mListView = (PullToRefreshListView) findViewById(R.id.recycler_view_net_work_class_room);
    }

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
