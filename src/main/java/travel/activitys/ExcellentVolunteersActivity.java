/*
 * Shows a paged, pull-to-refresh list of articles fetched from the news endpoint for one fixed
 * category id. page and isFlag set the request mode: a resume or a pull-down resets to page 1 and
 * replaces the list, while a pull-up moves to the next page and appends to it. A reply with c
 * equal to 0 is posted to the handler, which merges the items into list and sets a fresh adapter.
 * Clicking an item opens NewsDetailsActivity with that item's id, titles and time.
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

import travel.adapter.ExcellentVolunteerAdapter;
import travel.bean.CharacterBean;
import travel.laitang.com.travel.R;
import travel.pares.JsonData;
import travel.utils.ErrorCodeUtils;
import travel.utils.IntentUtils;
import travel.utils.IsNull;
import travel.utils.NetHost;

public class ExcellentVolunteersActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshListView mListView;
    /**
     * Holds the data for both the adapter and click lookups. It is null until the first non-empty
     * page arrives and is reused after that.
     */
    private List<CharacterBean.DBean> list;
    /**
     * Page number, starting at 1, sent as the p parameter.
     */
    private int page = 1;
    /**
     * true while a pull-up load is running. Its reply is then appended, and a failure rolls page
     * back.
     */
    private boolean isFlag = false;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    CharacterBean mBean = (CharacterBean) msg.obj;
                    List<CharacterBean.DBean> mList = mBean.getD();
                    if (IsNull.getUnNullBody(mBean)) {
                        if (mBean.getC() == 0) {
                            // An empty page leaves the list and adapter unchanged. After a
                            // pull-up, page stays advanced, so the next pull-up asks for the page
                            // after it.
                            if (mList.size() > 0) {
                                // Append mode applies only when a list already exists; otherwise
                                // the list is created or cleared, then refilled. For example, with
                                // 10 items shown, a pull-up reply of 10 gives 20 items, while a
                                // resume reply of 10 gives 10.
                                if (isFlag && list != null) {
                                    list.addAll(mList);
                                } else {
                                    if (list == null) {
                                        list = new ArrayList<>();
                                    } else {
                                        list.clear();
                                    }
                                    list.addAll(mList);
                                }
                                // A new adapter wraps the same list object on every non-empty
                                // reply.
                                ExcellentVolunteerAdapter adapter = new ExcellentVolunteerAdapter(ExcellentVolunteersActivity.this, list);
                                mListView.setAdapter(adapter);
                            }
                        }
                        mListView.onRefreshComplete();
                    }
                    break;
            }
        }
    };
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excellent_volunteers);
        initView();
        initRefreshListener();
        initListener();
    }


    private void getNetState() {
        boolean isNet = IntentUtils.isNetworkAvailable(this);
        if (isNet) {
            initData();
        } else {
            NetDialog(this);
        }
    }

    /**
     * Data loads on every resume, not only at creation, from page 1 in replace mode.
     */
    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        isFlag = false;
        getNetState();
    }

    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // position 0 is taken by the pull-to-refresh header
                Intent intent = new Intent(ExcellentVolunteersActivity.this, NewsDetailsActivity.class);
                // Along with the item id, the extras carry the screen title, the item title and
                // the publish time for the detail screen.
                intent.putExtra("info_id", list.get(i - 1).getInfo_id());
                intent.putExtra("title", tv_title.getText().toString());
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
                // The last-updated label is set when the pull starts, not when the reply arrives.
                // It is set only on the pull-down (start) loading layout, as
                // getLoadingLayoutProxy(true, false) selects.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                        Locale.CHINESE);
                mListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间：" +
                        simpleDateFormat.format(new Date(System.currentTimeMillis()))
                );
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request is sent and rolled back if the request
                // fails.
                page++;
                isFlag = true;
                getNetState();
            }
        });
    }

    private void initData() {
        // Every request shows the progress dialog in addition to the pull-to-refresh indicator.
        buildProgressDialog();
        OkHttpUtils
                .get()
                .url(NetHost.getHs().getNews())
                .addParams("id", "20368")
                .addParams("p", page + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        cancelProgressDialog();
                        mListView.onRefreshComplete();
                        // Only a pull-up rolls page back. For example, pulling up from page 2
                        // sends p=3, and a failure returns page to 2, so the next pull asks for 3
                        // again. Pull-down and resume are already at page 1.
                        if (isFlag) {
                            page--;
                        }
                        Toast.makeText(ExcellentVolunteersActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        cancelProgressDialog();
                        // The pull ends on every answer, whatever its c or body.
                        mListView.onRefreshComplete();
                        try {
                            JSONObject object = new JSONObject(response);
                            // A missing c or malformed JSON is only printed, and the list stays as
                            // it was.
                            int c = object.getInt("c");
                            if (c == 0) {
                                CharacterBean mBean = JsonData.JsonPeople(response);
                                if (IsNull.getUnNullBody(mBean) && mBean.getC() == 0) {
                                    handler.obtainMessage(0, mBean).sendToTarget();
                                }
                            } else {
                                ErrorCodeUtils.getErrorCode(c, ExcellentVolunteersActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_head_title);
        tv_title.setText("志愿先锋");
        RelativeLayout img_back = (RelativeLayout) findViewById(R.id.frag_title_head_back_img);
        img_back.setOnClickListener(this);

        mListView = (PullToRefreshListView) findViewById(R.id.recycler_view_excellent_volunteer);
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
