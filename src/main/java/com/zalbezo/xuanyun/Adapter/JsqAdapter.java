/*
 * Binds a list of JsqObj items to single-text rows that show each item's name.
 */
package com.zalbezo.xuanyun.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.adapter.BaseListAdapter;
import com.zalbezo.xuanyun.Model.JsqObj;
import com.zalbezo.xuanyun.R;

import java.util.List;

public class JsqAdapter extends BaseListAdapter{

	public JsqAdapter(BaseActivity context, List list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their ViewHolder in the view tag, so only newly inflated rows need
		// their views looked up.
		View rowView=convertView;
		ViewHolder holder=null;
		if(rowView==null){
			rowView=mInflater.inflate(R.layout.item_jsq, null);
			holder=new ViewHolder();
			holder.tv_jsq=rowView.findViewById(R.id.tv_jsq);
			rowView.setTag(holder);
		}else{
			holder=(ViewHolder) rowView.getTag();
		}
		JsqObj obj=(JsqObj) mList.get(position);
		holder.tv_jsq.setText(obj.getName());
		return rowView;
	}

	private class ViewHolder{
		TextView tv_jsq;
	}
}
