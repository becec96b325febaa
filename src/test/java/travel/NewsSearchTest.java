package travel;

import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import travel.activitys.MainActivity;
import travel.activitys.NewsArticleActivity;
import travel.laitang.com.travel.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 志愿新闻 from the home search menu: articles of every category by a word of their title. */
public class NewsSearchTest extends AppTestBase {

    @Test
    public void searchesTitlesAndAnEmptySearchListsAll() {
        MainActivity main = startApp();
        main.findViewById(R.id.indicator_search_img).performClick();
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_sweep).performClick();
        NewsArticleActivity search = next(main, NewsArticleActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) search.findViewById(R.id.recycler_view_news_article);
        ListView rows = list.getRefreshableView();
        waitFor("page 1 of all articles", () -> titles(rows).split("\n").length == 10);

        type(search, R.id.et_activity_news_article, " 培训 ");
        search.findViewById(R.id.news_search).performClick();
        waitFor("the matches", () -> titles(rows).equals("关于举办旅游志愿者骨干培训班的通知\n旅游志愿者培训班顺利结业\n"));

        type(search, R.id.et_activity_news_article, "无此标题");
        search.findViewById(R.id.news_search).performClick();
        waitFor("the empty view", () -> search.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());

        type(search, R.id.et_activity_news_article, "");
        search.findViewById(R.id.news_search).performClick();
        waitFor("page 1 of all articles again", () -> list.getVisibility() == View.VISIBLE && titles(rows).split("\n").length == 10);
    }

    /** The titles of the rows, one a line. */
    private static String titles(ListView rows) {
        StringBuilder titles = new StringBuilder();
        for (int i = 1; rows.getAdapter() != null && i < rows.getAdapter().getCount() - 1; i++) {
            titles.append(text(rows.getAdapter().getView(i, null, rows), R.id.two_line_title)).append('\n');
        }
        return titles.toString();
    }
}
