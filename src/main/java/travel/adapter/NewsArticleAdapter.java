/*
 * Binds 新闻文章 rows through TwoLineAdapter. The title comes from info_title and the date line from
 * publish_time, converted by DataUtils, laid out with item_news_article_adapter.
 */
package travel.adapter;

import android.content.Context;

import java.util.List;

import travel.bean.NewsArticleBean;
import travel.laitang.com.travel.R;
import travel.utils.DataUtils;

/**
 * 新闻文章 rows: article title and publish date.
 */
public class NewsArticleAdapter extends TwoLineAdapter<NewsArticleBean.DBean> {
    public NewsArticleAdapter(Context context, List<NewsArticleBean.DBean> list) {
        super(context, list, R.layout.item_news_article_adapter);
    }

    @Override
    protected CharSequence getTitle(NewsArticleBean.DBean item) {
        return item.getInfo_title();
    }

    @Override
    protected CharSequence getDetail(NewsArticleBean.DBean item) {
        return DataUtils.getDateToString(item.getPublish_time());
    }
}
