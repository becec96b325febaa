// Stand-in for RatingBar of the hedgehog RatingBar library (com.hedgehog.ratingbar), written from
// the app's callers: a row of five stars; a tap on a star sets the rating to that star's number
// and reports it.
package com.hedgehog.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class RatingBar extends View {

    /** Told the new rating (1 to 5) after each tap. */
    public interface OnRatingChangeListener {
        void onRatingChange(float RatingCount);
    }

    private static final int STAR_COUNT = 5;
    private static final int FILLED_COLOR = Color.parseColor("#FFA000");
    private static final int EMPTY_COLOR = Color.parseColor("#D0D0D0");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private final int starSize;
    private final int starGap;
    private float rating;
    private OnRatingChangeListener onRatingChangeListener;

    /**
     * Layout attributes that the library's RatingBar reads from XML, such as star count, star
     * size, spacing and star images, are ignored here: this stub always draws five painted stars
     * of a fixed 28 dp size, 6 dp apart, in two fixed colours.
     */
    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        starSize = dp(28);
        starGap = dp(6);
        paint.setStyle(Paint.Style.FILL);
        setClickable(true);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        onRatingChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight() + STAR_COUNT * starSize
                + (STAR_COUNT - 1) * starGap;
        int height = getPaddingTop() + getPaddingBottom() + starSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellWidth();
        float size = Math.min(Math.min(starSize, cell),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float cx = getPaddingLeft() + cell * i + cell / 2f;
            paint.setColor(i < rating ? FILLED_COLOR : EMPTY_COLOR);
            buildStar(cx, cy, size / 2f);
            canvas.drawPath(star, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                float x = event.getX() - getPaddingLeft();
                int index = (int) (x / cellWidth());
                index = Math.max(0, Math.min(STAR_COUNT - 1, index));
                rating = index + 1;
                invalidate();
                performClick();
                if (onRatingChangeListener != null) {
                    onRatingChangeListener.onRatingChange(rating);
                }
                return true;
            default:
                return true;
        }
    }

    /** Width of the slot each star sits in. */
    private float cellWidth() {
        float content = getWidth() - getPaddingLeft() - getPaddingRight();
        return content > 0 ? content / STAR_COUNT : starSize + starGap;
    }

    /** A five-pointed star centred on (cx, cy), outer radius r. */
    private void buildStar(float cx, float cy, float r) {
        star.reset();
        float inner = r * 0.4f;
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float radius = i % 2 == 0 ? r : inner;
            float px = cx + (float) (radius * Math.cos(angle));
            float py = cy + (float) (radius * Math.sin(angle));
            if (i == 0) {
                star.moveTo(px, py);
            } else {
                star.lineTo(px, py);
            }
        }
        star.close();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
