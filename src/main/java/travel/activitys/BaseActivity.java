/*
 * Shared base for the app's screens. Subclasses call buildProgressDialog before a network request
 * and cancelProgressDialog when it answers, and they call NetDialog when no network is found. The
 * dialog is held in one field, so repeated builds reuse the same Dialog object.
 */
package travel.activitys;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import travel.AppManager;
import travel.laitang.com.travel.R;
import travel.utils.TransparentStateBar;

public class BaseActivity extends FragmentActivity {

    private Dialog progressDialog;

    /**
     * Runs for each view inflated with the activity as factory, so the AppManager registration and
     * the bar-size query may run more than once per screen.
     */
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        AppManager.getAppManager().addActivity(this);
        TransparentStateBar.getSoftButtonsBarSizePort(this);
        return super.onCreateView(name, context, attrs);
    }

    public void buildProgressDialog(){
        // The dialog and its fullscreen flag are created only on the first call; later calls reuse
        // that dialog.
        if(progressDialog == null){
            progressDialog = new Dialog(this,R.style.progress_dialog);
            progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Content, cancelability, transparent background and loading text are reapplied on every
        // call, before show().
        progressDialog.setContentView(R.layout.base_dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView loadingMsg = (TextView)progressDialog.findViewById(R.id.id_tv_loadingmsg);
        loadingMsg.setText("正在加载…");
        progressDialog.show();
    }

    public void cancelProgressDialog() {

        // The field stays null until the first buildProgressDialog call, so cancelling before any
        // build does nothing.
        if (progressDialog != null) {

            progressDialog.dismiss();

        }

    }

    /**
     * Shows a short toast centred on screen in the given context; each subclass passes itself.
     */
    public void NetDialog(Context context) {
        Toast toast = Toast.makeText(context, "暂无网络,请稍后重试", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
