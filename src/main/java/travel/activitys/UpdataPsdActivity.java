/*
 * Lets the user change the password by entering the old one and the new one twice. The confirm
 * button posts the three fields as opass, npass and npass2, with no local check that the two new
 * entries match. The answer's c is read straight from the raw JSON; 0 shows a success toast and
 * closes the screen, while any other code goes to ErrorCodeUtils.
 */
package travel.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import travel.bean.SuccessfulBean;
import travel.laitang.com.travel.R;
import travel.pares.JsonData;
import travel.utils.ErrorCodeUtils;
import travel.utils.IsNull;
import travel.utils.NetHost;

public class UpdataPsdActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mBack;
    private TextView mTitle;
    private EditText mOldPsd, mNewPsd, mAgainPsd;
    private Button mConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updata_psd);
        initView();
    }

    private void initView() {
        mBack = (RelativeLayout) findViewById(R.id.frag_title_head_back_img);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.tv_head_title);
        mTitle.setText("密码修改");
        mOldPsd = (EditText) findViewById(R.id.updata_pass_old);
        // The three fields get click listeners, but onClick has no case for their ids, so a tap on
        // them does nothing.
        mOldPsd.setOnClickListener(this);
        mNewPsd = (EditText) findViewById(R.id.updata_pass_new);
        mNewPsd.setOnClickListener(this);
        mAgainPsd = (EditText) findViewById(R.id.updata_pass_again);
        mAgainPsd.setOnClickListener(this);
        mConfirm = (Button) findViewById(R.id.updata_pass_confirm);
        mConfirm.setOnClickListener(this);
    }

    /**
     * Only the confirm button and the back area act; any other id falls through the switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.updata_pass_confirm:
                initData();
                break;
            case R.id.frag_title_head_back_img:
                finish();
                break;
        }
    }

    private void initData() {
        buildProgressDialog();
        PostFormBuilder builder = OkHttpUtils.post();
        NetHost.getHs();
        // The texts are read when the request is built, so empty fields are sent as empty values.
        builder.url(NetHost.getEditPass())
                .addParams("opass", mOldPsd.getText().toString())
                .addParams("npass", mNewPsd.getText().toString())
                .addParams("npass2", mAgainPsd.getText().toString())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancelProgressDialog();
                Toast.makeText(UpdataPsdActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                cancelProgressDialog();
                try {
                    // A body that is not JSON or has no c throws JSONException, which is only
                    // printed; the dialog is already closed by then.
                    int c = new JSONObject(response).getInt("c");
                    if (c == 0) {
                        // The same body is parsed again into a bean, and the success toast needs
                        // both the bean to be present and its c to be 0 again.
                        SuccessfulBean mBean = JsonData.JsonSuccessful(response);
                        if (IsNull.getUnNullBody(mBean)) {
                            if (mBean.getC() == 0) {
                                Toast.makeText(UpdataPsdActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
                                // The screen closes only after a confirmed success; on any failure
                                // it stays open with the entered values.
                                finish();
                            }
                        }
                    } else {
                        ErrorCodeUtils.getErrorCode(c, UpdataPsdActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
