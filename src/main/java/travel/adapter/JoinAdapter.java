/*
 * Shows volunteer project rows for a list of MeVolunteerProjectBean entries: title, date,
 * recruitment text, organisation and avatar. getView inflates a fresh row on each call and copies
 * the entry's fields into it. It hands a non-empty avatar URL to Picasso, which loads it in the
 * background and scales it to fit the ImageView.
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

import travel.bean.MeVolunteerProjectBean;
import travel.laitang.com.travel.R;

public class JoinAdapter extends BaseAdapter {
    private Context context;
    /**
     * The widget fields are overwritten on each getView call, so they point at the last row built.
     */
    private TextView mTitle;
    private TextView mData;
    private TextView mAuthor;
    private TextView mZhaoMu;
    private ImageView mImg;
    private List<MeVolunteerProjectBean.DBean.ListBean> list;
    public JoinAdapter(Context context, List<MeVolunteerProjectBean.DBean.ListBean> list){
        this.context = context;
        this.list = list;
    }
    @Override
    public int getCount() {
        // list must be non-null; there is no null guard here.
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
        // convertView is ignored, so every call builds a new row.
        View view = View.inflate(context, R.layout.item_recycler_view_volunteer_project_layout, null);
        mTitle = (TextView)view.findViewById(R.id.project_title);
        mData =(TextView)view.findViewById(R.id.project_data);
        mAuthor = (TextView)view.findViewById(R.id.project_author);
        mZhaoMu = (TextView)view.findViewById(R.id.project_zhaomu);
        mImg = (ImageView)view.findViewById(R.id.project_img);
        mTitle.setText(list.get(position).getName());
        mData.setText(list.get(position).getRsdate());
        mZhaoMu.setText(list.get(position).getStxt());
        mAuthor.setText(list.get(position).getOrg_name());
        // Only an empty string skips the load; the ImageView then keeps whatever the layout gives
        // it.
        if(!"".equals(list.get(position).getAvatar())){
            Picasso.with(context).load(list.get(position).getAvatar()).fit().into(mImg);
        }
        return view;
    }
}
