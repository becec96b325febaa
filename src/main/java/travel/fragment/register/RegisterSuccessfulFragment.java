/*
 * Shows a registration-success screen that counts down five seconds and then closes its host
 * activity. onCreateView inflates the layout, wires the back area and the success_look text to
 * onClick, and starts the timer through CountDownCode. onStop cancels that timer, and since the
 * timer is only created in onCreateView it does not restart if the fragment returns. OnBack needs
 * the root view to exist, so it only works after onCreateView.
 */
package travel.fragment.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import travel.activitys.MainActivity;
import travel.fragment.BaseFragment;
import travel.laitang.com.travel.R;

public class RegisterSuccessfulFragment extends BaseFragment implements View.OnClickListener
{
    private TextView mDownTime;
    private TextView mLook;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.frag_user_register_successful_data, null, false);
        initView(view);
        // Runs after initView so mDownTime is already set when the first tick writes to it.
        CountDownCode();
        return view;
    }

    private void initView(View view)
    {
        RelativeLayout mBack = (RelativeLayout) view.findViewById(R.id.frag_title_head_back_img);
        mBack.setOnClickListener(this);
        TextView mName = (TextView) view.findViewById(R.id.tv_head_title);
        mName.setText("注册成功");

        mDownTime = (TextView) view.findViewById(R.id.sucess_intent);
        mLook = (TextView) view.findViewById(R.id.success_look);
        mLook.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.frag_title_head_back_img:
                getActivity().finish();
                break;
            case R.id.success_look:
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
                getActivity().finish();
                break;
        }
    }

    public void CountDownCode()
    {
        timer = new CountDownTimer(5000, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                // Integer division drops the remainder, so 3999 ms left shows 3.
                mDownTime.setText(millisUntilFinished / 1000 + "秒后跳转到登录界面...");
            }

            @Override
            public void onFinish()
            {
                // Closes the activity when the five seconds run out, the same result as tapping
                // back.
                getActivity().finish();
            }
        };
        timer.start();
    }

    private CountDownTimer timer;

    @Override
    public void onStop()
    {
        super.onStop();
        // Cancelling here keeps onFinish from closing the activity after the screen has stopped.
        timer.cancel();
    }

    public void OnBack()
    {
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent)
            {
                // Only the release of the back key is consumed; the press and other keys return
                // false and pass on.
                if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)
                {
                    getActivity().finish();
                    return true;
                }
                return false;
            }
        });
    }

}
