package com.zalbezo.xuanyun.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.zalbezo.xuanyun.NetData.PinField;
import com.zalbezo.xuanyun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Label plus EditText row per PinField. There is no constructor, so setmList and setContext must
 * run before the adapter is attached.
 */
public class PinQueryAdapter extends BaseAdapter { 
	
	public ArrayList<PinField> mList;
	public Context context;
	public List<EditText> edittexts = new ArrayList<EditText>();
	
	class ListItemView{
		TextView nameidTextView;
		EditText editEditText;
		ByteLimitWatcher watcher;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	/** The list recycles no row: each field keeps its own (see getView). */
	@Override
	public int getItemViewType(int position) {
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		// Each field keeps the row made for it (its EditText is edittexts.get(position)), so one field's
		// input never shows under another field's label.
		convertView = position < edittexts.size() ? (View) edittexts.get(position).getParent() : null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.calculate_item, null);
			listItemView = new ListItemView();
			listItemView.nameidTextView = convertView.findViewById(R.id.nameid);
			listItemView.editEditText = convertView.findViewById(R.id.editenterid);
			
			// Added only for newly inflated rows, so each field's row appears here once, at its
			// position.
			edittexts.add(listItemView.editEditText);
			convertView.setTag(listItemView);
		
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		PinField field = mList.get(position);

		listItemView.nameidTextView.setText(field.getName());
		// The length cap comes from the PinField bound at this position; a reused row's earlier
		// watcher is removed first.
		listItemView.editEditText.removeTextChangedListener(listItemView.watcher);
		listItemView.watcher = new ByteLimitWatcher(listItemView.editEditText,null,field.getMax_length());
		listItemView.editEditText.addTextChangedListener(listItemView.watcher);

		return convertView;
	}
	
	public List<EditText> getEdittexts() {
		return edittexts;
	}

	public void setEdittexts(List<EditText> edittexts) {
		this.edittexts = edittexts;
	}
	
	public ArrayList<PinField> getmList() {
		return mList;
	}

	public void setmList(ArrayList<PinField> mList) {
		this.mList = mList;
	}
	
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
