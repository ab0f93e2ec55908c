package com.zalbezo.xuanyun.fragments;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentTabHost;

/**
 * The home screen's tab host (act_main's {@code tabhost}, an id of the app's own rather than
 * {@code @android:id/tabhost}): androidx's FragmentTabHost, which shows the selected tab's fragment
 * in the container given to setup.
 */
public class FragmentTabHostS extends FragmentTabHost {

    public FragmentTabHostS(Context context) {
        super(context);
    }

    public FragmentTabHostS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
