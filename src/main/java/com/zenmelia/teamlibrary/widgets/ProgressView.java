/*
 * Having only the two-argument constructor, it is built from layout XML, passing its attributes
 * unchanged to ProgressBar.
 */
package com.zenmelia.teamlibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The splash screen's turning progress indicator. */
public class ProgressView extends ProgressBar {
    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
