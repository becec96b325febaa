package travel;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.shadows.ShadowToast;

import travel.activitys.MainActivity;
import travel.laitang.com.travel.R;

/** Helpers for the tests that start on the 个人中心 tab. */
public abstract class PersonalCentre extends AppTestBase {

    protected MainActivity main;

    /** Logs in, opens the 个人中心 tab and waits for the user's info. */
    protected MainActivity openPersonalCentre() {
        main = startLoggedIn(USER, PASSWORD);
        main.findViewById(R.id.tab_me).performClick();
        waitFor("the user's info", () -> USER.equals(shows(main, R.id.me_name)));
        return main;
    }

    /** Opens the 个人中心 tab and taps the view there that opens the screen. */
    protected <T extends Activity> T openFromTab(int id, Class<T> type) {
        openPersonalCentre().findViewById(id).performClick();
        return next(main, type);
    }

    protected static String shows(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The first view of that type (showing that text, if given) in the tree, or null. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return (T) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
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

    /** Waits until no call of the app is under way and its answers are handled. */
    protected static void settle() {
        waitFor("the app's calls", () -> OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        advance(0);
    }

    /** Scrolls to the last row and pulls the list up from its end, for the next page. */
    protected static void pullUp(PullToRefreshListView ptr) {
        settle();
        ListView list = ptr.getRefreshableView();
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        advance(100);
        float x = ptr.getWidth() / 2f;
        float from = ptr.getHeight() - 5;
        float to = from - 100 * ptr.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, from - 20, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, to, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, to, 0));
    }

    /** Number of data rows (without the pull-to-refresh indicator rows). */
    protected static int rows(PullToRefreshListView ptr) {
        ListView list = ptr.getRefreshableView();
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The text that data row i (from 0) shows in its view with that id. */
    protected static String row(PullToRefreshListView ptr, int i, int id) {
        ListView list = ptr.getRefreshableView();
        View view = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Clicks data row i (from 0) as a tap on it does. */
    protected static void clickRow(PullToRefreshListView ptr, int i) {
        ListView list = ptr.getRefreshableView();
        int position = i + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }
}
