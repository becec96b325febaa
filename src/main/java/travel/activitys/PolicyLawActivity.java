/*
 * Shows a paged list from the news endpoint requested with the fixed id 20510, reloading page 1 on
 * resume and pull-down and fetching the next page on pull-up. getNetState guards each fetch, and
 * initData sends page as p. The callback checks c, parses a PolicyLawBean and posts it to handler.
 * handler either replaces list or appends to it, then binds a fresh adapter. A row tap sends that
 * row's id, time and title, together with the screen title, to NewsDetailsActivity.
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

import travel.adapter.PolicyLawAdapter;
import travel.bean.PolicyLawBean;
import travel.laitang.com.travel.R;
import travel.pares.JsonData;
import travel.utils.ErrorCodeUtils;
import travel.utils.IntentUtils;
import travel.utils.IsNull;
import travel.utils.LogUtil;
import travel.utils.NetHost;

//  政策法则
public class PolicyLawActivity extends BaseActivity implements View.OnClickListener {

    private int page = 1;
    /**
     * Set true only by a pull-up. The error path uses it to undo the page step, and handler uses
     * it to append instead of replacing.
     */
    private boolean isFlag = false;
    //初始化
    private RelativeLayout img_back;

    private PullToRefreshListView mListView;
    /**
     * This stays null until a response with rows arrives; taps depend on that.
     */
    private List<PolicyLawBean.DBean> list;
    /**
     * Holds the screen title, which each tap forwards as the title extra.
     */
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_law);
        // The view lookup comes before both listener setups, since they attach to mListView.
        initView();
        initRefreshListener();
        initListener();
    }

    /**
     * 处理 item 点击事件
     */
    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(PolicyLawActivity.this,NewsDetailsActivity.class);
                // Row positions are one ahead of list indexes; for example, i=2 reads list.get(1).
                intent.putExtra("info_id",list.get(i-1).getInfo_id());
                intent.putExtra("time",list.get(i-1).getPublish_time());
                intent.putExtra("list_title",list.get(i-1).getInfo_title());
                intent.putExtra("title",mTitle.getText().toString());

                startActivity(intent);
            }
        });
    }

    /**
     * 获取网络是否接连通
     */
    private void getNetState() {
        //1.获取网络是否恢复
        boolean isNet = IntentUtils.isNetworkAvailable(this);
        // With no network nothing is requested, so no callback resets the pull state or page.
        if (isNet) {
            initData(); //网络可以用
        } else {
            NetDialog(this);//网络不能用
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This fetches page 1 on every resume and replaces the rows, so returning from details
        // after a pull-up does not append that page again.
        page = 1;
        isFlag = false;
        getNetState();

    }

    /**
     * 实例化一个时间类
     * 下来刷新和上来加载
     */
    private void initRefreshListener() {
        // OnRefreshListener2 splits the gesture into a pull down from the top and a pull up from
        // the bottom.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1; //实现刷新是重第一页开始刷新
                isFlag = false;
                getNetState();
                //获取系统当前时间，然后显示在列表头部
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                        Locale.CHINESE);
                // The label is written as soon as the pull starts, before any answer, and only on
                // the top loading layout.
                mListView.getLoadingLayoutProxy(true, false)
                        .setLastUpdatedLabel(
                                "上次刷新时间：" + simpleDateFormat.format(new Date(System
                                        .currentTimeMillis())));

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page moves forward before the request, e.g. p=2, then p=3. A failed request steps
                // it back; a page with no rows leaves it there.
                page = page + 1; //上拉加载下一页
                // Tells the callbacks that this request extends the list rather than reloading it.
                isFlag = true;
                getNetState();
            }
        });


    }

    private void initData() {
        // Both callbacks close this dialog before doing anything else.
        buildProgressDialog();
        GetBuilder builder = OkHttpUtils.get();
        NetHost.getHs();
        // The id is fixed for this screen, and p carries page as text; for example, page 2 sends
        // p=2.
        builder
                .url(NetHost.getNews())
                .addParams("id", "20510")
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
                        Toast.makeText(PolicyLawActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        cancelProgressDialog();
                        // The pull ends on every answer, whatever its c or body.
                        mListView.onRefreshComplete();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // This first parse only reads c. Text that is not JSON or has no c
                            // lands in the catch, leaving the rows untouched and showing no toast.
                            int c = jsonObject.getInt("c");
                            if (c == 0) {
                                //解析资讯信息
                                PolicyLawBean mBean = JsonData.JsonPolicyLaw(response);
                                if (IsNull.getUnNullBody(mBean)) {
                                    if (mBean.getC() == 0) {
                                        // what=0 carries the bean as obj, and it is the only case
                                        // handler acts on.
                                        handler.obtainMessage(0, mBean).sendToTarget();
                                    }
                                } else {
                                    //为空时打印日志
                                    LogUtil.LogD("政策法则列表为空：", "");
                                }

                            } else {
                                // A nonzero c is passed to ErrorCodeUtils with this activity. Rows
                                // stay as they are, and page keeps any pull-up step.
                                ErrorCodeUtils.getErrorCode(c,PolicyLawActivity.this);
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
            // Messages with any other what are dropped.
            switch (msg.what) {
                case 0: //更新列表
                    PolicyLawBean mBean = (PolicyLawBean) msg.obj;

                    // These are the rows of this page. Their count decides whether anything
                    // changes and where the selection lands.
                    List<PolicyLawBean.DBean> mList = mBean.getD();
                    if (IsNull.getUnNullBody(mBean)) {
                        if (mBean.getC() == 0) {
                            // A page with no rows leaves list, adapter and selection as they were.
                            if (mList.size() > 0) {

                                if (isFlag == true && list != null) { //如果等于真上拉刷新
                                    // Appends to the list held; with none yet, the page starts it below.
                                    list.addAll(mList);
                                } else {
                                    //更新列表
                                    if (list == null) {
                                        list = new ArrayList<>();
                                    } else {
                                        // On a reload the held list is emptied in place, so the
                                        // same object is refilled.
                                        list.clear();
                                    }

                                    list.addAll(mList);

                                }
                                // The whole list is wrapped in a fresh adapter on every update,
                                // then the first row of the new page is put in view.
                                PolicyLawAdapter adapter = new PolicyLawAdapter(
                                        PolicyLawActivity.this, list);
                                mListView.setAdapter(adapter);
                                // Scrolls to the first row of this page. With 20 held after
                                // appending 10, that is 20 - 10 = 10; a reload gives 0.
                                mListView.getRefreshableView().setSelection(list.size() - mList.size());

                            }

                        }
                        // This runs for any non-null bean, also when the page had no rows.
                        mListView.onRefreshComplete();

                    }
                    break;
            }
        }
    };


    /**
     * Binds the header and the list. The back area is the one view routed to onClick.
     */
    private void initView() {
        //标题
        mTitle = (TextView) findViewById(R.id.tv_head_title);
        mTitle.setText("政策法则");
        img_back = (RelativeLayout) findViewById(R.id.frag_title_head_back_img);
        img_back.setOnClickListener(this);
        //list
        mListView = (PullToRefreshListView) findViewById(R.id.recycler_view_policy_law);

    }

    @Override
    public void onClick(View v) {
        // Only the back area is matched, and it finishes the activity.
        switch (v.getId()) {
            case R.id.frag_title_head_back_img:
                finish();
                break;
        }

    }

}
