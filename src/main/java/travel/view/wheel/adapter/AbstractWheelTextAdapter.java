package travel.view.wheel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Text items for a picker. Subclasses give the count and the text of each item; each item is
 * shown in the layout itemResource, a bare TextView.
 */
public abstract class AbstractWheelTextAdapter extends BaseAdapter {

    protected Context context;
    protected int itemResource;

    public AbstractWheelTextAdapter(Context context, int itemResource) {
        this.context = context;
        this.itemResource = itemResource;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    @Override
    public int getCount() {
        return getItemsCount();
    }

    /**
     * The text of item position.
     */
    @Override
    public Object getItem(int position) {
        return getItemText(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = (TextView) LayoutInflater.from(context).inflate(itemResource, parent, false);
        }
        view.setText(getItemText(position));
        return view;
    }
}
