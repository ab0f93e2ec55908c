/*
 * Clips every drawing of the ImageView to a rounded rectangle the size of the view before the
 * image itself is drawn.
 */
package com.zalbezo.xuanyun.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView with rounded corners. */
public class RoundImageView extends ImageView {
    private final Path path = new Path();

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The corner is 8 dp in pixels, so a density of 2.0 gives a 16 px corner.
        float radius = 8 * getResources().getDisplayMetrics().density;
        path.reset();
        // Rebuilt on each draw so the clip follows the current size, while the Path object is
        // reused across draws.
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
