/*
 * Renders one row per ConsumeRecordObj, showing the date, record type, item and a signed, coloured
 * amount. Besides the usual getView path, updateItemData replaces one record by id and, through a
 * Handler, redraws only that row's price in place. That in-place redraw needs setListView to have
 * been called. Rows off screen show the new data the next time getView binds them.
 */
package com.zalbezo.xuanyun.adapter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.adapter.BaseListAdapter;
import com.zalbezo.xuanyun.Model.ConsumeRecordObj;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.utils.DateUtil;

import java.util.List;

public class ConsumeRecordAdapter extends BaseListAdapter {
	/**
	 * Null until setListView is called, and while it is null updateItem does nothing.
	 */
	private ListView mListView=null;

	public ConsumeRecordAdapter(BaseActivity context, List list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row and its ViewHolder, so findViewById runs only when a row is
		// first inflated.
		View rowView = convertView;
		ViewHolder holder = null;
		if (rowView == null) {
			holder = new ViewHolder();
			rowView = mInflater.inflate(R.layout.item_record, null);
			holder.tv_time = rowView.findViewById(R.id.tv_time);
			holder.tv_type = rowView.findViewById(R.id.tv_type);
			holder.tv_matter = rowView.findViewById(R.id.tv_matter);
			holder.tv_price = rowView.findViewById(R.id.tv_price);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		
		ConsumeRecordObj obj = (ConsumeRecordObj) mList.get(position);
		holder.tv_time.setText(DateUtil.format(obj.getExpenseDate(),
				"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
		switch (obj.getType()) {
		case "1":// 消费
			holder.tv_type.setText(R.string.ui_record_detail_xiaofei);
			break;
		case "2":// 充值
			holder.tv_type.setText(R.string.ui_record_detail_chongzhi);
			break;
		case "3":// 冻结
			holder.tv_type.setText(R.string.ui_record_detail_dongjie);
			break;
		case "4":// 解冻
			holder.tv_type.setText(R.string.ui_record_detail_jiedong);
			break;
		}
		switch (obj.getItems()) {
		case "1":// 购买会员 ui_record_detail_huiyuan_buy
			holder.tv_matter.setText(R.string.ui_record_detail_huiyuan_buy);
			break;
		case "2":// ui_record_detail_daibi
			holder.tv_matter.setText(R.string.ui_record_detail_daibi);
			break;
		case "3":// 查看密码 ui_record_detail_pwd_look
			holder.tv_matter.setText(R.string.ui_record_detail_pwd_look);
			break;
		}
		showPrice(holder.tv_price, obj);
		return rowView; 
	}

	/**
	 * A free record takes precedence over direction: priceStatus "1" shows the free label in green
	 * whatever the amount. Otherwise status "0" prefixes a full-width minus in red, so amount "20"
	 * becomes "－20", and every other status prefixes a full-width plus in green.
	 */
	private void showPrice(TextView tv_price, ConsumeRecordObj obj) {
		if ("1".equals(obj.getPriceStatus())) {
			tv_price.setText(context.getResources().getString(R.string.ui_free));
			tv_price.setTextColor(context.getResources().getColor(
					R.color.c22bd22));
		} else if("0".equals(obj.getStatus())){//减
			tv_price.setText("－"+obj.getAmount());
			tv_price.setTextColor(context.getResources().getColor(
					R.color.ce64848));
		}else{// 加
			tv_price.setText("＋"+obj.getAmount());
			tv_price.setTextColor(context.getResources().getColor(
					R.color.c22bd22));
		}
	}

	private class ViewHolder {
		TextView tv_time;
		TextView tv_type;
		TextView tv_matter;
		TextView tv_price;
	}
	
	public void setListView(ListView listView){
		this.mListView=listView;
	}
	
	public void updateItemData(ConsumeRecordObj item){
		Message msg=Message.obtain();
		int index=-1;
		// Scans the whole list without stopping, so with duplicate ids the last match is replaced.
		// An unknown id leaves both the list and the screen unchanged.
		for(int i=0;i<mList.size();i++){
			ConsumeRecordObj obj=(ConsumeRecordObj) mList.get(i);
			if(obj.getId().equals(item.getId())){
				index=i;
			}
		}
		if(index==-1){
			return;
		}
		msg.arg1=index;
		mList.set(index, item);
		// The redraw goes through the Handler, so it runs on the thread the adapter was created on
		// rather than the caller's thread.
		handler.sendMessage(msg);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			updateItem(msg.arg1);
		};
	};
	
	/**
	 * Only the price view of the row is redrawn; type and item text keep what getView last bound.
	 */
	private void updateItem(int index){
		if(mListView!=null){
			int visiblePosition=mListView.getFirstVisiblePosition();
			Log.i("first", visiblePosition+"");
			// Turns the list index into a child position relative to the first visible row, plus
			// one. For example, index 5 with first visible position 3 reads child 3.
			View view=mListView.getChildAt(index-visiblePosition+1);
			Log.i("index=", ""+index+"--"+(index-visiblePosition));
			// the row is not on screen, getView will draw it when it scrolls in
			if(view==null){
				return;
			}
			TextView tv_price = view.findViewById(R.id.tv_price);
			showPrice(tv_price, (ConsumeRecordObj) mList.get(index));
		}
	}

}
