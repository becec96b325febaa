/*
 * Shows the user's messages in a list and opens a message's title and body in
 * LetterContentActivity when a row is tapped. onCreate stores the current time in seconds under
 * "tTime" in SPUtils. Each onResume fetches the whole message list again without a page parameter,
 * if a network is available. The parsed bean goes to a Handler, which keeps it in mBean for the
 * click listener and picks between the list and the no-data view. Two static helpers turn a
 * formatted date string, or the current time, into a seconds timestamp string.
 */
package travel.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;

import okhttp3.Call;

import travel.adapter.UserMessageCenterAdapter;
import travel.bean.LetterBean;
import travel.laitang.com.travel.R;
import travel.pares.JsonData;
import travel.utils.IntentUtils;
import travel.utils.IsNull;
import travel.utils.NetHost;
import travel.utils.SPUtils;

public class UserMessageCenterActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView mListView;
    private LinearLayout mNoData;
    /**
     * Last loaded message list; the item click listener reads titles and bodies from it, so taps
     * only work after a load has finished.
     */
    private LetterBean mBean;
    private boolean isFlag = false;
    private int page = 1;//页码


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_message_center);
        // The current time in milliseconds has 13 digits, so its first 10 digits are the whole
        // seconds: 1234567890123 gives "1234567890".
        String time1 = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        SPUtils.put(UserMessageCenterActivity.this, "tTime", time1);
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        // Reloads on every return to the screen, so messages read in LetterContentActivity are
        // fetched again when the user comes back.
        super.onResume();
        boolean isNet = IntentUtils.isNetworkAvailable(UserMessageCenterActivity.this);
        if (isNet) {
            initData();
        } else {
            NetDialog(UserMessageCenterActivity.this);
        }
    }

    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                Intent intent = new Intent(UserMessageCenterActivity.this, LetterContentActivity.class);
                // The tapped position is one greater than the index in mBean.getD(), so position 1
                // opens entry 0.
                intent.putExtra("title", mBean.getD().get(i - 1).getTitle());
                intent.putExtra("message", mBean.getD().get(i - 1).getMessage());
                startActivity(intent);
            }
        });

    }

    private void initData() {
        buildProgressDialog();
        OkHttpUtils.get()
                .url(NetHost.getHs().getLetter())
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        cancelProgressDialog();
                        Toast.makeText(UserMessageCenterActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        cancelProgressDialog();
                        // Parsing happens in the network callback; only a non-null bean with code
                        // 0 reaches the Handler, and other results change nothing on screen.
                        LetterBean letterBean = JsonData.JsonLetter(response);
                        if (IsNull.getUnNullBody(letterBean)) {
                            if (letterBean.getC() == 0) {
                                handler.obtainMessage(0, letterBean).sendToTarget();
                            }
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
                    mBean = (LetterBean) msg.obj;
                    if (IsNull.getUnNullBody(mBean)) {
                        if (mBean.getC() == 0) {
                            // An empty message list hides the list and shows the no-data view;
                            // otherwise a new adapter is built over the bean's list each time.
                            if (mBean.getD().size() != 0) {
                                mListView.setVisibility(View.VISIBLE);
                                mNoData.setVisibility(View.GONE);
                                UserMessageCenterAdapter adapter = new UserMessageCenterAdapter(UserMessageCenterActivity.this, mBean.getD());
                                mListView.setAdapter(adapter);
                            } else {
                                mListView.setVisibility(View.GONE);
                                mNoData.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
            }
        }
    };


    private void initView() {
        TextView title = (TextView) findViewById(R.id.tv_head_title);
        title.setText("消息中心");
        RelativeLayout img_back = (RelativeLayout) findViewById(R.id.frag_title_head_back_img);
        img_back.setOnClickListener(this);
        mListView = (PullToRefreshListView) findViewById(R.id.recycler_view_user_message_center);
        mNoData = (LinearLayout) findViewById(R.id.wait_not_data);
        TextView tishi = (TextView) findViewById(R.id.tishi);
        tishi.setText("您没有可读消息");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_title_head_back_img:
                finish();
                break;
        }
    }


    /**
     * 将时间字符串转为秒级时间戳
     */
    public static String date2TimeStamp(String date_str, String format) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return String.valueOf(sdf.parse(date_str).getTime() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 当前秒级时间戳
     */
    public static String timeStamp() {
        // Whole seconds since the epoch as a decimal string; the milliseconds are dropped by
        // integer division.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }


}
