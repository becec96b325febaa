/*
 * Renders the HTML passed in the "content" extra in a WebView under a fixed title, and the back
 * button closes the screen.
 */
package travel.activitys;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import travel.laitang.com.travel.R;

/*
查看详情
 */
public class VolunteerDescriptionaActivity extends BaseActivity implements View.OnClickListener {

    private WebView mWebView;
    private RelativeLayout mBack;
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer_descriptiona);
        String content = getIntent().getStringExtra("content");
        initView();
        //设置Web视图
        mWebView.getSettings().setJavaScriptEnabled(true);
        // With a null base URL, relative paths in the HTML have no site to resolve against.
        mWebView.loadDataWithBaseURL(null,content, "text/html", "UTF-8", null);
    }

    private void initView() {
        mWebView = (WebView) findViewById(R.id.webview);
        mBack = (RelativeLayout) findViewById(R.id.frag_title_head_back_img);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.tv_head_title);
        mTitle.setText("项目概述");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.frag_title_head_back_img:
                finish();
                break;
        }
    }
}
