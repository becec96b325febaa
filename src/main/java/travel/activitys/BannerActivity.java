/*
 * Shows one banner's page. The title bar takes the "title" extra, and a WebView with JavaScript
 * enabled loads the "url" extra. The back area finishes the screen.
 */
package travel.activitys;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import travel.laitang.com.travel.R;

/**
 * Opens a home banner: the title bar shows the banner's "title" and the WebView loads its "url"
 * (extras from HomeFragment). Links open inside the WebView.
 */
public class BannerActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner);
        initView();
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.tv_head_title);
        title.setText(getIntent().getStringExtra("title"));
        RelativeLayout img_back = (RelativeLayout) findViewById(R.id.frag_title_head_back_img);
        img_back.setOnClickListener(this);
        WebView webView = (WebView) findViewById(R.id.banner_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // Without a url extra, nothing is loaded and the WebView stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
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
