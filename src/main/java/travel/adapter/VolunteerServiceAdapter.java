/*
 * Lists volunteer service teams built from VolunteerServiceBean entries, each row with name,
 * member count, avatar and join label. getView inflates a row on each call and fills it from the
 * entry at that position. Picasso loads a non-empty avatar, and the label text comes from the
 * entry's join flag.
 */
package travel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import travel.bean.VolunteerServiceBean;
import travel.laitang.com.travel.R;

public class VolunteerServiceAdapter extends BaseAdapter {
    private Context context;
    private ImageView mHead;
    private TextView mJoin;
    private TextView mName;
    private TextView mNumber;
    private List<VolunteerServiceBean.DBean.ListBean> list;
    public VolunteerServiceAdapter(Context context, List<VolunteerServiceBean.DBean.ListBean> list){
        this.context = context;
        this.list = list;
    }
    @Override
    public int getCount() {
        // list must be non-null; getCount has no guard.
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
        // convertView is ignored, so scrolling inflates new rows.
        View view = View.inflate(context, R.layout.item_recycler_view_user_join_group_layout, null);
        mHead = (ImageView) view.findViewById(R.id.group_head);
        mJoin = (TextView)view.findViewById(R.id.group_join);
        mName = (TextView)view.findViewById(R.id.group_name);
        mNumber = (TextView)view.findViewById(R.id.group_number);
        mNumber.setText(list.get(position).getMembers());
        mName.setText(list.get(position).getName());
        // An empty avatar string skips the load.
        if(!"".equals(list.get(position).getAvatar())){
            Picasso.with(context).load(list.get(position).getAvatar()).fit().into(mHead);
        }
        if(list.get(position).getIs_join().equals("1")){
            mJoin.setText("已加入");
        }else {
            mJoin.setText("我要加入");
        }
        return view;
    }
}
