/* Stand-in for the unserved library com.gome.slidebar (package com.gome.slidebar): only the members this app calls. */
package com.gome.slidebar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The floating letter header that sits over the top of the list. It holds one TextView (a child
 * the layout gives it, or a default one built in code) that shows the current letter.
 */
public class LetterFlagView extends FrameLayout {

    public enum VIEW_TYPE {
        normal
    }

    private TextView mNormalFlag;

    public LetterFlagView(Context context) {
        super(context);
    }

    public LetterFlagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetterFlagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findLetterFlag(VIEW_TYPE.normal);
    }

    /** Returns the TextView that shows the letter, creating a default one when there is none. */
    public TextView findLetterFlag(VIEW_TYPE type) {
        if (type != VIEW_TYPE.normal) {
            return null;
        }
        if (mNormalFlag == null) {
            mNormalFlag = findTextView(this);
        }
        if (mNormalFlag == null) {
            mNormalFlag = createDefaultFlag();
            addView(mNormalFlag, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return mNormalFlag;
    }

    private TextView createDefaultFlag() {
        TextView textView = new TextView(getContext());
        int padH = dp(16);
        int padV = dp(4);
        textView.setPadding(padH, padV, padH, padV);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextColor(Color.DKGRAY);
        textView.setBackgroundColor(0xFFEEEEEE);
        return textView;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
