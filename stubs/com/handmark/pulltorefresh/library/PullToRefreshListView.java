// Stand-in for PullToRefreshListView of the Android-PullToRefresh library
// (com.handmark.pulltorefresh.library): a pull-to-refresh container around a ListView whose first
// row is the pull indicator, so the adapter's item i is list row i + 1.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        return listView;
    }

    @Override
    protected void addLoadingLayouts(ListView view, View header, View footer) {
        // Not selectable: a tap on an indicator row is no item click.
        view.addHeaderView(header, null, false);
        view.addFooterView(footer, null, false);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        if (list.getChildCount() == 0 || list.getCount() <= list.getHeaderViewsCount()
                + list.getFooterViewsCount()) {
            return true;
        }
        // The first item row (after the indicator row) is in view with its top not cut off.
        int firstItem = list.getHeaderViewsCount();
        int first = list.getFirstVisiblePosition();
        if (first > firstItem || firstItem - first >= list.getChildCount()) {
            return false;
        }
        return list.getChildAt(firstItem - first).getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        if (list.getChildCount() == 0 || list.getCount() <= list.getHeaderViewsCount()
                + list.getFooterViewsCount()) {
            return true;
        }
        // The last item row (before the indicator row) is in view with its bottom not cut off.
        int lastItem = list.getCount() - 1 - list.getFooterViewsCount();
        int first = list.getFirstVisiblePosition();
        if (list.getLastVisiblePosition() < lastItem || lastItem < first) {
            return false;
        }
        return list.getChildAt(lastItem - first).getBottom()
                <= list.getHeight() - list.getPaddingBottom();
    }

    @Override
    protected void keepEndInView() {
        // The list puts the last item at the top, then moves its rows down until the end row
        // (the indicator) meets the bottom.
        ListView list = getRefreshableView();
        int lastItem = list.getCount() - 1 - list.getFooterViewsCount();
        if (lastItem >= 0) {
            list.setSelection(lastItem);
        }
    }
}
