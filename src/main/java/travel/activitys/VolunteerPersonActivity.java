/*
 * Shows a screen with a fixed heading, whose image link opens ExcellentVolunteersActivity and
 * whose back bar finishes the activity. initView registers both views with onClick, which routes
 * each tap by view id.
 */
package travel.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import travel.laitang.com.travel.R;

public class VolunteerPersonActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Image link to the excellent volunteers screen; it is kept in a field but used only when
     * binding the click listener.
     */
    private ImageView img_excellent_volunteers;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer_person);
        initView();
    }

    private void initView() {
        RelativeLayout img_back = (RelativeLayout) findViewById(R.id.frag_title_head_back_img);
        img_back.setOnClickListener(this);

        TextView tv_title = (TextView) findViewById(R.id.tv_head_title);
        tv_title.setText("志愿人物");

        img_excellent_volunteers = (ImageView) findViewById(R.id.img_excellent_volunteers);
        img_excellent_volunteers.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two views registered in initView reach this switch; any other id passes through
        // without action.
        switch (v.getId()) {
            case R.id.img_excellent_volunteers:   //优秀志愿者风采被点击
                Intent intent_img_excellent_volunteers = new Intent(VolunteerPersonActivity.this, ExcellentVolunteersActivity.class);
                startActivity(intent_img_excellent_volunteers);
                break;
            case R.id.frag_title_head_back_img:   //返回按钮被点击
                finish();
                break;

        }
    }
}
