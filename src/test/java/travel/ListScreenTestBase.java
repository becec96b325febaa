package travel;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import travel.activitys.MainActivity;
import travel.laitang.com.travel.R;
import travel.view.filter.ExpandMenuView;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the list screens with filter menus (projects, stations, groups). */
abstract class ListScreenTestBase extends AppTestBase {

    /** Taps a home tile and brings up the screen it opens. */
    protected static <T extends Activity> T tile(MainActivity main, int id, Class<T> type) {
        main.findViewById(id).performClick();
        return next(main, type);
    }

    /** Waits until the list shows that many rows, the first with that text. */
    protected static void waitRows(PullToRefreshListView ptr, int id, int count, String first) {
        waitFor(count + " rows from " + first, () -> {
            List<String> shown = rows(ptr, id);
            return shown.size() == count && shown.get(0).equals(first);
        });
    }

    /** Opens the first row's details screen and comes back to the list, as the platform does; the list has reloaded. */
    protected static void openAndComeBack(Activity screen, PullToRefreshListView list, Class<? extends Activity> details) {
        tapRow(list, 0);
        next(screen, details);
        comeBack(screen);
    }

    /** Waits until the screen shows its empty view instead of the list. */
    protected static void waitEmpty(Activity screen) {
        waitFor("the empty view", () -> screen.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
    }

    /** Opens filter menu tab and taps the rows given: one row of a single list, or a group and a child. */
    protected static void filter(Activity screen, int tab, String... picks) {
        ExpandMenuView menu = (ExpandMenuView) screen.findViewById(R.id.expandTabView);
        menu.getChildAt(tab).performClick();
        ViewGroup panel = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup view = (ViewGroup) panel.getChildAt(0);
        List<ListView> lists = new ArrayList<>();
        if (view instanceof ListView) {
            lists.add((ListView) view);
        } else {
            lists.add((ListView) view.getChildAt(0));
            lists.add((ListView) view.getChildAt(1));
        }
        for (int i = 0; i < picks.length; i++) {
            ListView list = lists.get(i);
            int position = -1;
            for (int p = 0; p < list.getAdapter().getCount(); p++) {
                position = picks[i].equals(list.getAdapter().getItem(p)) ? p : position;
            }
            list.performItemClick(null, position, position);
        }
    }

    /** The filter menu's tab titles. */
    protected static List<String> tabTitles(Activity screen) {
        ExpandMenuView menu = (ExpandMenuView) screen.findViewById(R.id.expandTabView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            titles.add(menu.getTitle(i));
        }
        return titles;
    }

    /** Types into the latest (password) dialog and taps 确定. */
    protected static void confirm(String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog)).setText(password);
        ((AlertDialog) dialog).getButton(BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }
}
