/*
 * Lists the jobs of one volunteer opportunity and lets the user join one with a password. getView
 * fills a row per job and tags its join button with the job id. onClick opens a dialog with a
 * password field; on confirm, a stored uid of 0 sends the user to LoginActivity, and any other uid
 * calls initData with the tapped button. initData sends a GET with the constructor's opportunity
 * id, the button's job id and the dialog's password, and a reply code of 0 opens
 * showJoinSuccessPopup over that button. The ed and popupWindow fields carry state between these
 * steps.
 */
package travel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import travel.bean.JoinBean;
import travel.bean.VolunteerDetailsBean;
import travel.fragment.register.LoginActivity;
import travel.laitang.com.travel.R;
import travel.pares.JsonData;
import travel.utils.ErrorCodeUtils;
import travel.utils.IsNull;
import travel.utils.LogUtil;
import travel.utils.NetHost;
import travel.utils.SPUtils;

public class VolunteerJoinAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private Activity activity;
    /**
     * view, mID and the other widget fields point at the row inflated last; each join button
     * carries its own row's job id as its tag. ed points at the EditText of the dialog opened last.
     */
    private View view;
    private TextView mID;
    private TextView mDesc;
    private TextView mName;
    private TextView mCondition;
    private TextView mJoined;
    private TextView mTotal;
    private Button mJoin;
    private List<VolunteerDetailsBean.DBean.JobsBean> mList;
    /**
     * The opportunity id given at construction, sent as opp_id for every job in the list.
     */
    private String mid;
    private Window window;
    private EditText pass;
    private EditText ed;
    /**
     * The popup shown last; the dismiss button inside it closes whatever this field holds when
     * tapped.
     */
    private PopupWindow popupWindow;
    public VolunteerJoinAdapter(Context context, List<VolunteerDetailsBean.DBean.JobsBean> mList,String id){
        this.context = context;
        this.mList = mList;
        this.mid = id;
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // convertView (v) is ignored; a fresh row is inflated on each call and stored in the
        // shared fields.
        view = View.inflate(context, R.layout.volunteer_join, null);
        mID = (TextView)view.findViewById(R.id.jobs_ID);
        mDesc = (TextView)view.findViewById(R.id.jobs_desc);
        mName = (TextView)view.findViewById(R.id.jobs_name);
        mCondition = (TextView)view.findViewById(R.id.jobs_condition);
        mJoined = (TextView)view.findViewById(R.id.jobs_joined);
        mTotal = (TextView)view.findViewById(R.id.jobs_total);
        mJoin = (Button)view.findViewById(R.id.jobs_join);
        // All rows share this one listener; the button's tag tells onClick which job it belongs to.
        mJoin.setOnClickListener(this);
        mJoin.setTag(mList.get(position).getJob_id());
        mID.setText(mList.get(position).getJob_id());
        mDesc.setText(mList.get(position).getJob_desc());
        mName.setText(mList.get(position).getJob_name());
        mCondition.setText(mList.get(position).getJob_condition());
        mJoined.setText(mList.get(position).getJob_joined());
        mTotal.setText(mList.get(position).getJob_total());
        return view;
    }

    @Override
    public void onClick(View view) {
        // Only the join button id is handled; other views passed here do nothing.
        switch (view.getId()){
            case R.id.jobs_join:
                View inflate = View.inflate(context, R.layout.dialog, null);
                // ed is replaced each time a dialog opens, so initData reads the text typed into
                // the most recent dialog.
                ed = (EditText) inflate.findViewById(com.hedgehog.ratingbar.R.id.dialog);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(inflate);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The uid is read when confirm is tapped. 0, the default passed to
                        // SPUtils.get, is treated as not logged in.
                        int userId = (int) SPUtils.get(context, "uid", 0);
                        LogUtil.LogD("保存的用户登录id:", ""+ userId);
                        if(IsNull.getUnNullBody(userId)){
                            if(userId != 0){
                                // view is the join button captured from the outer onClick, so its
                                // tag still holds that row's job id.
                                initData(view);
                            }else {
                                Intent it = new Intent(context, LoginActivity.class);
                                context.startActivity(it);
                            }
                        }
                    }
                });
                // Cancel has no listener; it closes the dialog without sending a request.
                builder.setNegativeButton("取消", null);
                builder.show();

                break;
        }
    }
    //弹出提示窗口
    private void showJoinSuccessPopup(View v) {
        View popup_view = LayoutInflater.from(context)
                .inflate(R.layout.alert_view_volunteer_group_details_layout,
                        null);
        Button bt_dismiss = (Button) popup_view.findViewById(R.id.bt_disappear_alert_volunteer_group_img);
        bt_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 撤销view的显示
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        // Wrap-content lets the popup take the inflated layout's own size.
        popupWindow = new PopupWindow(popup_view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Taps outside do not close the popup; the dismiss button in its layout does.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // This BitmapDrawable replaces the white ColorDrawable set just before, since a
        // PopupWindow holds one background.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The popup is centred in the window that holds v; v only supplies that window's token.
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

    }
    /**
     * Sends the join request with the job id of the tapped row (the button's tag) and the password
     * from ed, read as it is when the request is built.
     */
    private void initData(final View view){
        NetHost.getHs();
        // The values go out as query parameters of a GET. Each is stringified with "" +, so a null
        // tag is sent as "null".
        OkHttpUtils.get()
                .url(NetHost.getJoin())
                .addParams("opp_id", "" + mid)  //活动id
                .addParams("job_id", "" + view.getTag())//岗位id
                .addParams("opp_pwd", "" + ed.getText().toString())//活动密码
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.LogD("我要加入：", response);
                        // JsonJoin parses the reply. A code of 0 takes the success branch; any
                        // other code goes to ErrorCodeUtils together with the context.
                        JoinBean joinBean = JsonData.JsonJoin(response);
                        if(IsNull.getUnNullBody(joinBean)){
                            if(joinBean.getC() == 0){
                                // The popup is anchored on the same button the user tapped.
                                showJoinSuccessPopup(view);
                            }else {
                                ErrorCodeUtils.getErrorCode(joinBean.getC(),context);
                            }
                        }
                    }
                });

    }
}
