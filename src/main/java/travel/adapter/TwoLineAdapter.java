package travel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import travel.laitang.com.travel.R;

/**
 * Rows with a title line and a second line (a date or a text), for the list screens whose
 * adapters differ only in the bean, the row layout and the two values they show. Each row
 * layout holds the TextViews two_line_title and two_line_detail.
 */
public abstract class TwoLineAdapter<T> extends BaseAdapter {
    private Context context;
    private List<T> list;
    private int layout;

    public TwoLineAdapter(Context context, List<T> list, int layout) {
        this.context = context;
        this.list = list;
        this.layout = layout;
    }

    protected abstract CharSequence getTitle(T item);

    protected abstract CharSequence getDetail(T item);

    @Override
    public int getCount() {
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, layout, null);
            holder = new ViewHolder();
            holder.mTitle = (TextView) convertView.findViewById(R.id.two_line_title);
            holder.mDetail = (TextView) convertView.findViewById(R.id.two_line_detail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        T item = list.get(position);
        holder.mTitle.setText(getTitle(item));
        holder.mDetail.setText(getDetail(item));
        return convertView;
    }

    private static class ViewHolder {
        TextView mTitle;
        TextView mDetail;
    }
}
