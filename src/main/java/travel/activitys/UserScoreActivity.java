/*
 * Collects three star ratings and a text comment for one entry and sends them to the score
 * endpoint when the commit button is pressed. Each rating bar's listener stores its latest value
 * as an int field, and the commit reads all three fields at that moment. The entry id comes from
 * the starting Intent's "id" extra. The result is only shown as a toast or passed to
 * ErrorCodeUtils, and the screen stays open after a successful submit.
 */
package travel.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hedgehog.ratingbar.RatingBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import travel.bean.SuccessfulBean;
import travel.laitang.com.travel.R;
import travel.pares.JsonData;
import travel.utils.ErrorCodeUtils;
import travel.utils.IsNull;
import travel.utils.LogUtil;
import travel.utils.NetHost;

public class UserScoreActivity extends BaseActivity implements View.OnClickListener{


    private Button mCommit;
    /**
     * Latest value of the first rating bar; it stays 0 if that bar is never touched before
     * submitting.
     */
    private int FCount;
    private int SCount;
    private int TCount;
    private EditText mContent;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_score);
        initView();
    }

    private void initData() {
        // Sends whatever the fields hold when commit is pressed; every tap sends another request,
        // because nothing disables the button.
        OkHttpUtils.get()
                .url(NetHost.getHs().Save_Score())
                .addParams("opp_id",id)
                .addParams("score_org_1", FCount + "")
                .addParams("score_org_2",SCount + "")
                .addParams("score_org_3",TCount + "")
                .addParams("content", mContent.getText().toString())
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure is only logged, so the user sees no message.
                        LogUtil.LogE("服务评分错误：", e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.LogE("服务评分：", response);
                        SuccessfulBean mBean = JsonData.JsonSuccessful(response);
                        if (IsNull.getUnNullBody(mBean)) {
                            // On code 0 only a toast is shown; any other code goes to
                            // ErrorCodeUtils.
                            if (mBean.getC() == 0) {
                                Toast.makeText(UserScoreActivity.this, "提交成功", Toast.LENGTH_SHORT).show();

                            }else {
                                ErrorCodeUtils.getErrorCode(mBean.getC(),UserScoreActivity.this);
                            }
                        }
                    }
                });
    }


    private void initView() {
        // Read once when the views are built and sent as "opp_id" with every submit.
        id = getIntent().getStringExtra("id");
        TextView title = (TextView) findViewById(R.id.tv_head_title);
        title.setText("服务评分");
        RelativeLayout img_back = (RelativeLayout) findViewById(R.id.frag_title_head_back_img);
        mContent = (EditText) findViewById(R.id.et_frag_basic_country);
        img_back.setOnClickListener(this);
        RatingBar firstBar = (RatingBar) findViewById(R.id.frist_ratingbar);
        RatingBar secondBar = (RatingBar) findViewById(R.id.seconde_ratingbar);
        RatingBar thirdBar = (RatingBar) findViewById(R.id.three_ratingbar);
        mCommit = (Button) findViewById(R.id.score_commit);
        mCommit.setOnClickListener(this);
        firstBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                // The cast drops any fraction, so a rating of 3.5 is stored and sent as 3.
                FCount = (int) RatingCount;
                LogUtil.LogE("第一个星星：", "打分" + FCount);
            }
        });
        secondBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                SCount = (int) RatingCount;
                LogUtil.LogE("第二个星星：", "打分" + SCount);
            }
        });
        thirdBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                TCount = (int) RatingCount;
                LogUtil.LogE("第三个星星：", "打分" + TCount);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.score_commit:
                initData();
                break;
            case R.id.frag_title_head_back_img:
                finish();
                break;
        }
    }
}
