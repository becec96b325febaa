// Part of the stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library):
// the pull indicator row, a state text and a "last updated" text, collapsed while idle.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The indicator holds only text, with no arrow image or progress spinner as in the library's
 * loading layouts, and its texts are fixed here rather than read from resources.
 */
class LoadingLayout extends LinearLayout implements ILoadingLayout {

    private final boolean fromStart;
    private final TextView stateText;
    private final TextView lastUpdatedText;

    LoadingLayout(Context context, boolean fromStart) {
        super(context);
        this.fromStart = fromStart;
        setOrientation(VERTICAL);
        setGravity(fromStart ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL
                : Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        int pad = dp(8);
        stateText = new TextView(context);
        stateText.setTextColor(Color.parseColor("#555555"));
        stateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        stateText.setGravity(Gravity.CENTER);
        stateText.setPadding(0, pad, 0, 0);
        addView(stateText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        lastUpdatedText = new TextView(context);
        lastUpdatedText.setTextColor(Color.parseColor("#888888"));
        lastUpdatedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        lastUpdatedText.setGravity(Gravity.CENTER);
        lastUpdatedText.setVisibility(GONE);
        addView(lastUpdatedText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setPadding(0, 0, 0, pad);
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        reset();
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        lastUpdatedText.setText(label);
        lastUpdatedText.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
    }

    /** Idle: no height, so the row takes no room in the list. */
    void reset() {
        stateText.setText(fromStart ? "下拉刷新" : "上拉加载更多");
        setHeight(0);
    }

    /** While dragging: as tall as the pull, with the text telling whether a release refreshes. */
    void onPull(int distance, boolean releaseRefreshes) {
        if (releaseRefreshes) {
            stateText.setText(fromStart ? "松开立即刷新" : "松开立即加载");
        } else {
            stateText.setText(fromStart ? "下拉刷新" : "上拉加载更多");
        }
        setHeight(Math.max(0, distance));
    }

    void refreshing() {
        stateText.setText(fromStart ? "正在刷新..." : "正在加载...");
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void setHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            setLayoutParams(lp);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
