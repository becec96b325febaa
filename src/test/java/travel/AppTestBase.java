package travel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import apiserver.ApiServer;
import travel.activitys.FristActivity;
import travel.activitys.MainActivity;
import travel.fragment.register.LoginActivity;
import travel.laitang.com.travel.R;
import travel.utils.SPUtils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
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
        System.setProperty("travel.host.url", "http://127.0.0.1:" + server.port() + "/app/api/ver3.0.php?m=host");
        BaseApplication.map.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; the server answers on okhttp's threads. */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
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

    /** Starts the app and logs in through the login screen, as a user does. */
    protected MainActivity startLoggedIn(String user, String password) {
        MainActivity main = startApp();
        main.findViewById(R.id.indicator_personage_center_img).performClick();
        final LoginActivity login = next(main, LoginActivity.class);
        type(login, R.id.login_name, user);
        type(login, R.id.login_pwd, password);
        login.findViewById(R.id.login).performClick();
        waitFor("the login", () -> login.isFinishing());
        return main;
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
}
