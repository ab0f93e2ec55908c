package com.zenmelia.teamlibrary.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.zenmelia.teamlibrary.activity.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A pager adapter over a list; subclasses build each page in instantiateItem and keep it in map by position. */
public abstract class BasePageAdapter extends PagerAdapter {
    protected BaseActivity mActivity;
    protected List mList;
    protected Map<Integer, View> map = new HashMap<>();

    /** mode: unused by the pages here (they pass 0) */
    public BasePageAdapter(BaseActivity activity, List list, int mode) {
        this.mActivity = activity;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        map.remove(position);
    }
}
