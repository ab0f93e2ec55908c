package com.zenmelia.teamlibrary.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.zenmelia.teamlibrary.activity.BaseActivity;

import java.util.List;

/** A list adapter over a list the screen owns and changes in place; subclasses supply getView. */
public abstract class BaseListAdapter extends BaseAdapter {
    protected BaseActivity context;
    protected List mList;
    protected LayoutInflater mInflater;

    /** Reports a tap on a view inside an item. */
    public interface OnCustomListener {
        void onCustomerListener(View v, int position);
    }

    public BaseListAdapter(BaseActivity context, List list) {
        this.context = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
