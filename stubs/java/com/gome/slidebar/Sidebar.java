/* Stand-in for the unserved library com.gome.slidebar (package com.gome.slidebar): only the members this app calls. */
package com.gome.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * A vertical index bar. Its letters are the keys of the map given to setMap (read again on each
 * draw and touch, so keys put into the same map later show up). Touching or dragging over a letter
 * reports it to the OnSelectIndexItemListener; updateCurrentIndexByScroll highlights a letter.
 */
public class Sidebar extends View {

    public interface OnSelectIndexItemListener {
        void onSelectIndexItem(String letter);
    }

    private static final int COLOR_NORMAL = 0xFF666666;
    private static final int COLOR_SELECTED = 0xFF2196F3;
    private static final int COLOR_TOUCH_BACKGROUND = 0x22000000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TreeMap<String, List<String>> mMap;
    private OnSelectIndexItemListener mListener;
    private String mCurrentLetter;
    private boolean mTouching;
    private int mMeasuredCount = -1;

    public Sidebar(Context context) {
        super(context);
        init();
    }

    public Sidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Sidebar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMap(TreeMap<String, List<String>> map) {
        mMap = map;
        refreshSize();
        invalidate();
    }

    public void setOnSelectIndexItemListener(OnSelectIndexItemListener listener) {
        mListener = listener;
    }

    /** Highlights the letter that the list scrolled to. */
    public void updateCurrentIndexByScroll(String letter) {
        mCurrentLetter = letter;
        refreshSize();
        invalidate();
    }

    private List<String> getLetters() {
        List<String> letters = new ArrayList<>();
        if (mMap != null) {
            letters.addAll(mMap.keySet());
        }
        return letters;
    }

    private void refreshSize() {
        if (getLetters().size() != mMeasuredCount) {
            requestLayout();
        }
    }

    private float cellHeight(int count) {
        int available = getHeight() - getPaddingTop() - getPaddingBottom();
        if (available > 0 && count > 0) {
            return available / (float) count;
        }
        return defaultCellHeight();
    }

    private float defaultCellHeight() {
        return mPaint.getTextSize() * 1.6f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getLetters().size();
        mMeasuredCount = count;
        int desiredWidth = (int) (mPaint.getTextSize() * 2) + getPaddingLeft() + getPaddingRight();
        int desiredHeight = (int) (defaultCellHeight() * count) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(desiredWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(desiredHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTouching) {
            canvas.drawColor(COLOR_TOUCH_BACKGROUND);
        }
        List<String> letters = getLetters();
        int count = letters.size();
        if (count == 0) {
            return;
        }
        float cell = cellHeight(count);
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float baselineOffset = (cell - (fm.bottom - fm.top)) / 2f - fm.top;
        for (int i = 0; i < count; i++) {
            String letter = letters.get(i);
            boolean selected = letter.equals(mCurrentLetter);
            mPaint.setColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            mPaint.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            canvas.drawText(letter, x, getPaddingTop() + i * cell + baselineOffset, mPaint);
        }
        mPaint.setColor(Color.BLACK);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        List<String> letters = getLetters();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouching = true;
                selectAt(letters, event.getY(), true);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                selectAt(letters, event.getY(), false);
                return true;
            case MotionEvent.ACTION_UP:
                mTouching = false;
                invalidate();
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                mTouching = false;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    // Reports the letter under y. A drag reports only when it moves onto another letter.
    private void selectAt(List<String> letters, float y, boolean always) {
        int count = letters.size();
        if (count == 0) {
            return;
        }
        int index = (int) ((y - getPaddingTop()) / cellHeight(count));
        index = Math.max(0, Math.min(count - 1, index));
        String letter = letters.get(index);
        if (!always && letter.equals(mCurrentLetter)) {
            return;
        }
        mCurrentLetter = letter;
        invalidate();
        if (mListener != null) {
            mListener.onSelectIndexItem(letter);
        }
    }
}
