/*
 * Collects a name, email, password (entered twice), mobile number and SMS code, and checks them
 * one at a time in a fixed order. When every check passes, it copies them into the RegisterBean
 * and swaps in RegisterDetailedFragment through a transaction that can be undone with back. A
 * separate button asks the NetHost SMS endpoint, through OkHttpUtils, for a code for the typed
 * number, with a progress dialog shown during the call. A reply with code 0 starts a 60-second
 * countdown that keeps the send button disabled and relabelled until it ends.
 */
package travel.fragment.register;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import travel.bean.RegisterBean;
import travel.bean.SuccessfulBean;
import travel.fragment.BaseFragment;
import travel.laitang.com.travel.R;
import travel.pares.JsonData;
import travel.utils.CheckUtil;
import travel.utils.ErrorCodeUtils;
import travel.utils.IsNull;
import travel.utils.LogUtil;
import travel.utils.NetHost;

/**
 * Second registration step. It checks the basic fields, writes them into the shared RegisterBean,
 * then moves on to RegisterDetailedFragment.
 */
public class RegisterBaseFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Written only after every check passes, so a failed attempt leaves the values from any
     * earlier attempt in place.
     */
    private RegisterBean bean;
    private String country, name, IDcard, sex, year, mouth, day, face, nation, card;
    private EditText mName, mEmail, mPsw, mRepeatPsw, mPhoneNumber, mSMSCode;
    private View view;
    /**
     * Triggers the SMS request and also shows the countdown text.
     */
    private Button mSend;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflated without a parent, so the root element's layout params from the XML are not
        // resolved against the container.
        view = inflater.inflate(R.layout.frag_user_register_layout, null, false);
        bean = RegisterBean.getBean();
        // onCreateView runs again when the user returns through the back stack, so this logs the
        // bean on each entry.
        LogUtil.LogE("@@", bean.toString());
        initView();

        return view;
    }

    private void initView()
    {
        Button bt_next_step_user_register = (Button) view.findViewById(R.id.bt_next_step_user_register);
        bt_next_step_user_register.setOnClickListener(this);
        RelativeLayout mBack = (RelativeLayout) view.findViewById(R.id.frag_title_head_back_img);
        mBack.setOnClickListener(this);
        TextView mHeadTitle = (TextView) view.findViewById(R.id.tv_head_title);
        mHeadTitle.setText("基本资料");
        mName = (EditText) view.findViewById(R.id.base_name);
        mEmail = (EditText) view.findViewById(R.id.base_email);
        mPhoneNumber = (EditText) view.findViewById(R.id.base_number);
        mPsw = (EditText) view.findViewById(R.id.base_pass);
        mRepeatPsw = (EditText) view.findViewById(R.id.base_pass_repeat);
        mSMSCode = (EditText) view.findViewById(R.id.base_sms_code);
        mSend = (Button) view.findViewById(R.id.bt_send_auth_code_register_frag);
        mSend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Three buttons share this handler. A transaction is begun on every click, but it is
        // committed only on the next-step path.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (v.getId())
        {
            case R.id.bt_send_auth_code_register_frag:
                initMessage();
                break;
            case R.id.bt_next_step_user_register:
                // All six values are trimmed, so spaces alone count as empty and the password is
                // measured without surrounding spaces.
                String name = mName.getText().toString().trim();
                String email = mEmail.getText().toString().trim();
                String psw = mPsw.getText().toString().trim();
                String repeatPsw = mRepeatPsw.getText().toString().trim();
                String phone = mPhoneNumber.getText().toString().trim();
                String code = mSMSCode.getText().toString().trim();
                if (IsNull.getUnNullBody(name))
                {
                    if (IsNull.getUnNullBody(email))
                    {
                        String regex = "^([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)*@([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)+[\\.][A-Za-z]{2,3}([\\.][A-Za-z]{2})?$";
                        Pattern pattern = Pattern.compile(regex);
                        Matcher matcher = pattern.matcher(email);
                        boolean matches = matcher.matches();
                        if (matches)
                        {
                            if (IsNull.getUnNullBody(psw))
                            {
                                // Uses the trimmed length: 12345 gets the too-short toast
                                // (password must be at least 6 characters), while 123456 passes.
                                if (psw.length() < 6)
                                {
                                    Toast.makeText(getActivity(), "密码长度不能小于6位", Toast.LENGTH_SHORT).show();
                                }
                                else
                                {
                                    if (IsNull.getUnNullBody(repeatPsw))
                                    {
                                        // Exact, case-sensitive comparison of the two trimmed
                                        // entries.
                                        if (repeatPsw.equals(psw))
                                        {
                                            if (IsNull.getUnNullBody(phone))
                                            {
                                                if (CheckUtil.isMobileNO(phone))
                                                {
                                                    if (IsNull.getUnNullBody(code))
                                                    {
                                                        // Nothing is stored before this point. The SMS code
                                                        // is only checked for presence, and nothing in this
                                                        // step checks it against the server.
                                                        bean.setName(name);
                                                        bean.setEmail(email);
                                                        bean.setPsd(psw);
                                                        bean.setRepeat_psd(repeatPsw);
                                                        bean.setMobile(phone);
                                                        bean.setCode(code);
                                                        fragmentTransaction
                                                                .replace(R.id.user_register_activity_framelayout, new RegisterDetailedFragment());
                                                        // The back-stack entry lets a back press in the next
                                                        // step return here.
                                                        fragmentTransaction.addToBackStack(null);
                                                        fragmentTransaction.commit();
                                                    }
                                                    else
                                                    {
                                                        Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                                else
                                                {
                                                    Toast.makeText(getActivity(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                            else
                                            {
                                                Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                        else
                                        {
                                            Toast.makeText(getActivity(), "两次密码输入不一致", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    else
                                    {
                                        Toast.makeText(getActivity(), "请确认密码", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                            else
                            {
                                Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else
                        {
                            Toast.makeText(getActivity(), "请输入正确的邮箱地址", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(getActivity(), "请输入邮箱", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(getActivity(), "请输入用户名", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.frag_title_head_back_img:
                // Pops the top back-stack entry, returning to the previous step.
                getFragmentManager().popBackStack();
                break;
        }
    }

    private void initMessage()
    {
        buildProgressDialog();
        // Sends the phone field's text as it is, without the trimming or format check that the
        // next-step button applies.
        OkHttpUtils.get()
                .url(NetHost.getHs().SMS())
                .addParams("mobile", mPhoneNumber.getText().toString())
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        // The progress dialog is closed first on both outcomes, so it never stays
                        // open after the call ends.
                        cancelProgressDialog();
                        // getActivity() is null once the fragment is detached, and the toast needs
                        // its context.
                        if (getActivity() != null)
                        {
                            Toast.makeText(getActivity(), "请求错误", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id)
                    {
                        cancelProgressDialog();
                        LogUtil.LogE("短信验证：", response);
                        SuccessfulBean mBean = JsonData.JsonSuccessful(response);
                        // A null parse result, or a step already left (getActivity() null), ends
                        // silently once the dialog is closed.
                        if (IsNull.getUnNullBody(mBean) && getActivity() != null)
                        {
                            int c = mBean.getC();
                            // A code of 0 means the SMS was sent. Any other value is passed to
                            // ErrorCodeUtils together with the activity so it can be reported.
                            if (c == 0)
                            {
                                Toast.makeText(getActivity(), "发送成功", Toast.LENGTH_SHORT).show();
                                //倒计时
                                CountDownCode();
                            }
                            else
                            {
                                ErrorCodeUtils.getErrorCode(mBean.getC(), getActivity());
                            }
                        }
                    }
                });
    }

    // 验证码倒计时
    public void CountDownCode()
    {
        // Each call makes and starts a new timer. The button shows whole seconds left, truncated
        // (42500 ms remaining reads 42s), and stays disabled until onFinish re-enables it in red.
        CountDownTimer timer = new CountDownTimer(60000, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                mSend.setText((millisUntilFinished / 1000) + "s后重新发送");
                mSend.setTextColor(Color.GRAY);
                mSend.setEnabled(false);
            }

            @Override
            public void onFinish()
            {
                mSend.setText("重新发送");
                mSend.setTextColor(Color.RED);
                mSend.setEnabled(true);
            }
        };
        timer.start();
    }

}
