/*
 * Runs the app against an outside server given by -Dtravel.host.url, using the test base's
 * helpers. The empty overrides keep the base class from starting or stopping its own server. start
 * builds FristActivity and waits until BaseApplication.map holds the error codes. It then advances
 * the clock 3 s, takes MainActivity as the next activity, waits 1.5 s of real time and prints
 * every visible non-empty text.
 */
package travel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import travel.activitys.FristActivity;
import travel.activitys.MainActivity;
import travel.utils.SPUtils;

import static org.junit.Assert.assertNotNull;

/**
 * Not a test: the README's start command. Runs the app from FristActivity under Robolectric
 * against the server named by -Dtravel.host.url and prints what its first screens show.
 */
public class StartApp extends AppTestBase {

    /**
     * Left empty so that no local server starts.
     */
    @Override
    public void startServer() {
    }

    @Override
    public void stopServer() {
    }

    @Test
    public void start() {
        // Fails with this message when the property is absent.
        assertNotNull("give the server with -Dtravel.host.url=...", System.getProperty("travel.host.url"));
        System.out.println("Host service: " + System.getProperty("travel.host.url"));
        FristActivity first = Robolectric.buildActivity(FristActivity.class).setup().get();
        waitFor("the host and the error codes", () -> !BaseApplication.map.isEmpty());
        System.out.println("FristActivity stored Host = " + SPUtils.get(first, "Host", ""));
        System.out.println("Error codes loaded: " + BaseApplication.map.size());
        // Moves the scheduler 3 s ahead before MainActivity is expected as the next started
        // activity.
        advance(3000);
        MainActivity main = next(first, MainActivity.class);
        long end = System.currentTimeMillis() + 1500;
        // The condition only becomes true once 1.5 s of wall-clock time have passed, so this is a
        // fixed wait for the home tab's answers.
        waitFor("the home tab's first answers", () -> System.currentTimeMillis() > end);
        System.out.println("MainActivity shows:");
        print(main.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped with its whole subtree, even if its children are
        // visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Walks depth first with the same indent at every level, so the output is one flat
                // list in layout order.
                print(group.getChildAt(i), indent);
            }
        }
    }
}
