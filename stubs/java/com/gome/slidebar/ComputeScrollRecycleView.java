/* Stand-in for the unserved library com.gome.slidebar (package com.gome.slidebar): only the members this app calls. */
package com.gome.slidebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that, after each scroll or layout, reports the letter of the first visible item
 * when it changes. The letter of an item is the String tag of its item view (the adapters set it
 * with itemView.setTag(letter)), or else the text of a LetterFlagView inside the item view.
 */
public class ComputeScrollRecycleView extends RecyclerView {

    public interface OnScrollLetterListener {
        void onCurrentLetter(String letter);
    }

    private OnScrollLetterListener mOnScrollLetterListener;
    private String mLastLetter;

    public ComputeScrollRecycleView(Context context) {
        super(context);
    }

    public ComputeScrollRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComputeScrollRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollLetterListener(OnScrollLetterListener listener) {
        mOnScrollLetterListener = listener;
        mLastLetter = null;
    }

    // RecyclerView calls this after a scroll, and with (0, 0) after a layout that changed the
    // visible range (e.g. when the data first arrives).
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (mOnScrollLetterListener == null) {
            return;
        }
        String letter = letterOf(firstVisibleItemView());
        if (letter != null && !letter.equals(mLastLetter)) {
            mLastLetter = letter;
            mOnScrollLetterListener.onCurrentLetter(letter);
        }
    }

    private View firstVisibleItemView() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            if (position != NO_POSITION) {
                return layoutManager.findViewByPosition(position);
            }
            return null;
        }
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    static String letterOf(View itemView) {
        if (itemView == null) {
            return null;
        }
        Object tag = itemView.getTag();
        if (tag instanceof String && ((String) tag).length() > 0) {
            return (String) tag;
        }
        LetterFlagView flagView = findLetterFlagView(itemView);
        if (flagView != null) {
            TextView textView = LetterFlagView.findTextView(flagView);
            if (textView != null && textView.getText() != null && textView.getText().length() > 0) {
                return textView.getText().toString();
            }
        }
        return null;
    }

    private static LetterFlagView findLetterFlagView(View view) {
        if (view instanceof LetterFlagView) {
            return (LetterFlagView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                LetterFlagView found = findLetterFlagView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
