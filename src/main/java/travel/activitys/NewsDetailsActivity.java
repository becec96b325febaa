/*
 * Shows one news item: the title and date come from the extras the list screens send, and the body
 * is fetched by info_id into a WebView. onCreate runs initView before initData because the request
 * needs info_id from the intent. onResponse checks c and passes the raw response to handle. handle
 * takes d.body, renames width, reduces the body through Html.fromHtml, wraps it in HEAD and FOOT
 * and loads it.
 */
package travel.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import travel.laitang.com.travel.R;
import travel.utils.DataUtils;
import travel.utils.HtmlFormat;
import travel.utils.IsNull;
import travel.utils.NetHost;

/**
 * 新闻详情
 */

public class NewsDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTime, mTitle;
    private String FOOT = "</body></html>";
    /**
     * HEAD and FOOT wrap the body fragment into a full document. The style removes padding, gives
     * block elements a 20px bottom margin and hides list bullets.
     */
    private String HEAD = "<!Doctype html><html><head><style>body, div, span, a, dl, dt, dd, ul, ol, li, h1, h2, h3, h4, h5, h6, p, th, td, pre, form, fieldset, legend, input, button, textarea, select {margin:0 0 20px 0;padding:0;} ul,li { list-style: none;}</style></head><body>";
    private WebView webView;
    private String info_id;
    /**
     * Receives the whole response string. d may arrive as an object or as a JSON string, since
     * getString followed by new JSONObject accepts both.
     */
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String str = (String) msg.obj;
                    if (IsNull.getUnNullBody(str)) {
                        try {
                            JSONObject obj = new JSONObject(str);
                            JSONObject d = new JSONObject(obj.getString("d"));
                            String title = d.getString("title");
                            String body = d.getString("body");
                            webView.getSettings().setJavaScriptEnabled(true);
                            // Every "width" substring becomes "wid", including inside names such
                            // as max-width, so width settings in the body are no longer
                            // recognised.
                            String s = body.replaceAll("width", "wid");
                            // fromHtml followed by toString keeps only the text, with entities
                            // such as &lt; decoded. That text is what gets loaded as HTML.
                            Spanned spanned = Html.fromHtml(s);
                            // With a null base URL, relative links and images in the body have no
                            // base to resolve against.
                            webView.loadDataWithBaseURL(null, HtmlFormat.getNewContent(HEAD + spanned.toString() + FOOT), "text/html", "utf-8", null);
                        } catch (Exception e) {

                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);
        initView();
        initData();
    }

    private void initData() {
        buildProgressDialog();
        OkHttpUtils.get()
                .url(NetHost.getHs().getNewsDetails())
                .addParams("id", info_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        cancelProgressDialog();
                        Toast.makeText(NewsDetailsActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        cancelProgressDialog();
                        try {
                            JSONObject obj = new JSONObject(response);
                            // A nonzero c or unparseable JSON loads nothing and shows no message;
                            // only onError shows a toast.
                            int c = obj.getInt("c");
                            if (c == 0) {
                                if (IsNull.getUnNullBody(response)) {
                                    handle.obtainMessage(0, response).sendToTarget();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initView() {
        info_id = getIntent().getStringExtra("info_id");
        String title = getIntent().getStringExtra("title");
        String time = getIntent().getStringExtra("time");
        String news_title = getIntent().getStringExtra("list_title");
        mTime = (TextView) findViewById(R.id.news_details_time);
        mTitle = (TextView) findViewById(R.id.news_details_title);
        mTitle.setText(news_title);
        webView = (WebView) findViewById(R.id.news_details_webview);
        TextView tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        RelativeLayout img_back = (RelativeLayout) findViewById(R.id.frag_title_head_back_img);
        img_back.setOnClickListener(this);
        // The header shows the title of the screen that opened this one.
        tv_head_title.setText(title);
        // time is the raw publish_time extra, converted for display by DataUtils.getDateToString.
        mTime.setText(DataUtils.getDateToString(time));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.frag_title_head_back_img:
                finish();
                break;
        }
    }
}
