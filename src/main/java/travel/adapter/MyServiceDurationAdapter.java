/*
 * Lists the user's service-hour records, one row per entry with the opportunity name, creation
 * time and hour count. getView inflates a new row on each call and copies those three fields from
 * the entry at that position. There is no image loading or click handling.
 */
package travel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import travel.bean.MeServiceHourBean;
import travel.laitang.com.travel.R;

public class MyServiceDurationAdapter extends BaseAdapter {
    private Context context;
    private List<MeServiceHourBean.DBean.ListBean> list;
    private TextView mTitle;
    private TextView mTime;
    private TextView mHour;
    public MyServiceDurationAdapter(Context context, List<MeServiceHourBean.DBean.ListBean> list){
        this.context = context;
        this.list = list;
    }
    @Override
    public int getCount() {
        // list must be non-null; a null list fails here.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so scrolling builds new rows rather than reusing old ones.
        View view = View.inflate(context, R.layout.item_recycle_view_my_service_durations_layout, null);
        mTitle = (TextView)view.findViewById(R.id.me_service_name);
        mTime = (TextView)view.findViewById(R.id.me_service_time);
        mHour = (TextView)view.findViewById(R.id.me_service_hour);
        mTitle.setText(list.get(position).getOpp_name());
        mTime.setText(list.get(position).getCreate_time());
        mHour.setText(list.get(position).getHour_num());
        return view;
    }
}
