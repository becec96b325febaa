/*
 * Supplies single-line TextView rows for the filter ListViews, with the row at the selected index
 * drawn in the theme colour on a highlight background. Its users set items and selected directly
 * and then call notifyDataSetChanged to redraw.
 */
package travel.view.filter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import travel.laitang.com.travel.R;

/**
 * One-line text rows for the filter lists; the row at {@code selected} is highlighted.
 */
class FilterRowAdapter extends BaseAdapter {
    private final Context context;
    private final int background;
    /**
     * The list is package-visible so the filter views can swap it. It is never null after
     * construction, because the constructor substitutes an empty list.
     */
    List<String> items;
    /**
     * The value -1 means no row is highlighted. Any index outside the list has the same effect.
     */
    int selected = -1;

    FilterRowAdapter(Context context, List<String> items, int background) {
        this.context = context;
        this.items = items != null ? items : new ArrayList<String>();
        this.background = background;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are TextViews created below, so the cast holds for rows this adapter made.
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(context);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            // The left padding is one and a half times the rest. At density 2, pad is 24, so the
            // left padding is 36px.
            row.setPadding(pad + pad / 2, pad, pad, pad);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.setSingleLine(true);
            row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
        }
        row.setText(items.get(position));
        boolean on = position == selected;
        // Colour and background are set on every bind, because a recycled row may still carry the
        // highlight from another position.
        row.setTextColor(on ? context.getResources().getColor(R.color.them_brown) : 0xFF333333);
        row.setBackgroundColor(on ? 0xFFFFE9D2 : background);
        return row;
    }
}
