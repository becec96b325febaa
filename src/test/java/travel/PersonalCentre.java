package travel;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowToast;

import travel.activitys.MainActivity;
import travel.laitang.com.travel.R;

/** Helpers for the tests that start on the 个人中心 tab. */
public abstract class PersonalCentre extends AppTestBase {

    protected MainActivity main;

    /** Logs in, opens the 个人中心 tab and waits for the user's info. */
    protected MainActivity openPersonalCentre() {
        main = startLoggedIn();
        main.findViewById(R.id.tab_me).performClick();
        waitFor("the user's info", () -> USER.equals(shows(main, R.id.me_name)));
        return main;
    }

    /** Opens the 个人中心 tab and taps the view there that opens the screen. */
    protected <T extends Activity> T openFromTab(int id, Class<T> type) {
        return meRow(openPersonalCentre(), id, type);
    }

    /** Clicks the view and waits for the toast. */
    protected static void click(Activity screen, int id, String toast) {
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A tap at (x, y) within the view, as a finger gives it. */
    protected static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        advance(100);
    }
}
