/*
 * Clips an ImageView's drawing to a rounded rectangle. The clip path is rebuilt on each size
 * change and applied around the normal draw in onDraw.
 */
package travel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is clipped to a rectangle with rounded corners (radius 10dp).
 */
public class RoundImageView extends ImageView {

    private final Path clip = new Path();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // This is 10dp in pixels, so at density 3 the corner radius is 30px.
        float radius = 10 * getResources().getDisplayMetrics().density;
        // addRoundRect appends to the path, so without the reset the outlines from earlier sizes
        // would stay in the clip.
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving first lets restoreToCount undo the clip after the image is drawn, so the clip
        // does not carry over to later drawing on this canvas.
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
