/* Stand-in for the unserved library com.gome.slidebar (package com.gome.slidebar): only the members this app calls. */
package com.gome.slidebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that can be pinch-zoomed as a whole once setEnableScale(true) is called. The
 * zoom is a plain view scale (1x to 3x) around the point where the pinch started.
 */
public class ZoomRecyclerView extends RecyclerView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;

    private boolean mEnableScale;
    private float mScale = MIN_SCALE;
    private ScaleGestureDetector mScaleDetector;

    public ZoomRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public ZoomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mScaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector detector) {
                        if (mScale == MIN_SCALE) {
                            setPivotX(detector.getFocusX());
                            setPivotY(detector.getFocusY());
                        }
                        return mEnableScale;
                    }

                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        mScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
                        setScaleX(mScale);
                        setScaleY(mScale);
                        return true;
                    }
                });
    }

    public void setEnableScale(boolean enable) {
        mEnableScale = enable;
        if (!enable) {
            mScale = MIN_SCALE;
            setScaleX(MIN_SCALE);
            setScaleY(MIN_SCALE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mEnableScale) {
            mScaleDetector.onTouchEvent(e);
            if (mScaleDetector.isInProgress()) {
                return true;
            }
        }
        return super.onTouchEvent(e);
    }
}
