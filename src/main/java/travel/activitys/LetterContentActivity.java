/*
 * Displays one message-centre letter, read-only. The title bar shows the fixed text 消息详情, the body
 * shows the letter's "title" and "message" intent extras, and the back area finishes the screen.
 */
package travel.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import travel.laitang.com.travel.R;

/**
 * Shows one letter from the message centre: the "title" and "message" extras of
 * UserMessageCenterActivity.
 */
public class LetterContentActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_letter_content);
        initView();
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.tv_head_title);
        title.setText("消息详情");
        RelativeLayout img_back = (RelativeLayout) findViewById(R.id.frag_title_head_back_img);
        img_back.setOnClickListener(this);
        TextView mTitle = (TextView) findViewById(R.id.letter_content_title);
        // A missing extra yields null, which TextView shows as empty text.
        mTitle.setText(getIntent().getStringExtra("title"));
        TextView mMessage = (TextView) findViewById(R.id.letter_content_message);
        mMessage.setText(getIntent().getStringExtra("message"));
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
