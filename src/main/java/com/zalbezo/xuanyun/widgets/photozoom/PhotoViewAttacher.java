/*
 * Handles every touch of the view it is attached to. onTouch passes each event to a gesture
 * detector (taps, double taps) and a scale detector (pinches), then moves the view by the finger's
 * travel while zoomed. zoomTo is the only place the scale changes; it scales and pivots the view
 * itself and clamps the scale between 1 and maxScale.
 */
package com.zalbezo.xuanyun.widgets.photozoom;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/** The zoom of a PhotoView: pinch or double tap zooms around the fingers, a drag moves a zoomed picture, a tap is reported. */
public class PhotoViewAttacher implements View.OnTouchListener {
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private final View view;
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaler;
    private OnViewTapListener tapListener;
    private float scale = 1;
    private float maxScale = 3;
    private float lastX;
    private float lastY;

    PhotoViewAttacher(View view) {
        this.view = view;
        gestures = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onViewTap(PhotoViewAttacher.this.view, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles the zoom: a zoomed view returns to 1, and an unzoomed one goes to 2, or
                // to maxScale when that is lower (a maxScale of 1.5 gives 1.5).
                zoomTo(scale > 1 ? 1 : Math.min(2, maxScale), e.getX(), e.getY());
                return true;
            }
        });
        scaler = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Pinch factors multiply into the current scale; with the default maximum, 2.5 ×
                // 1.4 = 3.5 is clamped to 3.
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        view.setOnTouchListener(this);
    }

    void setMaxScale(float maxScale) {
        // Takes effect on the next zoom; the current scale is not reduced.
        this.maxScale = maxScale;
    }

    void setOnViewTapListener(OnViewTapListener listener) {
        tapListener = listener;
    }

    private void zoomTo(float newScale, float x, float y) {
        scale = Math.max(1, Math.min(maxScale, newScale));
        // The pivot is the touch point in view coordinates, so the view grows around the fingers.
        view.setPivotX(x);
        view.setPivotY(y);
        view.setScaleX(scale);
        view.setScaleY(scale);
        // Back at 1 the pan is cleared, so an unzoomed view sits where the layout put it.
        if (scale == 1) {
            view.setTranslationX(0);
            view.setTranslationY(0);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaler.onTouchEvent(event);
        gestures.onTouchEvent(event);
        // Raw screen coordinates are used because the view itself moves and scales, which would
        // shift its local coordinates under the finger. The single-pointer check keeps pinches
        // from also panning.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && scale > 1 && event.getPointerCount() == 1) {
            view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
            view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
        }
        // Updated on every event, including the touch-down, so the first move measures from where
        // the finger landed.
        lastX = event.getRawX();
        lastY = event.getRawY();
        // a zoomed picture keeps its drags from the pager
        v.getParent().requestDisallowInterceptTouchEvent(scale > 1);
        // Consuming every event keeps the whole gesture, including its move and up events, coming
        // to this listener.
        return true;
    }
}
