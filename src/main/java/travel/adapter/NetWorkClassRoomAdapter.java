/*
 * Binds 网络课堂 article rows through TwoLineAdapter. The title line is info_title and the second line
 * is publish_time, formatted by DataUtils, using the item_net_work_class_room_adapter row layout.
 */
package travel.adapter;

import android.content.Context;

import java.util.List;

import travel.bean.ClassRoomBean;
import travel.laitang.com.travel.R;
import travel.utils.DataUtils;

/**
 * 网络课堂 rows: article title and publish date.
 */
public class NetWorkClassRoomAdapter extends TwoLineAdapter<ClassRoomBean.DBean> {
    public NetWorkClassRoomAdapter(Context context, List<ClassRoomBean.DBean> list) {
        super(context, list, R.layout.item_net_work_class_room_adapter);
    }

    @Override
    protected CharSequence getTitle(ClassRoomBean.DBean item) {
        return item.getInfo_title();
    }

    @Override
    protected CharSequence getDetail(ClassRoomBean.DBean item) {
        return DataUtils.getDateToString(item.getPublish_time());
    }
}
