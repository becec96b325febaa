// Stand-in for BGABanner of the BGABanner-Android library (cn.bingoogolapple.bgabanner), written
// from the app's callers: a carousel showing one image item at a time with its tip text, moving on
// a timer and on a horizontal swipe, and reporting a tap on the shown item to its delegate.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BGABanner extends FrameLayout {

    /** Fills an item view with its model. */
    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }

    /** Told when the shown item is tapped. */
    public interface Delegate<V extends View, M> {
        void onBannerItemClick(BGABanner banner, V itemView, M model, int position);
    }

    private static final long AUTO_PLAY_INTERVAL_MS = 3000;

    private final FrameLayout itemContainer;
    private final TextView tipView;
    private final List<ImageView> itemViews = new ArrayList<>();
    private final List<Object> models = new ArrayList<>();
    private final List<String> tips = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;

    private Adapter<View, Object> adapter;
    private Delegate<View, Object> delegate;
    private int currentItem;

    private float downX;
    private float downY;
    private boolean swiping;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (itemViews.size() > 1) {
                showItem(currentItem + 1);
                handler.postDelayed(this, AUTO_PLAY_INTERVAL_MS);
            }
        }
    };

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        itemContainer = new FrameLayout(context);
        addView(itemContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tipView.setBackgroundColor(Color.parseColor("#88000000"));
        tipView.setSingleLine(true);
        tipView.setEllipsize(TextUtils.TruncateAt.END);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                getResources().getDisplayMetrics());
        tipView.setPadding(pad * 2, pad, pad * 2, pad);
        tipView.setVisibility(GONE);
        addView(tipView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** The adapter fills every item view; items already shown are filled again. */
    @SuppressWarnings("unchecked")
    public <V extends View, M> void setAdapter(Adapter<V, M> adapter) {
        this.adapter = (Adapter<View, Object>) (Adapter<?, ?>) adapter;
        for (int i = 0; i < itemViews.size(); i++) {
            fill(i);
        }
    }

    @SuppressWarnings("unchecked")
    public <V extends View, M> void setDelegate(Delegate<V, M> delegate) {
        this.delegate = (Delegate<View, Object>) (Delegate<?, ?>) delegate;
    }

    /**
     * Replaces the items: one image item per model, with the tip of the same index (tips may be
     * null or shorter). The shown position is kept when it still exists.
     */
    public void setData(List<?> models, List<String> tips) {
        this.models.clear();
        if (models != null) {
            this.models.addAll(models);
        }
        this.tips.clear();
        if (tips != null) {
            this.tips.addAll(tips);
        }
        itemContainer.removeAllViews();
        itemViews.clear();
        for (int i = 0; i < this.models.size(); i++) {
            final int position = i;
            ImageView item = new ImageView(getContext());
            item.setScaleType(ImageView.ScaleType.CENTER_CROP);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        delegate.onBannerItemClick(BGABanner.this, v,
                                BGABanner.this.models.get(position), position);
                    }
                }
            });
            itemContainer.addView(item, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            itemViews.add(item);
            fill(i);
        }
        if (currentItem >= itemViews.size()) {
            currentItem = 0;
        }
        showItem(currentItem);
        restartAutoPlay();
    }

    private void fill(int position) {
        if (adapter != null) {
            adapter.fillBannerItem(this, itemViews.get(position), models.get(position), position);
        }
    }

    /** Shows the item at position (wrapping around) and its tip. */
    private void showItem(int position) {
        int count = itemViews.size();
        if (count == 0) {
            currentItem = 0;
            tipView.setText("");
            tipView.setVisibility(GONE);
            return;
        }
        // Items change by visibility alone, with no slide animation and no indicator dots, where
        // the library's banner pages through a ViewPager and can show dots for the items.
        currentItem = ((position % count) + count) % count;
        for (int i = 0; i < count; i++) {
            itemViews.get(i).setVisibility(i == currentItem ? VISIBLE : INVISIBLE);
        }
        String tip = currentItem < tips.size() ? tips.get(currentItem) : null;
        tipView.setText(tip);
        tipView.setVisibility(TextUtils.isEmpty(tip) ? GONE : VISIBLE);
    }

    private void restartAutoPlay() {
        stopAutoPlay();
        if (itemViews.size() > 1 && isAttachedToWindow()) {
            handler.postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL_MS);
        }
    }

    private void stopAutoPlay() {
        handler.removeCallbacks(autoPlayTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    /** Takes over a touch once it moves sideways past the touch slop: that is a swipe, not a tap. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                return swiping || startSwipeIfNeeded(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                restartAutoPlay();
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only reached when the touch is not on an item.
                onDown(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!swiping) {
                    startSwipeIfNeeded(event);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (swiping) {
                    float dx = event.getX() - downX;
                    if (Math.abs(dx) > touchSlop) {
                        showItem(dx < 0 ? currentItem + 1 : currentItem - 1);
                    }
                }
                swiping = false;
                restartAutoPlay();
                return true;
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                restartAutoPlay();
                return true;
            default:
                return true;
        }
    }

    private void onDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        swiping = false;
        stopAutoPlay();
    }

    private boolean startSwipeIfNeeded(MotionEvent event) {
        float dx = Math.abs(event.getX() - downX);
        float dy = Math.abs(event.getY() - downY);
        if (dx > touchSlop && dx > dy) {
            swiping = true;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return false;
    }
}
