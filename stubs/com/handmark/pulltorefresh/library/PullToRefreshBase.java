// Stand-in for PullToRefreshBase of the Android-PullToRefresh library
// (com.handmark.pulltorefresh.library), written from the app's callers: a container around a
// scrollable view that turns a pull down at its top, or a pull up at its end, into a refresh call.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    /** Which pulls start a refresh. */
    public enum Mode {
        DISABLED,
        PULL_FROM_START,
        BOTH
    }

    /** Told when a pull from the start (down) or from the end (up) is released past the threshold. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Drag distance (dp) from the touch down needed for a release to refresh. */
    private static final int PULL_THRESHOLD_DP = 80;
    /** The indicator grows by half the drag. */
    private static final float FRICTION = 2.0f;

    private static final int PULL_NONE = 0;
    private static final int PULL_START = 1;
    private static final int PULL_END = 2;

    private final T refreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final int touchSlop;
    private final int pullThreshold;

    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> onRefreshListener;
    private boolean refreshing;

    private float downY;
    private boolean readyForStart;
    private boolean readyForEnd;
    private int pulling = PULL_NONE;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                PULL_THRESHOLD_DP, getResources().getDisplayMetrics());
        mode = readMode(context, attrs);
        headerLayout = new LoadingLayout(context, true);
        footerLayout = new LoadingLayout(context, false);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addLoadingLayouts(refreshableView, headerLayout, footerLayout);
    }

    /** Makes the scrollable view this container wraps. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Puts the two indicator rows into the scrollable view. */
    protected abstract void addLoadingLayouts(T view, View header, View footer);

    /** Whether the content is scrolled to its very top. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the content is scrolled to its very end. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener = listener;
    }

    public final void setMode(Mode mode) {
        this.mode = mode == null ? Mode.PULL_FROM_START : mode;
    }

    /**
     * The indicator the texts apply to: the one at the start (top); includeEnd is not used.
     */
    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        final ILoadingLayout start = includeStart ? headerLayout : null;
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                if (start != null) {
                    start.setLastUpdatedLabel(label);
                }
            }
        };
    }

    /** Whether the scrollable view may show its over-scroll glow at its edges. */
    public final void setPullToRefreshOverScrollEnabled(boolean enabled) {
        refreshableView.setOverScrollMode(enabled ? OVER_SCROLL_IF_CONTENT_SCROLLS : OVER_SCROLL_NEVER);
    }

    /** Ends the refreshing state: the indicators collapse and a new pull can start. */
    public final void onRefreshComplete() {
        refreshing = false;
        pulling = PULL_NONE;
        headerLayout.reset();
        footerLayout.reset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                return pulling != PULL_NONE || startPullIfNeeded(event);
            default:
                return pulling != PULL_NONE;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only reached when no child took the touch.
                onDown(event);
                return mode != Mode.DISABLED && !refreshing;
            case MotionEvent.ACTION_MOVE:
                if (pulling == PULL_NONE && !startPullIfNeeded(event)) {
                    return true;
                }
                float drag = dragFrom(event);
                LoadingLayout layout = pulling == PULL_START ? headerLayout : footerLayout;
                layout.onPull((int) (drag / FRICTION), drag >= pullThreshold);
                if (pulling == PULL_END) {
                    keepEndInView();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pulling != PULL_NONE) {
                    finishPull(dragFrom(event) >= pullThreshold);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (pulling != PULL_NONE) {
                    finishPull(false);
                }
                return true;
            default:
                return true;
        }
    }

    private void onDown(MotionEvent event) {
        downY = event.getY();
        pulling = PULL_NONE;
        readyForStart = isReadyForPullStart();
        readyForEnd = isReadyForPullEnd();
    }

    /** Starts a pull once a drag in an allowed direction, from an edge, passes the touch slop. */
    private boolean startPullIfNeeded(MotionEvent event) {
        if (refreshing || mode == Mode.DISABLED) {
            return false;
        }
        float dy = event.getY() - downY;
        if (dy > touchSlop && readyForStart
                && (mode == Mode.PULL_FROM_START || mode == Mode.BOTH)) {
            pulling = PULL_START;
        } else if (-dy > touchSlop && readyForEnd && mode == Mode.BOTH) {
            pulling = PULL_END;
        } else {
            return false;
        }
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    /** The drag distance in the direction of the current pull. */
    private float dragFrom(MotionEvent event) {
        float dy = event.getY() - downY;
        return Math.max(0f, pulling == PULL_START ? dy : -dy);
    }

    private void finishPull(boolean refresh) {
        int which = pulling;
        pulling = PULL_NONE;
        if (!refresh) {
            headerLayout.reset();
            footerLayout.reset();
            return;
        }
        refreshing = true;
        if (which == PULL_START) {
            footerLayout.reset();
            headerLayout.refreshing();
        } else {
            headerLayout.reset();
            footerLayout.refreshing();
            keepEndInView();
        }
        if (onRefreshListener != null) {
            if (which == PULL_START) {
                onRefreshListener.onPullDownToRefresh(this);
            } else {
                onRefreshListener.onPullUpToRefresh(this);
            }
        }
    }

    /** Keeps the growing end indicator visible; the list scrolls to its last row. */
    protected void keepEndInView() {
    }

    /** Reads ptr:ptrMode (disabled 0, both 3; otherwise pulls from the start) from the layout. */
    private static Mode readMode(Context context, AttributeSet attrs) {
        int value = 1;
        if (attrs != null) {
            int attrId = context.getResources().getIdentifier("ptrMode", "attr",
                    context.getPackageName());
            if (attrId != 0) {
                TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attrId});
                try {
                    if (a.hasValue(0)) {
                        value = a.getInt(0, 1);
                    }
                } finally {
                    a.recycle();
                }
            }
        }
        switch (value) {
            case 0:
                return Mode.DISABLED;
            case 3:
                return Mode.BOTH;
            default:
                return Mode.PULL_FROM_START;
        }
    }
}
