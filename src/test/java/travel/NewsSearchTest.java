package travel;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.Arrays;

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
        waitFor("page 1 of all articles", () -> rows(list, R.id.two_line_title).size() == 10);

        type(search, R.id.et_activity_news_article, " 培训 ");
        search.findViewById(R.id.news_search).performClick();
        waitFor("the matches", () -> rows(list, R.id.two_line_title).equals(Arrays.asList("关于举办旅游志愿者骨干培训班的通知", "旅游志愿者培训班顺利结业")));

        type(search, R.id.et_activity_news_article, "无此标题");
        search.findViewById(R.id.news_search).performClick();
        waitFor("the empty view", () -> search.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());

        type(search, R.id.et_activity_news_article, "");
        search.findViewById(R.id.news_search).performClick();
        waitFor("page 1 of all articles again", () -> list.getVisibility() == View.VISIBLE && rows(list, R.id.two_line_title).size() == 10);
    }
}
