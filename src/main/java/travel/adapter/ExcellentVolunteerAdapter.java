/*
 * Binds 志愿先锋 article rows for TwoLineAdapter. The title line is the item's info_title and the
 * detail line is its publish_time, formatted by DataUtils, in the item_excellent_volunteer_adapter
 * layout.
 */
package travel.adapter;

import android.content.Context;

import java.util.List;

import travel.bean.CharacterBean;
import travel.laitang.com.travel.R;
import travel.utils.DataUtils;

/**
 * 志愿先锋 rows: article title and publish date.
 */
public class ExcellentVolunteerAdapter extends TwoLineAdapter<CharacterBean.DBean> {
    public ExcellentVolunteerAdapter(Context context, List<CharacterBean.DBean> list) {
        super(context, list, R.layout.item_excellent_volunteer_adapter);
    }

    @Override
    protected CharSequence getTitle(CharacterBean.DBean item) {
        return item.getInfo_title();
    }

    @Override
    protected CharSequence getDetail(CharacterBean.DBean item) {
        // The raw publish_time is passed through DataUtils.getDateToString rather than shown as
        // received.
        return DataUtils.getDateToString(item.getPublish_time());
    }
}
