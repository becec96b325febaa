/*
 * Shows a single-choice list in a title-less dialog built in code, with a two-button bar above a
 * fixed-height list. The list reads through a wrapper adapter that delegates to the caller's
 * adapter and tints the marked row. Row taps update the shared selected index, and the 确定 button
 * reads that same index when it reports to the listener.
 */
package travel.view.wheel;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import travel.laitang.com.travel.R;
import travel.view.wheel.adapter.AbstractWheelTextAdapter;

/**
 * One-column picker: the adapter's items in a scrolling list. A tap marks an item (the first is
 * marked at the start); 确定 reports the marked position and closes, 取消 only closes.
 */
public class OnePickerDialog extends Dialog {

    private final AbstractWheelTextAdapter adapter;
    private final onSelectListener listener;
    /**
     * Index of the marked row. It starts at 0, so 确定 pressed without any tap reports the first
     * item.
     */
    private int selected = 0;

    public OnePickerDialog(Context context, AbstractWheelTextAdapter adapter, onSelectListener listener) {
        super(context);
        this.adapter = adapter;
        this.listener = listener;
        // Must come before setContentView, because the platform only accepts window features
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0xFFF2F2F2);
        // Zero width with weight 1 on both buttons splits the bar into two equal halves, each 44dp
        // high.
        bar.addView(button(context, "取消", 0xFF666666), new LinearLayout.LayoutParams(0, (int) (44 * density), 1));
        bar.addView(button(context, "确定", context.getResources().getColor(R.color.them_brown)), new LinearLayout.LayoutParams(0, (int) (44 * density), 1));
        root.addView(bar);

        final BaseAdapter marked = new BaseAdapter() {
            @Override
            public int getCount() {
                return OnePickerDialog.this.adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return OnePickerDialog.this.adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = OnePickerDialog.this.adapter.getView(position, convertView, parent);
                // The colour is set on every bind, not only for the marked row, because a recycled
                // convertView still carries the colour of the row it last showed.
                view.setBackgroundColor(position == selected ? 0xFFFFE9D2 : 0xFFFFFFFF);
                return view;
            }
        };
        ListView list = new ListView(context);
        list.setAdapter(marked);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected = position;
                // Redraws the rows so the old mark clears and the new one appears.
                marked.notifyDataSetChanged();
            }
        });
        // The list's height is fixed at 240dp, and longer contents scroll inside it.
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (240 * density)));
        setContentView(root);
        // Fixes the dialog width at 300dp, while its height follows the content.
        getWindow().setLayout((int) (300 * density), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView button(Context context, final String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The label tells the two buttons apart, and the dialog closes either way. The
                // count check keeps an empty adapter (selected 0, count 0) from being reported.
                if ("确定".equals(text) && listener != null && selected < adapter.getCount()) {
                    listener.onSelect(adapter, selected);
                }
            }
        });
        return button;
    }

    public interface onSelectListener {
        /**
         * @param position the chosen item's index in the adapter
         */
        void onSelect(AbstractWheelTextAdapter adapter, int position);
    }
}
