/*
 * Binds 政策法则 rows through TwoLineAdapter. Each row pairs the article's info_title with its
 * publish_time, formatted by DataUtils, using item_policy_law_adapter.
 */
package travel.adapter;

import android.content.Context;

import java.util.List;

import travel.bean.PolicyLawBean;
import travel.laitang.com.travel.R;
import travel.utils.DataUtils;

/**
 * 政策法则 rows: article title and publish date.
 */
public class PolicyLawAdapter extends TwoLineAdapter<PolicyLawBean.DBean> {
    public PolicyLawAdapter(Context context, List<PolicyLawBean.DBean> list) {
        super(context, list, R.layout.item_policy_law_adapter);
    }

    @Override
    protected CharSequence getTitle(PolicyLawBean.DBean item) {
        return item.getInfo_title();
    }

    @Override
    protected CharSequence getDetail(PolicyLawBean.DBean item) {
        return DataUtils.getDateToString(item.getPublish_time());
    }
}
