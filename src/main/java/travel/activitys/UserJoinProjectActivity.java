/*
 * Shows the signed-in user's joined volunteer projects as a paged pull-to-refresh list, and opens
 * a project's detail screen when a row is tapped. Pages are fetched with the page number as
 * parameter "p", and the parsed result goes to a Handler, which updates the list. The fields page
 * and isFlag are shared by the refresh callbacks, the request callbacks and the Handler. isFlag
 * picks between appending a page (pull-up) and replacing the whole list (resume or pull-down). The
 * list stays hidden behind the no-data view until a first non-empty page arrives.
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
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import travel.adapter.JoinAdapter;
import travel.bean.MeVolunteerProjectBean;
import travel.laitang.com.travel.R;
import travel.pares.JsonData;
import travel.utils.ErrorCodeUtils;
import travel.utils.IntentUtils;
import travel.utils.IsNull;
import travel.utils.NetHost;

public class UserJoinProjectActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView mListView;
    private MeVolunteerProjectBean mBean;
    /**
     * Starts at 1; pull-down and onResume reset it to 1, pull-up increments it, and a failed
     * append request steps it back.
     */
    private int page = 1;//页码
    private boolean isFlag = false;//是否为上拉加载（追加数据）
    /**
     * Backing list for the adapter; it stays null until the first non-empty page arrives, and the
     * Handler uses that null to decide whether to show the no-data view.
     */
    private List<MeVolunteerProjectBean.DBean.ListBean> mList;
    private LinearLayout mNoData;
    private TextView mNull;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_join_project);
        initView();
        initListener();
        initRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads page 1 in replace mode on first show and on every return to the foreground.
        page = 1;
        isFlag = false;
        getNetState();
    }

    /**
     * Requests data only when a network is available; otherwise the base class's network dialog is
     * shown and no request is made.
     */
    private void getNetState() {
        boolean isNet = IntentUtils.isNetworkAvailable(UserJoinProjectActivity.this);
        if (isNet) {
            initData();
        } else {
            NetDialog(UserJoinProjectActivity.this);
        }
    }

    private void initRefresh() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always reloads from the first page and replaces the list, so rows from
                // later pages are dropped.
                page = 1;
                isFlag = false;
                initData();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
                // The timestamp is written when the refresh starts, not when the response arrives.
                mListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间：" + simpleDateFormat.format(new Date(System.currentTimeMillis())));

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is bumped before the request; onError undoes this so a failed pull-up
                // retries the same page next time.
                page++;
                isFlag = true;
                initData();
            }

        });
    }

    @SuppressWarnings("unchecked")
    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//点击跳转
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(UserJoinProjectActivity.this, VolunteerProjectDetailsActivity.class);
                // The clicked position is one greater than the matching index in mList, so row
                // position 1 opens mList.get(0); the project id is passed as the "id" extra.
                intent.putExtra("id", mList.get(position - 1).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * 服务器获取数据
     */
    private void initData() {
        // The progress dialog is closed in both onError and onResponse, so each request shows it
        // only until its callback runs.
        buildProgressDialog();
        OkHttpUtils.get()
                .url(NetHost.getHs().getXiangMu())
                .addParams("p", page + "")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        cancelProgressDialog();
                        mListView.onRefreshComplete();
                        // Only append requests roll the page back; a replace request already sits
                        // at page 1.
                        if (isFlag) {
                            page--;
                        }
                        Toast.makeText(UserJoinProjectActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String respose, int id) {
                        cancelProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(respose);
                            int c = jsonObject.getInt("c");
                            // The code "c" is read from the raw JSON before full parsing; any
                            // non-zero code goes to ErrorCodeUtils and the list is left unchanged.
                            if (c == 0) {
                                MeVolunteerProjectBean mBean = JsonData.JsonMeVolunteerProject(respose);
                                if (IsNull.getUnNullBody(mBean)) {
                                    if (mBean.getC() == 0) {
                                        // Parsing happens in the callback; the bean is handed to
                                        // the Handler with what = 0, and the Handler does all view
                                        // and list changes.
                                        handler.obtainMessage(0, mBean).sendToTarget();
                                    }
                                }
                            } else {
                                ErrorCodeUtils.getErrorCode(c, UserJoinProjectActivity.this);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 瞬间反馈Handler消息
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    mBean = (MeVolunteerProjectBean) msg.obj;
                    List<MeVolunteerProjectBean.DBean.ListBean> list = mBean.getD().getList();
                    if (IsNull.getUnNullBody(mBean)) {
                        if (mBean.getC() == 0 && list.size() > 0) {
                            mListView.setVisibility(View.VISIBLE);
                            mNoData.setVisibility(View.GONE);
                            // Append mode with an existing list adds the new rows to the end; in
                            // every other case the list is created or cleared and refilled, so
                            // page 1 replaces everything.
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
                            // A new adapter is set on every page, so the list is rebuilt rather
                            // than notified of the change.
                            JoinAdapter adapter = new JoinAdapter(UserJoinProjectActivity.this, mList);
                            mListView.setAdapter(adapter);
                            // Scrolls to the first new row: with 10 rows shown and 10 appended, 20
                            // - 10 = 10 selects row 10. In replace mode the result is 0, the top.
                            mListView.getRefreshableView().setSelection(mList.size() - list.size());
                        } else if (mList == null) {
                            mListView.setVisibility(View.GONE);
                            mNoData.setVisibility(View.VISIBLE);
                        }
                        // Ends the pull-to-refresh animation once the bean has been handled,
                        // whether or not any rows were added.
                        mListView.onRefreshComplete();
                    }
                    break;

            }
        }
    };


    private void initView() {
        TextView title = (TextView) findViewById(R.id.tv_head_title);
        title.setText("我参加的项目");
        RelativeLayout img_back = (RelativeLayout) findViewById(R.id.frag_title_head_back_img);
        img_back.setOnClickListener(this);
        mListView = (PullToRefreshListView) findViewById(R.id.recycler_view_user_join_project);
        // Turns off the pull-to-refresh over-scroll behaviour, so pulling only happens through the
        // normal gesture.
        mListView.setPullToRefreshOverScrollEnabled(false);
        mNoData = (LinearLayout) findViewById(R.id.wait_not_data);
        mNull = (TextView) findViewById(R.id.tishi);
        mNull.setText("您还没有参加过任何项目");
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
