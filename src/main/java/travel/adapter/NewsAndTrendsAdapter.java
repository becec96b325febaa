/*
 * Binds 新闻动态 rows through TwoLineAdapter. Each row shows the article's info_title and its
 * publish_time, formatted by DataUtils.getDateToString, in the item_news_and_trends_adapter
 * layout.
 */
package travel.adapter;

import android.content.Context;

import java.util.List;

import travel.bean.NewsBean;
import travel.laitang.com.travel.R;
import travel.utils.DataUtils;

/**
 * 新闻动态 rows: article title and publish date.
 */
public class NewsAndTrendsAdapter extends TwoLineAdapter<NewsBean.DBean> {
    public NewsAndTrendsAdapter(Context context, List<NewsBean.DBean> list) {
        super(context, list, R.layout.item_news_and_trends_adapter);
    }

    @Override
    protected CharSequence getTitle(NewsBean.DBean item) {
        return item.getInfo_title();
    }

    @Override
    protected CharSequence getDetail(NewsBean.DBean item) {
        return DataUtils.getDateToString(item.getPublish_time());
    }
}
