package com.zalbezo.xuanyun.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.adapter.BaseListAdapter;
import com.zalbezo.xuanyun.Model.YearObj;
import com.zalbezo.xuanyun.R;

import java.util.List;

/**
 * 年款筛选PopAdapter: year rows in the shared pop window layout; the fare text marks the free years.
 */
public class PopYearAdapter extends BaseListAdapter {

	public PopYearAdapter(BaseActivity context, List list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView == null ? mInflater.inflate(R.layout.item_pop_window, null) : convertView;
		YearObj obj = (YearObj) mList.get(position);
		((TextView) rowView.findViewById(R.id.tv_content)).setText(obj.getLabel());
		TextView tv_fare = rowView.findViewById(R.id.tv_fare);
		tv_fare.setText(R.string.ui_free);
		tv_fare.setVisibility("1".equals(obj.getIsfree()) ? View.VISIBLE : View.GONE);
		rowView.findViewById(R.id.rl_content).setSelected(obj.isSel());
		return rowView;
	}
}
