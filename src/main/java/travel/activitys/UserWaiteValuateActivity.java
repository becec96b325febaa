/*
 * Shows the service records still waiting for a rating as a paged pull-to-refresh list. onResume
 * and pull-down reset to page 1 in replace mode, and pull-up moves to the next page in append
 * mode. Both go through getNetState, which sends the request only when a network is available. The
 * parsed response is posted to the handler, which replaces or extends mList, drops rows whose
 * score_total is "2", and then rebuilds the adapter or shows the empty view. Tapping a row opens
 * UserScoreActivity with that row's opp_id.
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

import travel.adapter.UserWaitValuateAdapter;
import travel.bean.MeServiceHourBean;
import travel.laitang.com.travel.R;
import travel.pares.JsonData;
import travel.utils.ErrorCodeUtils;
import travel.utils.IntentUtils;
import travel.utils.IsNull;
import travel.utils.NetHost;

/*
个人中心,服务时间,待评价
 */
public class UserWaiteValuateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Displays mList; onRefreshComplete has to be called after a load so the pull indicator stops
     * spinning.
     */
    private PullToRefreshListView mListView;

    /**
     * Empty-state layout, shown in place of the list when no rows remain to display.
     */
    private LinearLayout mNoData;

    /**
     * Bean most recently delivered through the handler; it is assigned only in handleMessage.
     */
    private MeServiceHourBean mBean;
    /**
     * Rows gathered across pages and filtered to exclude score_total "2"; null until the first
     * non-empty page arrives, and read by the item click listener by index.
     */
    private List<MeServiceHourBean.DBean.ListBean> mList;

    /**
     * True while loading a further page (append, and roll back page on error); false when
     * reloading from page 1 (replace).
     */
    private boolean isFlag = false;
    /**
     * Page number sent as the "p" request parameter; reset to 1 on resume and on pull-down.
     */
    private int page =1;// 页数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_wait_valuate);
        // initView must run first, because initListener and initRefresh both use mListView, which
        // it assigns; the data itself is loaded in onResume.
        initView();
        initListener();
        initRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 in replace mode each time the screen becomes visible again,
        // including after returning from UserScoreActivity.
        page = 1;
        isFlag = false;
        getNetState();
    }
    private void getNetState(){
        // When offline no request is made and NetDialog is shown instead.
        boolean isNet = IntentUtils.isNetworkAvailable(this);
        if (isNet){
            initData();
        }else{
            NetDialog(this);
        }
    }

    /*
     * 刷新,加载
     */
    private void initRefresh() {
        // OnRefreshListener2 gives separate callbacks for pulling down (reload) and pulling up
        // (next page).
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                isFlag = false;
                getNetState();
                // The label records when the pull started, not when the data arrived.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
                mListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间：" + format.format(new Date(System.currentTimeMillis())));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, with pages 1 and 2 loaded, page becomes 3; if that request fails,
                // onError sets it back to 2.
                page += 1;
                isFlag = true;
                getNetState();
            }
        });
    }
    /*
     * 子项点击监听
     */
    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //团队评分
                Intent intent = new Intent(UserWaiteValuateActivity.this,UserScoreActivity.class);
                // The click position is one ahead of the mList index, so position 1 maps to
                // mList.get(0).
                intent.putExtra("id",mList.get(position-1).getOpp_id());
                startActivity(intent);
            }
        });
    }
    /*
     * 服务时间的请求
     */
    private void initData() {
        // The dialog is dismissed in both onError and onResponse.
        buildProgressDialog();
        GetBuilder builder = OkHttpUtils.get();
        NetHost.getHs();
        builder
                .url(NetHost.getService())
                .addParams("p",""+page)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        cancelProgressDialog();
                        mListView.onRefreshComplete();
                        // Only a failed pull-up rolls back, so the next pull-up asks for the same
                        // page again; a failed reload leaves page at 1.
                        if (isFlag){
                            page -= 1;
                        }
                        Toast.makeText(UserWaiteValuateActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String respose, int id) {
                        cancelProgressDialog();
                        try {
                            JSONObject obj = new JSONObject(respose);
                            // "c" is the status code: 0 means success, and any other value is
                            // passed to ErrorCodeUtils for handling.
                            int c = obj.getInt("c");
                            if (c==0){
                                //请求成功
                                MeServiceHourBean mBean = JsonData.JsonServiceHour(respose);
                                if(IsNull.getUnNullBody(mBean)){
                                    if (mBean.getC()==0){
                                        // Message what 0 carries the parsed bean to handleMessage.
                                        handler.obtainMessage(0,mBean).sendToTarget();
                                    }
                                }
                            }else {
                                //失败
                                ErrorCodeUtils.getErrorCode(c,UserWaiteValuateActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    private void initView() {
        TextView tv = (TextView) findViewById(R.id.tv_head_title);
        tv.setText("待评价");

        mListView = (PullToRefreshListView) findViewById(R.id.evaluate);
        RelativeLayout img_back = (RelativeLayout) findViewById(R.id.frag_title_head_back_img);
        img_back.setOnClickListener(this);
        mNoData = (LinearLayout) findViewById(R.id.wait_not_data);
        TextView textView = (TextView) findViewById(R.id.tishi);
        textView.setText("没有待评价的项目");
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    mBean = (MeServiceHourBean) msg.obj;
                    // Rows of the page just received, kept separately from mList for the scroll
                    // position calculation below.
                    List<MeServiceHourBean.DBean.ListBean> list = mBean.getD().getList();
                    if (IsNull.getUnNullBody(mBean)&&mBean.getC()==0){
                        if(list.size()>0){
                            mListView.setVisibility(View.VISIBLE);
                            mNoData.setVisibility(View.GONE);
                            // Append only for a pull-up when rows already exist; otherwise mList
                            // is created or cleared, so page 1 replaces everything shown before.
                            if (isFlag && mList != null){
                                mList.addAll(list);
                            }else {
                                if (mList==null){
                                    mList = new ArrayList<>();
                                }else{
                                    mList.clear();
                                }
                                mList.addAll(list);
                            }
                            // Filters the whole of mList, including rows kept from earlier pages;
                            // i-- rechecks the slot that a removal shifts the next row into. For
                            // example, with [A "2", B "2", C], removing A at 0 resets i to 0, so B
                            // is checked next.
                            for (int i=0;i<mList.size();i++){
                                MeServiceHourBean.DBean.ListBean listBean = mList.get(i);
                                String score_total = listBean.getScore_total();
                                if (score_total.equals("2")){
                                    mList.remove(i);
                                    i--;
                                }
                            }
                            // If every row was filtered out, the empty view is shown even though
                            // the page itself had rows.
                            if (mList.size() ==0){
                                mListView.setVisibility(View.GONE);
                                mNoData.setVisibility(View.VISIBLE);
                            }else {

                                // A new adapter is set on each load, so the scroll position is
                                // then restored by the setSelection below.
                                UserWaitValuateAdapter adapter = new UserWaitValuateAdapter(UserWaiteValuateActivity.this, mList);
                                mListView.setAdapter(adapter);
                                // Jumps to the first row of the newly added page. For example, 10
                                // rows held plus a page of 10 gives 20 - 10 = 10; on a reload of
                                // 10 rows it gives 0.
                                mListView.getRefreshableView().setSelection(mList.size() - list.size());
                            }
                        }else if (!IsNull.getUnNullBody(mList)){
                            mListView.setVisibility(View.GONE);
                            mNoData.setVisibility(View.VISIBLE);
                        }
                        // Ends the pull animation once the rows have been applied.
                        mListView.onRefreshComplete();
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.frag_title_head_back_img:
                finish();
                break;
        }
    }
}
