package travel.adapter;

import android.content.Context;

import java.util.List;

import travel.bean.MeServiceHourBean;
import travel.laitang.com.travel.R;

/**
 * 待评价 rows: project name and record time (shown as sent, like MyServiceDurationAdapter). The row tap
 * (UserWaiteValuateActivity) opens UserScoreActivity.
 */
public class UserWaitValuateAdapter extends TwoLineAdapter<MeServiceHourBean.DBean.ListBean> {
    public UserWaitValuateAdapter(Context context, List<MeServiceHourBean.DBean.ListBean> list) {
        super(context, list, R.layout.item_user_wait_valuate_adapter);
    }

    @Override
    protected CharSequence getTitle(MeServiceHourBean.DBean.ListBean item) {
        return item.getOpp_name();
    }

    @Override
    protected CharSequence getDetail(MeServiceHourBean.DBean.ListBean item) {
        return item.getCreate_time();
    }
}
