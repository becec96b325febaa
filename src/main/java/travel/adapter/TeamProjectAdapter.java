/*
 * Lists a team's projects, using the same row layout as the volunteer project lists: title, date,
 * organisation, recruitment text and avatar. getView inflates a new row on each call, keeps its
 * widgets in locals and fills them from mList at that position. It passes a non-empty avatar URL
 * to Picasso, which loads it in the background and fits it to the ImageView.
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

import travel.bean.TeamProjectBean;
import travel.laitang.com.travel.R;

public class TeamProjectAdapter extends BaseAdapter {
    private Context context;
    private List<TeamProjectBean.DBean.ListBean> mList;
    public TeamProjectAdapter(Context context, List<TeamProjectBean.DBean.ListBean> mList){
        this.context = context;
        this.mList = mList;
    }
    @Override
    public int getCount() {
        // mList must be non-null when the list asks for its size.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored; each call inflates a fresh row.
        View view = View.inflate(context, R.layout.item_recycler_view_volunteer_project_layout, null);
        TextView mTitle = (TextView)view.findViewById(R.id.project_title);
        TextView mData =(TextView)view.findViewById(R.id.project_data);
        TextView mAuthor = (TextView)view.findViewById(R.id.project_author);
        TextView mZhaoMu = (TextView)view.findViewById(R.id.project_zhaomu);
        ImageView mImg = (ImageView)view.findViewById(R.id.project_img);
        mTitle.setText(mList.get(position).getName());
        mData.setText(mList.get(position).getRsdate());
        mAuthor.setText(mList.get(position).getOrg_name());
        mZhaoMu.setText(mList.get(position).getStxt());
        // Only "" skips the load; the ImageView then keeps the layout's image.
        if(!"".equals(mList.get(position).getAvatar())){
            Picasso.with(context).load(mList.get(position).getAvatar()).fit().into(mImg);
        }
        return view;
    }
}
