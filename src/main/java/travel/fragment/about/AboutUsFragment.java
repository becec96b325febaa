/*
 * Shows an about page: when the view is created, and each time the fragment is shown again, it
 * checks connectivity and then either opens the base class's network dialog or fetches one fixed
 * news-detail record over HTTP. A reply with status code 0 is passed to a Handler, which renders
 * the record's body in a WebView. Any other status goes to ErrorCodeUtils, and a failed request
 * shows a toast.
 */
package travel.fragment.about;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import travel.bean.AboutBean;
import travel.fragment.BaseFragment;
import travel.laitang.com.travel.R;
import travel.pares.JsonData;
import travel.utils.ErrorCodeUtils;
import travel.utils.HtmlFormat;
import travel.utils.IntentUtils;
import travel.utils.IsNull;
import travel.utils.LogUtil;
import travel.utils.NetHost;

public class AboutUsFragment extends BaseFragment {

    private final String TAG = "AboutUsFragment";
    private TextView mHeadTitle;
    private WebView mWebView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView runs before getNetState starts the request, so mWebView is already set when the
        // handler writes into it.
        View view = inflater.inflate(R.layout.activity_two_fragment, null);
        initView(view);
        getNetState();
        return view;
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getNetState();
        }
    }
    private void getNetState() {
        boolean isNet = IntentUtils.isNetworkAvailable(getActivity());
        if (isNet) {
            initData();
        } else {
            NetDialog(getActivity());
        }
    }

    private void initData() {
        // Both callbacks close the progress dialog opened here, so it is cleared whether the
        // request succeeds or fails.
        buildProgressDialog();
        GetBuilder builder = OkHttpUtils.get();
        NetHost.getHs();
        builder.url(NetHost.getNewsDetails())
                .addParams("id", "1033998")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        cancelProgressDialog();
                        // getActivity returns null once the fragment is detached; the toast is
                        // skipped then.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "请求错误", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        cancelProgressDialog();
                        LogUtil.LogE("关于我们：", response);
                        AboutBean mBean = JsonData.JsonAbout(response);
                        // A null parse result is dropped with no message or toast.
                        if (IsNull.getUnNullBody(mBean)) {
                            if (mBean.getC() == 0) {
                                // The bean goes through the Handler so that the WebView is updated
                                // in handleMessage, on the Handler's looper thread, not in the
                                // HTTP callback.
                                handler.obtainMessage(0,mBean).sendToTarget();
                            } else {
                                ErrorCodeUtils.getErrorCode(mBean.getC(), getActivity());
                            }
                        }
                    }
                });
    }
    /**
     * Created with no Looper argument, so it is bound to the thread that builds the fragment. It
     * handles only message 0.
     */
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    AboutBean mBean= (AboutBean) msg.obj;
                    if (IsNull.getUnNullBody(mBean)) {
                        if (mBean.getC() == 0) {
                            // JavaScript is enabled before loading, so scripts in the served
                            // content can run.
                            mWebView.getSettings().setJavaScriptEnabled(true);
                            // Html.fromHtml parses the body and toString keeps only its text, with
                            // character entities decoded. That text is what
                            // HtmlFormat.getNewContent receives.
                            Spanned spanned = Html.fromHtml(mBean.getD().getBody());
                            mWebView.loadDataWithBaseURL(null, HtmlFormat.getNewContent(spanned.toString()), "text/html", "utf-8", null);
                        }
                    }
            }
        }
    };

    private void initView(View view) {
        mHeadTitle=view.findViewById(R.id.head_title);
        mHeadTitle.setText("关于我们");
        mWebView=view.findViewById(R.id.about_webview);
    }
}
