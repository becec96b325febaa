/*
 * Shows the service-data step of registration, with a titled header, a next button and a back
 * area. Next puts RegisterSuccessfulFragment in place of this page in the registration container
 * and adds it to the back stack, while back pops the previous back-stack entry.
 */
package travel.fragment.register;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import travel.laitang.com.travel.R;

/**
 * 用户注册服务资料页面
 */

public class RegisterServiceFragment extends Fragment implements View.OnClickListener {
    private View view;
    private TextView tv_found_pwd;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // The view is kept in a field because initView looks up its children after inflation.
        view = inflater.inflate(R.layout.frag_user_register_service_data,null,false);
        initView();
        return view;

    }

    private void initView() {
        Button bt_next_step_user_service_data = (Button) view.findViewById(R.id.bt_next_step_user_service_data);
        bt_next_step_user_service_data.setOnClickListener(this);

        RelativeLayout mBack = (RelativeLayout) view.findViewById(R.id.frag_title_head_back_img);
        mBack.setOnClickListener(this);

        TextView mTitle = (TextView) view.findViewById(R.id.tv_head_title);
        mTitle.setText("服务资料");
    }


    @Override
    public void onClick(View v) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // The transaction is begun on every click but committed only for the next button.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (v.getId()){
            case R.id.bt_next_step_user_service_data:
                RegisterSuccessfulFragment successfulFragment = new RegisterSuccessfulFragment();
                fragmentTransaction.replace(R.id.user_register_activity_framelayout,successfulFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case R.id.frag_title_head_back_img:
                // Popping the back stack returns to the page shown before this one; the
                // transaction begun above is left uncommitted.
                getFragmentManager().popBackStack();
                break;
        }
    }
}
