package travel.view.filter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import travel.laitang.com.travel.R;

/**
 * A row of filter tabs. A tap on a tab opens that tab's view in a drop-down under the row; a
 * second tap on the same tab, or closeView(), closes it.
 */
public class ExpandMenuView extends LinearLayout {

    private final List<TextView> tabs = new ArrayList<>();
    private final List<View> views = new ArrayList<>();
    private final FrameLayout panel;
    private final PopupWindow popup;
    /** Index of the open tab, or -1. */
    private int openTab = -1;
    private OnButtonClickListener onButtonClickListener;

    public ExpandMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(0xFFFFFFFF);
        // At most half the screen high, so long lists scroll.
        panel = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int max = getResources().getDisplayMetrics().heightPixels / 2;
                int size = MeasureSpec.getSize(heightMeasureSpec);
                if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || size > max) {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        panel.setBackgroundColor(0xFFFFFFFF);
        // Not focusable and not touchable outside, so the tabs stay tappable while it is open.
        popup = new PopupWindow(panel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                openTab = -1;
                updateTabs();
            }
        });
    }

    /**
     * One tab per title; tab i opens viewArray.get(i).
     */
    public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray) {
        closeView();
        removeAllViews();
        tabs.clear();
        views.clear();
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < textArray.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(textArray.get(i));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setEllipsize(android.text.TextUtils.TruncateAt.END);
            tab.setPadding(pad / 2, pad, pad / 2, pad);
            tab.setCompoundDrawablePadding(pad / 3);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(index);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tabs.add(tab);
            views.add(i < viewArray.size() ? viewArray.get(i) : null);
        }
        updateTabs();
    }

    private void onTabClick(int index) {
        boolean open = openTab != index;
        closeView();
        if (open && views.get(index) != null) {
            View view = views.get(index);
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            panel.removeAllViews();
            panel.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            openTab = index;
            popup.setWidth(getWidth() > 0 ? getWidth() : ViewGroup.LayoutParams.MATCH_PARENT);
            popup.showAsDropDown(this);
            updateTabs();
        }
        if (onButtonClickListener != null) {
            onButtonClickListener.onClick(index, openTab == index);
        }
    }

    private void updateTabs() {
        for (int i = 0; i < tabs.size(); i++) {
            boolean open = i == openTab;
            tabs.get(i).setTextColor(open ? getResources().getColor(R.color.them_brown) : 0xFF333333);
            tabs.get(i).setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    open ? R.drawable.arrow_up : R.drawable.arrow_down, 0);
        }
    }

    /**
     * Closes the open drop-down, if any.
     */
    public void closeView() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
        openTab = -1;
        updateTabs();
    }

    public void setTitle(String text, int position) {
        if (position >= 0 && position < tabs.size()) {
            tabs.get(position).setText(text);
        }
    }

    /**
     * The label of tab position, or "" when there is no such tab.
     */
    public String getTitle(int position) {
        if (position >= 0 && position < tabs.size()) {
            return tabs.get(position).getText().toString();
        }
        return "";
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        closeView();
        super.onDetachedFromWindow();
    }

    public interface OnButtonClickListener {
        /**
         * A tab was tapped.
         *
         * @param selectPosition the tab's index
         * @param isChecked      true when the tap opened its drop-down, false when it closed it
         */
        void onClick(int selectPosition, boolean isChecked);
    }
}
