/*
 * Opens the 关于我们 tab and checks the page text it loads into its WebView. It also checks that a
 * failed doc_info call closes the loading dialog with 请求错误.
 */
package travel;

import android.webkit.WebView;

import org.junit.Test;

import travel.activitys.MainActivity;
import travel.laitang.com.travel.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AboutTest extends AppTestBase {

    @Test
    public void aboutTabShowsTheAboutPage() {
        final MainActivity main = startApp();
        main.findViewById(R.id.tab_about).performClick();
        // The WebView may not be found until the tab has built it, so the null check must pass
        // before its loaded data is read.
        waitFor("the about page", () -> main.findViewById(R.id.about_webview) != null
                && shadowOf((WebView) main.findViewById(R.id.about_webview)).getLastLoadDataWithBaseURL() != null);
        assertEquals("关于我们", shows(main, R.id.head_title));
        String page = shadowOf((WebView) main.findViewById(R.id.about_webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<h3>关于我们</h3><p>旅游志愿服务平台致力于"));
    }

    @Test
    public void failedAboutPageClosesTheDialogAndSaysSo() {
        MainActivity main = startApp();
        // Lets the start-up calls finish first, so cutting doc_info off only affects the tab's own
        // call.
        settle();
        server.drop("doc_info");
        main.findViewById(R.id.tab_about).performClick();
        assertFailedCallClosedTheDialogAndSaidSo();
    }
}
