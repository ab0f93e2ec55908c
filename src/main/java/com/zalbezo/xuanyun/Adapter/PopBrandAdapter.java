/*
 * Binds BrandObj items to the same pop-window row layout used by the area and car adapters,
 * showing each brand's name. Each row is marked selected when isSel is true, and the fare label is
 * always hidden.
 */
package com.zalbezo.xuanyun.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.adapter.BaseListAdapter;
import com.zalbezo.xuanyun.Model.BrandObj;
import com.zalbezo.xuanyun.R;

import java.util.List;

/**
 * 品牌筛选PopAdapter
 *
 */
public class PopBrandAdapter extends BaseListAdapter {

	public PopBrandAdapter(BaseActivity context, List list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The ViewHolder stored in the tag lets a recycled row skip inflation and view lookup.
		View rowView = convertView;
		ViewHolder holder=null;
		if (rowView == null) {
			holder = new ViewHolder();
			rowView = mInflater.inflate(R.layout.item_pop_window, null);
			holder.rl_content=rowView.findViewById(R.id.rl_content);
			holder.tv_content=rowView.findViewById(R.id.tv_content);
			holder.tv_fare=rowView.findViewById(R.id.tv_fare);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		BrandObj obj=(BrandObj) mList.get(position);
		
		holder.tv_content.setText(obj.getName());
		holder.tv_fare.setVisibility(View.GONE);
		// Setting both true and false matters, because a reused row could otherwise keep the
		// highlight of an earlier brand.
		if(obj.isSel()){
			holder.rl_content.setSelected(true);
		}else{
			holder.rl_content.setSelected(false);
		}
		return rowView;
	}

	private class ViewHolder {
		RelativeLayout rl_content;
		TextView tv_content;
		TextView tv_fare;
		
	}

}
