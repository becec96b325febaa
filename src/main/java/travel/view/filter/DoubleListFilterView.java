package travel.view.filter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down content of the location tab: groups (provinces) on the left, the children of the
 * group tapped last on the right. {@code children.get(i)} holds the children of
 * {@code groups.get(i)}. A tap on a child reports it.
 */
public class DoubleListFilterView extends LinearLayout {

    private final SparseArray<List<String>> children;
    private final FilterRowAdapter leftAdapter;
    private final FilterRowAdapter rightAdapter;
    private OnSelectListener onSelectListener;
    /** The group shown on the right, and the group and child picked last. */
    private int shownGroup;
    private int pickedGroup;
    private int pickedChild;

    /**
     * @param title         the menu's name (not shown)
     * @param superPosition the group selected at first, whose children the right list shows
     * @param position      the child of that group selected at first
     */
    public DoubleListFilterView(Context context, String title, ArrayList<String> groups,
                                SparseArray<List<String>> children, int superPosition, int position) {
        super(context);
        this.children = children != null ? children : new SparseArray<List<String>>();
        setOrientation(HORIZONTAL);
        leftAdapter = new FilterRowAdapter(context, groups, 0xFFF2F2F2);
        rightAdapter = new FilterRowAdapter(context, null, 0xFFFFFFFF);
        pickedGroup = superPosition;
        pickedChild = position;

        ListView left = new ListView(context);
        left.setBackgroundColor(0xFFF2F2F2);
        left.setAdapter(leftAdapter);
        addView(left, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        final ListView right = new ListView(context);
        right.setBackgroundColor(0xFFFFFFFF);
        right.setAdapter(rightAdapter);
        addView(right, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                showGroup(pos);
                right.setSelection(0);
            }
        });
        right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                pickedGroup = shownGroup;
                pickedChild = pos;
                rightAdapter.selected = pos;
                rightAdapter.notifyDataSetChanged();
                if (onSelectListener != null) {
                    onSelectListener.getValue(rightAdapter.items.get(pos), pickedGroup, pos);
                }
            }
        });
        if (superPosition >= 0 && superPosition < leftAdapter.getCount()) {
            showGroup(superPosition);
        }
    }

    private void showGroup(int group) {
        shownGroup = group;
        leftAdapter.selected = group;
        List<String> list = children.get(group);
        rightAdapter.items = list != null ? list : new ArrayList<String>();
        rightAdapter.selected = group == pickedGroup ? pickedChild : -1;
        leftAdapter.notifyDataSetChanged();
        rightAdapter.notifyDataSetChanged();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        /**
         * @param showText      the tapped child's text
         * @param superPosition index of its group in the group list
         * @param position      its index in that group's child list
         */
        void getValue(String showText, int superPosition, int position);
    }
}
