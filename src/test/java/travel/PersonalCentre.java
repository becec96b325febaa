package travel;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import travel.activitys.MainActivity;
import travel.laitang.com.travel.R;

/** Helpers for the tests that start on the 个人中心 tab. */
public abstract class PersonalCentre extends AppTestBase {

    /** Logs in and opens the 个人中心 tab; waits for the user's info. */
    protected MainActivity openPersonalCentre() {
        final MainActivity main = startLoggedIn(USER, PASSWORD);
        main.findViewById(R.id.tab_me).performClick();
        waitFor("the user's info", () -> USER.equals(text(main.getWindow().getDecorView(), R.id.me_name)));
        return main;
    }

    /** A tap at (x, y) within the view, as a finger gives it. */
    protected static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        advance(100);
    }

    /** Pulls the list up from its end (after scrolling to its last row), as for the next page. */
    protected static void pullUp(PullToRefreshListView ptr) {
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

    /** Number of data rows (without the pull-to-refresh header and footer rows). */
    protected static int rows(PullToRefreshListView ptr) {
        ListView list = ptr.getRefreshableView();
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The text that data row i (from 0) shows in its view with that id. */
    protected static String row(PullToRefreshListView ptr, int i, int id) {
        ListView list = ptr.getRefreshableView();
        int position = i + list.getHeaderViewsCount();
        View view = list.getAdapter().getView(position, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Clicks data row i (from 0) as a tap on it does. */
    protected static void clickRow(PullToRefreshListView ptr, int i) {
        ListView list = ptr.getRefreshableView();
        int position = i + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }
}
