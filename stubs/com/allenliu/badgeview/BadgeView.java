// Stand-in for BadgeView of the BadgeView library (com.allenliu.badgeview), written from the app's
// callers: a small count label placed over a corner of a target view. It is a TextView whose text
// is the count; bind puts it over the target, unbind takes it away.
package com.allenliu.badgeview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

    private int badgeColor = 0xFFFF0000;
    private int spaceX;
    private int spaceY;
    private int widthDp = 16;
    private int heightDp = 16;
    private int badgeGravity = Gravity.TOP | Gravity.RIGHT;

    private View target;
    /** The frame the target was moved into, with the badge over it. */
    private FrameLayout wrapper;

    public BadgeView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setIncludeFontPadding(false);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setTextColor(0xFFFFFFFF);
        int pad = dp(2);
        setPadding(pad, 0, pad, 0);
        updateBackground();
    }

    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
    }

    public void setBadgeBackground(int color) {
        badgeColor = color;
        updateBackground();
    }

    /** The badge outline: whatever the value, a box with fully rounded ends. */
    public void setShape(int shape) {
    }

    /** Distance (dp) of the badge from the target's sides at its gravity corner. */
    public void setSpace(int x, int y) {
        spaceX = x;
        spaceY = y;
        applyLayout();
    }

    /** Badge size in dp; the width grows when the count needs more room. */
    public void setWidthAndHeight(int width, int height) {
        widthDp = width;
        heightDp = height;
        updateBackground();
        applyLayout();
    }

    /** The target corner the badge sits in (Gravity TOP/BOTTOM combined with LEFT/RIGHT). */
    public void setBadgeGravity(int gravity) {
        badgeGravity = gravity;
        applyLayout();
    }

    /** Shows the badge over the target (which must be in a layout); a previous binding ends. */
    public void bind(View view) {
        unbind();
        if (view == null || !(view.getParent() instanceof ViewGroup)) {
            return;
        }
        target = view;
        ViewGroup parent = (ViewGroup) view.getParent();
        int index = parent.indexOfChild(view);
        ViewGroup.LayoutParams targetParams = view.getLayoutParams();
        parent.removeViewAt(index);
        wrapper = new FrameLayout(getContext());
        wrapper.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        wrapper.addView(this, frameParams());
        parent.addView(wrapper, index, targetParams);
        setVisibility(VISIBLE);
    }

    /** Takes the badge away and puts the target back where it was. */
    public void unbind() {
        if (wrapper != null) {
            ViewGroup parent = (ViewGroup) wrapper.getParent();
            wrapper.removeView(this);
            wrapper.removeView(target);
            if (parent != null) {
                int index = parent.indexOfChild(wrapper);
                ViewGroup.LayoutParams params = wrapper.getLayoutParams();
                parent.removeViewAt(index);
                parent.addView(target, index, params);
            }
            wrapper = null;
        }
        target = null;
    }

    private void applyLayout() {
        if (target == null) {
            return;
        }
        setLayoutParams(frameParams());
    }

    private FrameLayout.LayoutParams frameParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, dp(heightDp), badgeGravity);
        setMargins(lp);
        return lp;
    }

    private void setMargins(ViewGroup.MarginLayoutParams lp) {
        int x = dp(spaceX);
        int y = dp(spaceY);
        lp.setMargins(x, y, x, y);
    }

    private void updateBackground() {
        setMinWidth(dp(widthDp));
        setMinimumWidth(dp(widthDp));
        GradientDrawable background = new GradientDrawable();
        background.setColor(badgeColor);
        background.setCornerRadius(dp(heightDp) / 2f);
        setBackground(background);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
