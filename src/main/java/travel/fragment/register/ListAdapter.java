/*
 * Feeds a list view from a list of strings: getCount and getItem read the list directly, and
 * getView builds a single-line TextView row in code, with no layout file, reusing any row the list
 * view hands back. setData swaps in a new list.
 */
package travel.fragment.register;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of RegisterAddressDialog: one line of text per place name.
 */
public class ListAdapter extends BaseAdapter {

    private List<String> mList;
    private Context context;

    /**
     * A null list is replaced with an empty one, so getCount returns 0 instead of throwing.
     */
    public ListAdapter(List<String> mList, Context context) {
        this.mList = mList != null ? mList : new ArrayList<String>();
        this.context = context;
    }

    /**
     * Does not redraw by itself; the caller must then call notifyDataSetChanged for the list view
     * to show the new data.
     */
    public void setData(List<String> mList) {
        this.mList = mList != null ? mList : new ArrayList<String>();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids refer to places in the current list, not to fixed items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because this adapter only ever creates TextView rows, which are what a
        // list view hands back for reuse.
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(context);
            // 12dp in pixels: at density 2 pad is 24, so the left padding is 24 + 8 = 32 and the
            // other sides 24.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad + pad / 3, pad, pad, pad);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.setTextColor(0xFF333333);
            row.setSingleLine(true);
            row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
        }
        // Set on every call, fresh or reused, so a recycled row never keeps its old text.
        row.setText(mList.get(position));
        return row;
    }
}
