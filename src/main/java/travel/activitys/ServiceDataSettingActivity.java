/*
 * Shows five check boxes under a header with back, edit and done controls, and toggles whether the
 * boxes accept taps. The edit control shows the done text, hides itself and makes all five boxes
 * clickable. Done reverses all three steps. The checked states are neither read nor stored
 * anywhere in this class, so they live only in the views.
 */
package travel.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import travel.laitang.com.travel.R;

/**
 * 服务资料设置页面
 */
public class ServiceDataSettingActivity extends BaseActivity implements View.OnClickListener {
    //    返回
    private ImageView imageView_back;
    //    考核项
    private CheckBox checkBox_culture_service_data_setting;
    private CheckBox checkBox_explain_service_data_setting;
    private CheckBox checkBox_supervise_service_data_setting;
    private CheckBox checkBox_refer_service_data_setting;
    private CheckBox checkBox_rescue_service_data_setting;
    //编辑
    private ImageView img_edit_data;
    /**
     * After any edit or done tap, exactly one of this text and img_edit_data is visible.
     */
    private TextView tv_edit_date_complete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_data_setting);
        // initView binds the back button and boxes through initEditView before the header
        // controls.
        initView();

    }

    private void initView() {
        initEditView();
        TextView title = (TextView) findViewById(R.id.setting_title);
        title.setText("服务资料");
        //编辑
        img_edit_data = (ImageView) findViewById(R.id.img_edit_title_head_basic_data);
        img_edit_data.setOnClickListener(this);
        tv_edit_date_complete = (TextView) findViewById(R.id.tv_title_complete_basic_data);
        tv_edit_date_complete.setOnClickListener(this);

    }

    /**
     * 初始化控件
     * 获取返回按钮和复选框
     */
    private void initEditView() {
        imageView_back = (ImageView) findViewById(R.id.img_Setting_title_head_back_basic_data);
        imageView_back.setOnClickListener(this);

//        考核项
        checkBox_culture_service_data_setting = (CheckBox) findViewById(R.id.CheckBox_culture_service_data_setting);
        checkBox_explain_service_data_setting = (CheckBox) findViewById(R.id.CheckBox_explain_service_data_setting);
        checkBox_supervise_service_data_setting = (CheckBox) findViewById(R.id.CheckBox_supervise_service_data_setting);
        checkBox_refer_service_data_setting = (CheckBox) findViewById(R.id.CheckBox_refer_service_data_setting);
        checkBox_rescue_service_data_setting = (CheckBox) findViewById(R.id.CheckBox_rescue_service_data_setting);


    }

    /**
     * 标题头处理点击事件
     *
     * @param v 被点击的控件
     */
    @Override
    public void onClick(View v) {
        // The edit and done branches mirror each other: each swaps the two header controls and
        // then sets clickability on all five boxes.
        switch (v.getId()) {
            //标头
            case R.id.img_Setting_title_head_back_basic_data:
                finish();
                break;
            //编辑
            case R.id.img_edit_title_head_basic_data:
                tv_edit_date_complete.setVisibility(View.VISIBLE);
                img_edit_data.setVisibility(View.GONE);
                // Must run after the views are bound in onCreate, or the box fields would still be
                // null.
                setEditable();
                break;
            //完成
            case R.id.tv_title_complete_basic_data:
                img_edit_data.setVisibility(View.VISIBLE);
                tv_edit_date_complete.setVisibility(View.GONE);
                setUneditable();
                break;
        }

    }

    /**
     * 返回到修改的状态，给控件设置一系列的点击属性。
     */
    private void setEditable() {
        // A clickable box can be toggled by touch; this call does not change its checked state.
        checkBox_culture_service_data_setting.setClickable(true);
        checkBox_explain_service_data_setting.setClickable(true);
        checkBox_supervise_service_data_setting.setClickable(true);
        checkBox_refer_service_data_setting.setClickable(true);
        checkBox_rescue_service_data_setting.setClickable(true);

    }

    /**
     * 点击完成之后变成不可编辑状态，给控件设置一系列的点击属性。
     */
    private void setUneditable() {
        // With clickable off, a touch no longer toggles a box, and each box keeps the checked
        // state it had.
        checkBox_culture_service_data_setting.setClickable(false);
        checkBox_explain_service_data_setting.setClickable(false);
        checkBox_supervise_service_data_setting.setClickable(false);
        checkBox_refer_service_data_setting.setClickable(false);
        checkBox_rescue_service_data_setting.setClickable(false);

    }
}
