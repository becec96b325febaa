package travel.fragment;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import travel.laitang.com.travel.R;

/**
 * Base for the app's fragments. It gives them the same loading dialog and no-network toast as
 * BaseActivity.
 */
public class BaseFragment extends Fragment {

    private Dialog progressDialog;

    /**
     * The dialog is created once per fragment and then reused, so a second call shows the same
     * dialog again instead of stacking a new one. Does nothing while the fragment is detached.
     */
    public void buildProgressDialog() {
        if (getActivity() == null) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
            progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        progressDialog.setContentView(R.layout.base_dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView loadingMsg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        loadingMsg.setText("正在加载…");
        progressDialog.show();
    }

    /**
     * Does nothing if buildProgressDialog was never called.
     */
    public void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The argument is used only as the toast's Context.
     */
    public void NetDialog(Context context) {
        if (context == null) {
            return;
        }
        Toast toast = Toast.makeText(context, "暂无网络,请稍后重试", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
