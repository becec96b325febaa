package travel;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import apiserver.ApiServer;
import travel.activitys.FristActivity;
import travel.activitys.MainActivity;
import travel.fragment.register.LoginActivity;
import travel.laitang.com.travel.R;
import travel.utils.SPUtils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against a fresh API server stand-in on a free port; FristActivity
 * is pointed at it through the travel.host.url setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String USER = "volunteer";
    protected static final String PASSWORD = "123456";

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        System.setProperty("travel.host.url", "https://127.0.0.1:" + server.port() + "/app/api/ver3.0.php?m=host");
        BaseApplication.map.clear();
        // Glide outlives a test: a load that the last test left unfinished would hold every later load of its key.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds; the server answers on okhttp's threads. The
     * minute's bound only stops a wait that would never end.
     */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 60000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /** Moves the app's clock on (timers, delayed messages). */
    protected static void advance(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The app's start: FristActivity fetches the host and the error codes, then opens MainActivity. */
    protected MainActivity startApp() {
        final FristActivity first = Robolectric.buildActivity(FristActivity.class).setup().get();
        waitFor("the host and the error codes", () ->
                !"".equals(SPUtils.get(first, "Host", "")) && !BaseApplication.map.isEmpty());
        advance(3000);
        return next(first, MainActivity.class);
    }

    /** Starts the app and logs the seeded user in through the login screen, as a user does. */
    protected MainActivity startLoggedIn() {
        MainActivity main = startApp();
        main.findViewById(R.id.indicator_personage_center_img).performClick();
        logIn(next(main, LoginActivity.class));
        return main;
    }

    /** Logs the seeded user in on a login screen the app opened. */
    protected static void logIn(LoginActivity login) {
        type(login, R.id.login_name, USER);
        type(login, R.id.login_pwd, PASSWORD);
        login.findViewById(R.id.login).performClick();
        waitFor("the login", login::isFinishing);
    }

    /** Opens a row of the 个人中心 tab (logged in) and brings up the screen it starts. */
    protected static <T extends Activity> T meRow(MainActivity main, int id, Class<T> type) {
        main.findViewById(R.id.tab_me).performClick();
        shadowOf(getMainLooper()).idle();
        main.findViewById(id).performClick();
        return next(main, type);
    }

    /** Waits until no call of the app is under way and its answers are handled. */
    protected static void settle() {
        waitFor("the app's calls", () -> OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        advance(0);
    }

    /** Whether a loading dialog (正在加载…) of the app still shows; the home tab's 定位失败 alert may come at any time. */
    protected static boolean loading() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.id_tv_loadingmsg) != null) {
                return true;
            }
        }
        return false;
    }

    /** Waits for the toast that a failed call of the app shows. */
    protected static void waitForRequestError() {
        waitFor("请求错误", () -> "请求错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Once the app's calls are done, the failed call has closed its loading dialog and said 请求错误. */
    protected static void assertFailedCallClosedTheDialogAndSaidSo() {
        settle();
        assertFalse(loading());
        assertEquals("请求错误", ShadowToast.getTextOfLatestToast());
    }

    /** Brings back a screen that another one had covered, as the platform does, and waits for its calls. */
    protected static void comeBack(Activity screen) {
        Instrumentation platform = InstrumentationRegistry.getInstrumentation();
        platform.callActivityOnPause(screen);
        platform.callActivityOnStop(screen);
        platform.callActivityOnRestart(screen);
        platform.callActivityOnStart(screen);
        platform.callActivityOnResume(screen);
        settle();
    }

    /** The activity that {@code from} started last, checked for its class and brought up. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String shows(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The first view of that type (showing that text, if given) in the tree, or null. */
    protected static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** What view id shows in each data row of the list. */
    protected static List<String> rows(PullToRefreshListView ptr, int id) {
        ListView list = ptr.getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            shown.add(text(adapter.getView(i, null, list), id));
        }
        return shown;
    }

    /** Taps data row i (from 0) of the list, as a user does. */
    protected static void tapRow(PullToRefreshListView ptr, int i) {
        ListView list = ptr.getRefreshableView();
        int position = i + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** A pull-up while m is cut off, then one after it answers again. */
    protected void failedPullUpThenAnother(PullToRefreshListView ptr, String m) {
        server.drop(m);
        pull(ptr, false);
        settle();
        server.drop();
        pull(ptr, false);
    }

    /** Once the app's calls are done, a drag of 120dp on the list, scrolled to its top (pull down) or its end (pull up) first. */
    protected static void pull(PullToRefreshListView ptr, boolean down) {
        settle();
        ListView list = ptr.getRefreshableView();
        list.setSelection(down ? 0 : list.getCount() - 1 - list.getFooterViewsCount());
        advance(100);
        float span = 120 * ptr.getResources().getDisplayMetrics().density * (down ? 1 : -1);
        long time = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 0, span / 4, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, 0, span, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, 0, span, 0));
    }
}
