/*
 * Shows a paged list fetched from the news endpoint with the fixed id 20363. Pull-down reloads
 * page 1 and pull-up fetches the next page. onResume and both pull gestures set page and isFlag,
 * then call getNetState, which either starts initData or shows the no-network dialog. initData's
 * callback checks the code c, parses the body and posts the bean to handler, which replaces or
 * extends list and binds a new adapter. A tap on a row opens NewsDetailsActivity with that row's
 * id, time and title.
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

import travel.adapter.NotificationNoticeAdapter;
import travel.bean.NotificationBean;
import travel.laitang.com.travel.R;
import travel.pares.JsonData;
import travel.utils.ErrorCodeUtils;
import travel.utils.IntentUtils;
import travel.utils.IsNull;
import travel.utils.LogUtil;
import travel.utils.NetHost;

//  通知公告列表页
public class NotificationNoticeActivity extends BaseActivity implements View.OnClickListener {
    //初始化
    private RelativeLayout img_back;
    private PullToRefreshListView mListView;
    //变量定义
    private int page = 1;  //页码
    /**
     * True when the latest request came from a pull-up. onError reads it to step page back, and
     * handler reads it to decide whether to append or replace.
     */
    private boolean isFlag = false;
    /**
     * Built anew on each pull-down and used only for the last-refresh label.
     */
    private SimpleDateFormat simpleDateFormat;
    /**
     * This stays null until the first response with rows arrives, so taps need one loaded page
     * first.
     */
    private List<NotificationBean.DBean> list;
    /**
     * Its text, set in initView, is also sent as the title extra on each tap.
     */
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_notice);
        // initView must run first, because both listener setups call methods on mListView and
        // would fail while that field is still null.
        initView();
        initRefreshListener();
        initListener();

    }

    /**
     * 获取网络是否接连通
     */
    private void getNetState() {
        //1.获取网络是否恢复
        boolean isNet = IntentUtils.isNetworkAvailable(this);
        // No request starts in this branch, so neither callback runs and page keeps whatever value
        // the caller set.
        if (isNet) {
            initData(); //网络可以用
        } else {
            NetDialog(this);//网络不能用
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to this screen, not only the first start. It requests page 1
        // and replaces the list, so a page loaded by a pull-up is not appended again.
        page = 1;
        isFlag = false;
        getNetState();
    }

    //处理 item 点击事件
    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(NotificationNoticeActivity.this,NewsDetailsActivity.class);
                // The position is one ahead of the index into list. For example, a tap reported as
                // i=1 reads list.get(0).
                intent.putExtra("info_id",list.get(i-1).getInfo_id());
                intent.putExtra("time",list.get(i-1).getPublish_time());
                intent.putExtra("list_title",list.get(i-1).getInfo_title());
                intent.putExtra("title",mTitle.getText().toString());

                startActivity(intent);
            }
        });
    }

    /**
     * 实例化一个时间类
     * 下来刷新和上来加载
     */
    private void initRefreshListener() {
        // OnRefreshListener2 gives separate callbacks for a pull down from the top and a pull up
        // from the bottom.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1; //实现刷新是重第一页开始刷新
                isFlag = false;
                getNetState();

                //获取系统当前时间，然后显示在列表头部
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                        Locale.CHINESE);
                // Only the top loading layout gets the label. It is set when the pull starts,
                // before the request answers.
                mListView.getLoadingLayoutProxy(true, false)
                        .setLastUpdatedLabel(
                                "上次刷新时间：" + simpleDateFormat.format(new Date(System
                                        .currentTimeMillis())));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request, e.g. from page 1 two pull-ups request
                // p=2 and then p=3. It is rolled back if the request fails, not if the page comes
                // back empty.
                page = page + 1; //上拉加载下一页
                // Marks this request as a pull-up, so onError rolls page back and handler appends
                // the rows.
                isFlag = true;
                getNetState();

            }
        });
    }

    private void initData() {
        // The dialog opened here is closed at the top of both callbacks.
        buildProgressDialog();
        GetBuilder builder = OkHttpUtils.get();
        NetHost.getHs();
        // Sends the fixed id and page as decimal text; for example, page 3 goes out as p=3.
        builder
                .url(NetHost.getNews())
                .addParams("id", "20363")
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
                        Toast.makeText(NotificationNoticeActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        cancelProgressDialog();
                        // The pull ends on every answer, whatever its c or body.
                        mListView.onRefreshComplete();
                        try {
                            // The raw text is read here only for c. A body that is not JSON or has
                            // no c ends in the catch with no toast and no change to the list.
                            JSONObject jsonObject = new JSONObject(response);
                            int c = jsonObject.getInt("c");
                            if (c == 0) {
                                //解析资讯信息
                                NotificationBean mBean = JsonData.JsonNotification(response);
                                if (IsNull.getUnNullBody(mBean)) {
                                    if (mBean.getC() == 0) {
                                        // Posts what=0 with the bean as obj, the only message
                                        // handler acts on.
                                        handler.obtainMessage(0, mBean).sendToTarget();
                                    }
                                } else {
                                    //为空时打印日志
                                    LogUtil.LogD("通知公告列表位NULL", "");
                                }

                            } else {
                                // A nonzero c goes to ErrorCodeUtils with this activity. The list
                                // stays as it was, and page keeps any step a pull-up made.
                                ErrorCodeUtils.getErrorCode(c,NotificationNoticeActivity.this);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });

    }

    /**
     * 通过Handler 处理显示
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with any other what fall through and are ignored.
            switch (msg.what) {
                case 0: //更新列表

                    NotificationBean mBean = (NotificationBean) msg.obj;


                    if (IsNull.getUnNullBody(mBean)) {
                        if (mBean.getC() == 0) {
                            List<NotificationBean.DBean> mList = mBean.getD();
                            if (mBean.getC() == 0) {
                                // An empty page changes nothing: list, adapter and selection all
                                // stay as they were.
                                if (mList.size() > 0) {

                                    if (isFlag == true && list != null) { //如果等于真上拉刷新
                                        // Appends to the list held; with none yet, the page
                                        // starts it below.
                                        list.addAll(mList);
                                    } else {
                                        //更新列表
                                        if (list == null) {
                                            list = new ArrayList<NotificationBean.DBean>();
                                        } else {
                                            // A pull-down or resume empties the held list in place
                                            // instead of replacing the object.
                                            list.clear();
                                        }

                                        list.addAll(mList);

                                    }
                                    // Each update sets a new adapter over the whole list, then
                                    // puts the first row of the new page in view.
                                    NotificationNoticeAdapter adapter = new NotificationNoticeAdapter(
                                            NotificationNoticeActivity.this, list);
                                    mListView.setAdapter(adapter);
                                    // Selects the first new row. If a pull-up adds 10 rows to 10
                                    // held, the selection is 20 - 10 = 10; on a replace it is 0.
                                    mListView.getRefreshableView().setSelection(list.size() - mList.size());

                                }
                            }


                                // Reached for any accepted bean with c of 0, even when the page
                                // had no rows.
                                mListView.onRefreshComplete();


                        }
                    }
                    break;

            }
        }
    };

    /**
     * Binds the header and the list. The back area is the only view routed to onClick.
     */
    private void initView() {
        //标题
        mTitle = (TextView) findViewById(R.id.tv_head_title);
        mTitle.setText("通知公告");
        img_back = (RelativeLayout) findViewById(R.id.frag_title_head_back_img);
        img_back.setOnClickListener(this);
        //list
        mListView = (PullToRefreshListView) findViewById(R.id.recycler_view_notification_notice);
    }

    @Override
    public void onClick(View v) {
        // Only the back area is handled, and a tap on it closes this screen.
        switch (v.getId()) {
            case R.id.frag_title_head_back_img:
                finish();
                break;
        }

    }
}
