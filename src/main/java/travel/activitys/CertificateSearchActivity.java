/*
 * Looks up a volunteer certificate from two numbers the user types. A click on the query button
 * checks the network and sends both fields in a GET request. When the reply's c is 0, the parsed
 * bean is posted to the handler, which reveals the result area and fills in the name,
 * organisation, date and hours. Any other c hides the result area and hands the code to
 * ErrorCodeUtils, while BaseActivity's progress dialog covers each request.
 */
package travel.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import travel.bean.CertificateBean;
import travel.laitang.com.travel.R;
import travel.pares.JsonData;
import travel.utils.DataUtils;
import travel.utils.ErrorCodeUtils;
import travel.utils.IntentUtils;
import travel.utils.IsNull;
import travel.utils.NetHost;

public class CertificateSearchActivity extends BaseActivity implements View.OnClickListener {
    private EditText nunber1, nunber2;
    private TextView mName, mUnit, mTime, mServiceTime;
    /**
     * Created with the activity, so it handles messages on the main looper, where the views may be
     * written. Message 0 carries a CertificateBean, and the bean is checked again here before use.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    CertificateBean mBean = (CertificateBean) msg.obj;
                    if (IsNull.getUnNullBody(mBean) && mBean.getC() == 0) {
                        mLayout.setVisibility(View.VISIBLE);
                        mName.setText(mBean.getD().getVol_true_name());
                        mUnit.setText(mBean.getD().getCert_org());
                        // down_time is turned into display text by DataUtils, and the hours get a
                        // unit suffix appended.
                        mTime.setText(DataUtils.getDateToString(mBean.getD().getDown_time()));
                        mServiceTime.setText(mBean.getD().getHour() + "小时");
                    }
                    break;
            }
        }
    };
    /**
     * Result area. It is made visible only by a successful lookup and set INVISIBLE when the
     * server returns a non-zero code, so it keeps its space in the layout.
     */
    private LinearLayout mLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_search_layout);
        initView();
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
     * Both fields are read when the request is built. Nothing here checks for empty input, so
     * empty fields go out as empty parameters.
     */
    private void initData() {
        buildProgressDialog();
        OkHttpUtils
                .get()
                .url(NetHost.getHs().getCertificate())
                .addParams("number1", nunber1.getText().toString())
                .addParams("number2", nunber2.getText().toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        cancelProgressDialog();
                        Toast.makeText(CertificateSearchActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        cancelProgressDialog();
                        try {
                            // c is read from the raw JSON before the bean is parsed, so error
                            // codes are handled without a full parse. A missing c or malformed
                            // text throws JSONException, which is only printed, leaving the screen
                            // as it was.
                            JSONObject object = new JSONObject(response);
                            int c = object.getInt("c");
                            if (c == 0) {
                                CertificateBean mBean = JsonData.JsonCertificate(response);
                                if (IsNull.getUnNullBody(mBean) && mBean.getC() == 0) {
                                    handler.obtainMessage(0, mBean).sendToTarget();
                                }
                            } else {
                                mLayout.setVisibility(View.INVISIBLE);
                                ErrorCodeUtils.getErrorCode(c, CertificateSearchActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initView() {
        RelativeLayout img_back = (RelativeLayout) findViewById(R.id.frag_title_head_back_img);
        img_back.setOnClickListener(this);
        TextView mTitle = (TextView) findViewById(R.id.tv_head_title);
        mTitle.setText("志愿者证书查询");
        TextView mQuery = (TextView) findViewById(R.id.tv_certificate_serach_activity);
        mQuery.setOnClickListener(this);

        nunber1 = (EditText) findViewById(R.id.certificate_number1);
        nunber2 = (EditText) findViewById(R.id.certificate_number2);
        mName = (TextView) findViewById(R.id.certificate_name);
        mUnit = (TextView) findViewById(R.id.certificate_unit);
        mTime = (TextView) findViewById(R.id.certificate_time);
        mServiceTime = (TextView) findViewById(R.id.certificate_service_time);

        mLayout = (LinearLayout) findViewById(R.id.linear_layout_certificate_serach);
    }

    /**
     * Every click on the query button runs a fresh network check and request, and the back area
     * closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_certificate_serach_activity:
                getNetState();
                break;
            case R.id.frag_title_head_back_img:
                finish();
                break;
        }
    }
}
