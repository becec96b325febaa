package travel.view.filter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

/**
 * Drop-down content of one filter tab: a list of the given items. The row equal to
 * {@code selectedText} starts highlighted; a tap highlights the row and reports it.
 */
public class SingleListFilterView extends ListView {

    private OnSelectListener onSelectListener;

    public SingleListFilterView(Context context, final List<String> items, String selectedText) {
        super(context);
        final FilterRowAdapter adapter = new FilterRowAdapter(context, items, 0xFFFFFFFF);
        adapter.selected = adapter.items.indexOf(selectedText);
        setBackgroundColor(0xFFFFFFFF);
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.selected = position;
                adapter.notifyDataSetChanged();
                if (onSelectListener != null) {
                    onSelectListener.getValue(adapter.items.get(position), position);
                }
            }
        });
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        /**
         * @param showText the tapped row's text
         * @param position its index in the list given to the constructor
         */
        void getValue(String showText, int position);
    }
}
