/*
 * Shows a splash screen for three seconds, then opens MainActivity and finishes, while it fetches
 * a host value and then an error-code table. The host answer reaches the handler as message 0,
 * which saves the host under "Host" in SPUtils and only then starts the error-code request. That
 * answer comes back as message 1 and is copied key by key into BaseApplication.map. The timer
 * waits for neither request, so MainActivity may start before, between or after these answers
 * arrive. A nonzero c goes to ErrorCodeUtils, and a network failure does nothing.
 */
package travel.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import travel.BaseApplication;
import travel.bean.ErrorCodeBean;
import travel.bean.HostBean;
import travel.pares.JsonData;
import travel.utils.ErrorCodeUtils;
import travel.utils.IsNull;
import travel.utils.LogUtil;
import travel.utils.NetHost;
import travel.utils.SPUtils;

public class FristActivity extends BaseActivity {
    /**
     * Sent as the uname parameter of the host request.
     */
    private String uname = "demo_user";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
        DownTime();
    }

    private void initErorCode() {
        // Called only from the handler's message 0, after the host has been saved, so it never
        // runs before the host answer.
        GetBuilder builder = OkHttpUtils.get();
        NetHost.getHs();
        builder.url(NetHost.getErrorCode()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    int c = new JSONObject(response).getInt("c");
                    if (c == 0) {
                        ErrorCodeBean error = JsonData.JsonError(response);
                        if (IsNull.getUnNullBody(error)) {
                            if (error.getC() == 0) {
                                // The raw text is posted, not the bean, because case 1 parses "d"
                                // out of it again.
                                handler.obtainMessage(1, response).sendToTarget();
                            }
                        }
                    } else {
                        ErrorCodeUtils.getErrorCode(c, FristActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initData() {
        // The URL comes from the system property travel.host.url when that is set, else the
        // built-in default; uname is added as a query parameter.
        OkHttpUtils.get().url(System.getProperty("travel.host.url", "https://www.host-service.example/app/api/ver3.0.php?m=host")).addParams("uname", uname).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.LogD("域名：", response);
                        try {
                            // c is read from the raw JSON before any bean parsing; a missing or
                            // non-numeric c throws JSONException, which is only printed, and
                            // nothing is posted.
                            int c = new JSONObject(response).getInt("c");
                            if (c == 0) {
                                HostBean mBean = JsonData.JsonHost(response);
                                if (IsNull.getUnNullBody(mBean)) {
                                    if (mBean.getC() == 0) {
                                        handler.obtainMessage(0, mBean).sendToTarget();
                                    }
                                }
                            } else {
                                ErrorCodeUtils.getErrorCode(c, FristActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Created while the activity is built, so messages from both callbacks run on that thread in
     * the order posted; message 0 always comes before message 1 because the error-code request is
     * sent only from case 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    HostBean mBean = (HostBean) msg.obj;
                    if (IsNull.getUnNullBody(mBean)) {
                        if (mBean.getC() == 0) {
                            // Saved before initErorCode runs, so the host is stored by the time
                            // the second request starts.
                            SPUtils.put(FristActivity.this, "Host", mBean.getD());
                            initErorCode();
                        } else {
                            ErrorCodeUtils.getErrorCode(mBean.getC(), FristActivity.this);
                        }
                    }
                    break;
                case 1:
                    String response = (String) msg.obj;
                    try {
                        JSONObject obj = new JSONObject(response);
                        // d is read as text and parsed again as an object; a JSONException partway
                        // through the loop leaves the keys copied so far in the map.
                        JSONObject o = new JSONObject(obj.getString("d"));
                        // Each key of "d" and its text, whole. For example, {"a":"x","b":"y"}
                        // puts a→x and b→y.
                        Iterator<String> keys = o.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            BaseApplication.map.put(key, o.getString(key));//错误码
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * 定时器
     */
    private void DownTime() {
        // Runs 3000 ms with 1000 ms ticks; onTick is empty, so only onFinish has an effect.
        CountDownTimer timer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                Intent intent = new Intent(FristActivity.this, MainActivity.class);
                startActivity(intent);
                // Closing the splash means back from MainActivity does not return to it.
                finish();
            }
        };
        timer.start();
    }
}
