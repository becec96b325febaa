package travel.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

public class TransparentStateBar {

    /**
     * 获取竖屏下虚拟按键栏的高度：the real screen height minus the usable height, in pixels; 0
     * where there is no soft navigation bar.
     */
    public static int getSoftButtonsBarSizePort(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        display.getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        return realHeight > usableHeight ? realHeight - usableHeight : 0;
    }
}
