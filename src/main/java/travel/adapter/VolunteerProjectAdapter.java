/*
 * Lists volunteer projects built from VolunteerListBean entries, each row with title, date,
 * organisation, recruitment text and avatar. getView inflates a new row on each call, points the
 * package-private widget fields at it and fills them from mList at that position. A non-empty
 * avatar URL goes to Picasso for a background, fitted load.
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

import travel.bean.VolunteerListBean;
import travel.laitang.com.travel.R;

public class VolunteerProjectAdapter extends BaseAdapter {
    private Context context;
    private List<VolunteerListBean.DBean.ListBean> mList;
    /**
     * Every getView call reassigns these fields, so they end up holding the last row built. Other
     * code in the package that reads them sees that row.
     */
    TextView mTitle;
    TextView mData;
    TextView mAuthor;
    TextView mZhaoMu;
    ImageView mImg;
    public VolunteerProjectAdapter(Context context, List<VolunteerListBean.DBean.ListBean> mList){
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
        // convertView is ignored; each call builds a new row.
        View view = View.inflate(context,R.layout.item_recycler_view_volunteer_project_layout,null);
         mTitle = (TextView)view.findViewById(R.id.project_title);
         mData =(TextView)view.findViewById(R.id.project_data);
         mAuthor = (TextView)view.findViewById(R.id.project_author);
         mZhaoMu = (TextView)view.findViewById(R.id.project_zhaomu);
         mImg = (ImageView)view.findViewById(R.id.project_img);
        mTitle.setText(mList.get(position).getName());
        mData.setText(mList.get(position).getRsdate());
        mAuthor.setText(mList.get(position).getOrg_name());
        mZhaoMu.setText(mList.get(position).getStxt());
        // An empty avatar string leaves the ImageView as the layout sets it.
        if(!"".equals(mList.get(position).getAvatar())){
            Picasso.with(context).load(mList.get(position).getAvatar()).fit().into(mImg);
        }
        return view;
    }
}
