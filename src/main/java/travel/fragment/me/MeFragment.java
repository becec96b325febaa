/*
 * Shows the signed-in user's profile page. onCreateView inflates the layout and binds the views.
 * Each time the fragment becomes visible, whether through onResume while not hidden or through
 * onHiddenChanged to shown, it checks connectivity and then sends two independent GET requests:
 * one for the user profile and one for site letters. Each network callback parses its response and
 * posts the result to the Handler as message 0 or 1, so only the Handler writes to the views. The
 * Handler fills in the name, avatar and star icons, or sets or removes the count badge on the
 * messages icon. Six clickable views each open their own activity.
 */
package travel.fragment.me;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allenliu.badgeview.BadgeView;
import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import travel.activitys.MyServiceDurationActivity;
import travel.activitys.UserJoinGroupActivity;
import travel.activitys.UserJoinProjectActivity;
import travel.activitys.UserMessageCenterActivity;
import travel.activitys.UserSettingActivity;
import travel.activitys.UserWaiteValuateActivity;
import travel.bean.LetterBean;
import travel.bean.MeBean;
import travel.fragment.BaseFragment;
import travel.laitang.com.travel.R;
import travel.pares.JsonData;
import travel.utils.ErrorCodeUtils;
import travel.utils.IntentUtils;
import travel.utils.IsNull;
import travel.utils.LogUtil;
import travel.utils.NetHost;
import travel.utils.SPUtils;

/**
 * 个人中心
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {
    //标题栏
    private RelativeLayout img_setting;
    /**
     * Messages icon in the title bar: clicking it opens the message center, and the unread-letter
     * badge is bound to it.
     */
    private ImageView person_center_messages_img;
    //参加的项目
    private LinearLayout linearLayout_personal_center_join_project;
    //参加的团队
    private LinearLayout LinearLayout_personal_center_join_group;
    //服务时长
    private LinearLayout LinearLayout_personal_center_service_duration;
    //待评价
    private LinearLayout LinearLayout_personal_center_wait_valuate;
    /**
     * Root view inflated in onCreateView; initView looks up every child view from it.
     */
    private View view;
    private final String TAG = "MeFragment";
    /**
     * Five star icons for the rating. The handler makes the first N visible for a rating N from
     * "1" to "5". This class only ever sets them VISIBLE, so their starting visibility comes from
     * the layout.
     */
    private ImageView start1, start2, start3, start4, start5;
    private ImageView mHead;
    // 站内信数量
    private BadgeView badge;
    /**
     * Latest profile delivered by Handler message 0.
     */
    private MeBean meBean;
    private TextView mName;
    private TextView mLoginName;
    private TextView nNumber;
    /**
     * Result of the most recent connectivity check; it is only read right after getNetState sets
     * it.
     */
    private boolean isNet = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // No parent is passed, so the fragment manager adds the returned view to the container
        // itself.
        view = inflater.inflate(R.layout.activity_me_fragment, null, false);
        // initView must run here, before any request is sent, because the handler writes into the
        // views that initView binds.
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also fires for a hidden fragment when its activity resumes; the refresh is
        // skipped then, and onHiddenChanged covers the later show.
        if (!isHidden()) {
            getNetState();
        }
    }


    /**
     * 有网络时请求数据，否则提示
     */
    private void getNetState() {
        // Checked on every call, so a connection that returns between visits is picked up on the
        // next show.
        isNet = IntentUtils.isNetworkAvailable(getActivity());
        if (isNet) {
            // The two requests run independently and each opens and closes the progress dialog
            // itself; their responses may arrive in either order.
            initData();
            initMessage();
        } else {
            // With no network, no request is sent and only the dialog from NetDialog appears.
            NetDialog(getActivity());
        }
    }

    /**
     * Created with no Looper argument, so it uses the Looper of the thread that constructs the
     * fragment, and handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 0 carries the MeBean posted by initData.
                case 0:
                    // 回答到达前已离开个人中心（fragment 已脱离），不再显示
                    if (getActivity() == null) {
                        return;
                    }
                    meBean = (MeBean) msg.obj;
                    mHead.invalidate();
                    // The fields are filled only when the bean passes IsNull.getUnNullBody;
                    // otherwise the previous values stay on screen.
                    if (IsNull.getUnNullBody(meBean)) {
                        if (IsNull.getUnNullBody(meBean.getD().getLogin_name())) {
                            // The login name goes into mName (me_name) and the name into
                            // mLoginName (me_login_name).
                            mName.setText(meBean.getD().getLogin_name());
                        }
                        if (IsNull.getUnNullBody(meBean.getD().getName())) {
                            mLoginName.setText(meBean.getD().getName());
                        }
                        // An empty avatar string shows the bundled logo. Any other value, null
                        // included, is handed to Glide and also saved under the key "head".
                        if (!"".equals(meBean.getD().getAvatar())) {
                            Glide.with(MeFragment.this.getActivity()).
                                    load(meBean.getD().getAvatar()).into(mHead);
                            SPUtils.put(getActivity(), "head", meBean.getD().getAvatar());
                        } else {
                            Glide.with(MeFragment.this.getActivity()).
                                    load(R.mipmap.logo).into(mHead);
                        }

                        //设置评分
                        if (!meBean.getD().getStar().equals("0")) {
                            if (meBean.getD().getStar().equals("1")) {
                                start1.setVisibility(View.VISIBLE);
                            } else if (meBean.getD().getStar().equals("2")) {
                                start1.setVisibility(View.VISIBLE);
                                start2.setVisibility(View.VISIBLE);
                            } else if (meBean.getD().getStar().equals("3")) {
                                start1.setVisibility(View.VISIBLE);
                                start2.setVisibility(View.VISIBLE);
                                start3.setVisibility(View.VISIBLE);
                            } else if (meBean.getD().getStar().equals("4")) {
                                start1.setVisibility(View.VISIBLE);
                                start2.setVisibility(View.VISIBLE);
                                start3.setVisibility(View.VISIBLE);
                                start4.setVisibility(View.VISIBLE);
                            } else if (meBean.getD().getStar().equals("5")) {
                                start1.setVisibility(View.VISIBLE);
                                start2.setVisibility(View.VISIBLE);
                                start3.setVisibility(View.VISIBLE);
                                start4.setVisibility(View.VISIBLE);
                                start5.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                // Message 1 carries the LetterBean posted by initMessage; the badge count is the
                // size of its d list.
                case 1:
                    LetterBean mBean = (LetterBean) msg.obj;
                    if (IsNull.getUnNullBody(mBean)) {
                        // c is checked again here even though initMessage only posts when c is 0.
                        if (mBean.getC() == 0) {
                            if (mBean.getD().size() == 0) {
                                // With no letters, the badge is detached from the icon instead of
                                // showing 0.
                                badge.unbind();
                            } else {
                                //设置角标文本颜色
                                badge.setTextColor(Color.WHITE);
                                //设置角标数量
                                badge.setBadgeCount(mBean.getD().size());
                                //设置角标背景色
                                badge.setBadgeBackground(Color.RED);
                                //角标字体大小
                                badge.setTextSize(10);
                                //设置角标形状
                                badge.setShape(4);
                                //设置角标间距
                                badge.setSpace(10, 10);
                                //设置角标的宽高
                                badge.setWidthAndHeight(20, 13);
                                //设置角标显示的位置
                                badge.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
                                //绑定角标
                                badge.bind(person_center_messages_img);
                            }
                        }
                    }
                    // Any message code other than 0 and 1 falls through and is ignored.
                    break;
            }
        }

    };

    /**
     * Covers show/hide switching, where onResume does not fire; it refreshes each time the
     * fragment becomes visible again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getNetState();
        }
    }

    /**
     * Requests the user profile. Any non-zero c goes to ErrorCodeUtils while the fragment is
     * attached. A zero c is parsed into a MeBean and posted as message 0.
     */
    private void initData() {
        buildProgressDialog();
        OkHttpUtils
                .get()
                .url(NetHost.getHs().getUserInfo())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        cancelProgressDialog();
                        // The callback may arrive after the fragment has detached; getActivity is
                        // null then and the toast is skipped.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "请求错误", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        cancelProgressDialog();
                        LogUtil.LogD("个人中心信息", response);
                        JSONObject mObject = null;
                        try {
                            mObject = new JSONObject(response);
                            // c is read from the raw JSON before the full parse. A response with
                            // no "c" throws JSONException, which is only printed.
                            int c = mObject.getInt("c");
                            if (c == 0) {
                                MeBean mBean = JsonData.JsonUser(response);
                                if (IsNull.getUnNullBody(mBean)) {
                                    if (mBean.getC() == 0) {
                                        // The bean is handed to the handler rather than writing
                                        // views in this callback.
                                        handler.obtainMessage(0, mBean).sendToTarget();
                                    }
                                }
                            } else if (getActivity() != null) {
                                ErrorCodeUtils.getErrorCode(c, getActivity());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initView() {
        // Built with the host activity, which is available while onCreateView is running.
        badge = new BadgeView(getActivity());
        mHead = (ImageView) view.findViewById(R.id.me_head);
        mName = (TextView) view.findViewById(R.id.me_name);
        mLoginName = (TextView) view.findViewById(R.id.me_login_name);
        nNumber = (TextView) view.findViewById(R.id.me_number);

        linearLayout_personal_center_join_project = (LinearLayout) view.findViewById(R.id.LinearLayout_personal_center_join_project);
        linearLayout_personal_center_join_project.setOnClickListener(this);
        LinearLayout_personal_center_join_group = (LinearLayout) view.findViewById(R.id.LinearLayout_personal_center_join_group);
        LinearLayout_personal_center_join_group.setOnClickListener(this);
        LinearLayout_personal_center_service_duration = (LinearLayout) view.findViewById(R.id.LinearLayout_personal_center_service_duration);
        LinearLayout_personal_center_service_duration.setOnClickListener(this);
        LinearLayout_personal_center_wait_valuate = (LinearLayout) view.findViewById(R.id.LinearLayout_personal_center_wait_valuate);
        LinearLayout_personal_center_wait_valuate.setOnClickListener(this);

        //标题设置
        img_setting = (RelativeLayout) view.findViewById(R.id.person_center_title_head_setting_img);
        img_setting.setOnClickListener(this);
        person_center_messages_img = (ImageView) view.findViewById(R.id.person_center_messages_img);
        person_center_messages_img.setOnClickListener(this);
        start1 = (ImageView) view.findViewById(R.id.start1);
        start2 = (ImageView) view.findViewById(R.id.start2);
        start3 = (ImageView) view.findViewById(R.id.start3);
        start4 = (ImageView) view.findViewById(R.id.start4);
        start5 = (ImageView) view.findViewById(R.id.start5);
    }

    /**
     * Fetches the letter list. It sends the value stored under "tTime" as parameter t, or "" if
     * nothing is stored. Non-zero codes are not passed to ErrorCodeUtils here, unlike in initData.
     */
    private void initMessage() {
        buildProgressDialog();
        String time = (String) SPUtils.get(getActivity(), "tTime", "");
        LogUtil.LogE("@@@time", time);
        OkHttpUtils
                .get()
                .url(NetHost.getHs().getLetter())
                .addParams("t", time)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        cancelProgressDialog();
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "请求错误", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        cancelProgressDialog();
                        LogUtil.LogE("站内信：", response);
                        int code = 0;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            code = jsonObject.getInt("c");
                            if (code == 0) {
                                LetterBean letterBean = JsonData.JsonLetter(response);
                                if (IsNull.getUnNullBody(letterBean)) {
                                    if (letterBean.getC() == 0) {
                                        handler.obtainMessage(1, letterBean).sendToTarget();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Each case starts one activity with a plain Intent and no extras; the fragment stays in place
     * underneath.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_center_messages_img:
                Intent intent_person_center_messages_img = new Intent(getActivity(), UserMessageCenterActivity.class);
                startActivity(intent_person_center_messages_img);
                break;
            case R.id.LinearLayout_personal_center_join_project:
                Intent intent_personal_center_join_project = new Intent(getActivity(), UserJoinProjectActivity.class);
                startActivity(intent_personal_center_join_project);
                break;
            case R.id.LinearLayout_personal_center_join_group:
                Intent intent_personal_center_join_group = new Intent(getActivity(), UserJoinGroupActivity.class);
                startActivity(intent_personal_center_join_group);
                break;
            case R.id.LinearLayout_personal_center_service_duration:
                Intent intent_LinearLayout_personal_center_service_duration = new Intent(getActivity(), MyServiceDurationActivity.class);
                startActivity(intent_LinearLayout_personal_center_service_duration);
                break;
            case R.id.LinearLayout_personal_center_wait_valuate:
                Intent intent_LinearLayout_personal_center_wait_valuate = new Intent(getActivity(), UserWaiteValuateActivity.class);
                startActivity(intent_LinearLayout_personal_center_wait_valuate);
                break;
            case R.id.person_center_title_head_setting_img:
                Intent intent_person_center_title_head_setting_img = new Intent(getActivity(), UserSettingActivity.class);
                startActivity(intent_person_center_title_head_setting_img);
                break;
            default:
                break;
        }
    }

}
