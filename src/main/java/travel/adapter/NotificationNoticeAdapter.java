/*
 * Binds 通知公告 notice rows through TwoLineAdapter. The first line is the notice's info_title and the
 * second its publish_time, formatted by DataUtils.getDateToString, in
 * item_notification_notice_adapter.
 */
package travel.adapter;

import android.content.Context;

import java.util.List;

import travel.bean.NotificationBean;
import travel.laitang.com.travel.R;
import travel.utils.DataUtils;

/**
 * 通知公告 rows: notice title and publish date.
 */
public class NotificationNoticeAdapter extends TwoLineAdapter<NotificationBean.DBean> {
    public NotificationNoticeAdapter(Context context, List<NotificationBean.DBean> list) {
        super(context, list, R.layout.item_notification_notice_adapter);
    }

    @Override
    protected CharSequence getTitle(NotificationBean.DBean item) {
        return item.getInfo_title();
    }

    @Override
    protected CharSequence getDetail(NotificationBean.DBean item) {
        return DataUtils.getDateToString(item.getPublish_time());
    }
}
