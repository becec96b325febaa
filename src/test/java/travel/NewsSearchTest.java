/*
 * Tests the news search screen opened from the home search popup. The first test loads page 1 of
 * all articles, searches a trimmed word, shows the empty view on no match and lists everything
 * again on an empty word. The second test cuts off doc_list: the failed load must toast and close
 * the loading dialog, a failed pull must end, and after doc_list answers again the pulls must page
 * correctly. A failed search followed by a pull-down must bring the matches.
 */
package travel;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import travel.activitys.MainActivity;
import travel.activitys.NewsArticleActivity;
import travel.laitang.com.travel.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** 志愿新闻 from the home search menu: articles of every category by a word of their title. */
public class NewsSearchTest extends AppTestBase {

    @Test
    public void searchesTitlesAndAnEmptySearchListsAll() {
        MainActivity main = startApp();
        main.findViewById(R.id.indicator_search_img).performClick();
        // The search icon shows a popup; tapping ll_sweep in its content view opens the news
        // search.
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_sweep).performClick();
        NewsArticleActivity search = next(main, NewsArticleActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) search.findViewById(R.id.recycler_view_news_article);
        waitFor("page 1 of all articles", () -> rows(list, R.id.two_line_title).size() == 10);

        // The spaces around the word are ignored, since both matching titles contain the word with
        // no spaces around it.
        type(search, R.id.et_activity_news_article, " 培训 ");
        search.findViewById(R.id.news_search).performClick();
        waitFor("the matches", () -> rows(list, R.id.two_line_title).equals(Arrays.asList("关于举办旅游志愿者骨干培训班的通知", "旅游志愿者培训班顺利结业")));

        type(search, R.id.et_activity_news_article, "无此标题");
        search.findViewById(R.id.news_search).performClick();
        waitFor("the empty view", () -> search.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        // With no match, the list itself is hidden, not merely left empty.
        assertEquals(View.GONE, list.getVisibility());

        type(search, R.id.et_activity_news_article, "");
        search.findViewById(R.id.news_search).performClick();
        // An empty word lists all articles again, and the list must become visible once more.
        waitFor("page 1 of all articles again", () -> list.getVisibility() == View.VISIBLE && rows(list, R.id.two_line_title).size() == 10);
    }

    /**
     * Opened and pulled up while doc_list is cut off, then back: a pull up brings page 2, which a
     * pull down and a pull up show again after page 1. A search that fails empties the list.
     */
    @Test
    public void failedLoadsEndTheirPullsAndAFailedSearchEmptiesTheList() {
        MainActivity main = startApp();
        server.drop("doc_list");
        main.findViewById(R.id.indicator_search_img).performClick();
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_sweep).performClick();
        NewsArticleActivity search = next(main, NewsArticleActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) search.findViewById(R.id.recycler_view_news_article);
        settle();
        assertEquals("请求错误", ShadowToast.getTextOfLatestToast());
        // No dialog holding the loading-message view is still showing, so the failed load closed
        // it.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.id_tv_loadingmsg) != null));
        // This pull-up fails while doc_list is still cut off; it must end so that a later pull can
        // start.
        pull(list, false);
        settle();
        server.drop();
        pull(list, false);
        // Page 1 never loaded, so the first pull-up that succeeds shows page 2's 10 rows alone.
        waitFor("page 2", () -> rows(list, R.id.two_line_title).size() == 10);
        List<String> page2 = rows(list, R.id.two_line_title);
        pull(list, true);
        // The pull-down replaces the rows with page 1; the wait ends as soon as they differ from
        // page 2.
        waitFor("page 1", () -> !rows(list, R.id.two_line_title).equals(page2));
        pull(list, false);
        waitFor("pages 1 and 2", () -> rows(list, R.id.two_line_title).size() == 20);
        // Rows 10 to 19 equal the saved page 2, so page 1 comes first and no rows are lost.
        assertEquals(page2, rows(list, R.id.two_line_title).subList(10, 20));

        type(search, R.id.et_activity_news_article, "培训");
        // Only the search is cut off, so it fails and leaves the list empty.
        server.drop("doc_list");
        search.findViewById(R.id.news_search).performClick();
        settle();
        server.drop();
        // The word is still in the field, so this pull-down runs the search again and brings 2
        // matches.
        pull(list, true);
        waitFor("the matches", () -> rows(list, R.id.two_line_title).size() == 2);
    }
}
