package travel.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import travel.laitang.com.travel.R;

/**
 * Shows a group's three evaluation scores, the "t1", "t2" and "t3" extras of
 * VolunteerGroupDetailsActivity, under the labels of UserScoreActivity's three rating bars.
 * The extras are absent when the group details had not loaded.
 */
public class VolunteerGroupDetailsEvaluateActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer_group_details_evaluate);
        initView();
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.tv_head_title);
        title.setText("团体评价");
        RelativeLayout img_back = (RelativeLayout) findViewById(R.id.frag_title_head_back_img);
        img_back.setOnClickListener(this);
        showScore(R.id.evaluate_score_1, "t1");
        showScore(R.id.evaluate_score_2, "t2");
        showScore(R.id.evaluate_score_3, "t3");
    }

    private void showScore(int viewId, String key) {
        String score = getIntent().getStringExtra(key);
        TextView mScore = (TextView) findViewById(viewId);
        mScore.setText(score == null || "".equals(score) ? "暂无评分" : score + "分");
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
