package com.zalbezo.xuanyun.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.zalbezo.xuanyun.Model.PinQueryObject;
import com.zalbezo.xuanyun.NetData.PinCalculate;
import com.zalbezo.xuanyun.NetData.PinCalculatorsFields;
import com.zalbezo.xuanyun.NetData.PinField;
import com.zalbezo.xuanyun.NetData.carModels;
import com.zalbezo.xuanyun.NetData.fields;
import com.zalbezo.xuanyun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one input row per PinCalculatorsFields entry: the field's name as a label and an EditText
 * limited by that field's max_length.
 */
public class PinCalculateAdapterSS extends BaseAdapter { 
	private LayoutInflater mInflater;
	public List<PinCalculatorsFields> pinCalculatorsFields;//筛选框的内容（name和max_length）
	public ArrayList<PinField> carModelsPINfield;
	public ArrayList<PinQueryObject> mList; 
	
	public List<carModels> carModelsList;
	public List<fields> carModelsfield;
	public List<PinCalculate> carModelsPinCalculate;
	
	public Context context;
	/**
	 * Grows only when a field's row is first inflated, so it holds one EditText per position, in
	 * order. A row is never bound to another field.
	 */
	public List<EditText> edittexts = new ArrayList<EditText>();//用来存放筛选框
	
	/**
	 * Sets the inflater, the context that getView inflates through, and the field list.
	 */
	public PinCalculateAdapterSS(Context context,List<PinCalculatorsFields> pinCalculatorsFields) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.pinCalculatorsFields = pinCalculatorsFields;
		
	}

	public int getCount() {
		return pinCalculatorsFields.size();
	}

	public Object getItem(int position) {
		Log.i("appdebug", "PinCalculateAdapterSS--->getItem--->position:"+position);
		return pinCalculatorsFields.get(position);
	}

	public long getItemId(int position) {
		Log.i("appdebug", "PinCalculateAdapterSS--->getItemId--->position:"+position);
		return position;
	}

	/** The list recycles no row: each field keeps its own (see getView). */
	@Override
	public int getItemViewType(int position) {
		return IGNORE_ITEM_VIEW_TYPE;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ListItemView listItemView = null;
		// Each field keeps the row made for it (its EditText is edittexts.get(position)), so one field's
		// input never shows under another field's label.
		convertView = position < edittexts.size() ? (View) edittexts.get(position).getParent() : null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.calculate_items, null);
			listItemView = new ListItemView();
			listItemView.nameidTextView = convertView.findViewById(R.id.nameid);
			listItemView.editEditText = convertView.findViewById(R.id.editenterid);
			
			edittexts.add(listItemView.editEditText);
			convertView.setTag(listItemView);
		
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		PinCalculatorsFields field = pinCalculatorsFields.get(position);
		listItemView.nameidTextView.setText(field.getName());
		// The watcher is given the max_length of the field now bound to this row, not the field
		// the view was created for; a reused row's earlier watcher is removed first.
		listItemView.editEditText.removeTextChangedListener(listItemView.watcher);
		listItemView.watcher = new ByteLimitWatcher(listItemView.editEditText,null,field.getMax_length());
		listItemView.editEditText.addTextChangedListener(listItemView.watcher);
		
		Log.i("appdebug", "PinCalculateAdapterSS--->getView--->position:"+position+"--->FieldName:"+field.getName()+"---->Max_length:"+field.getMax_length());
		
		return convertView;
	}

	public class ListItemView {
		TextView nameidTextView;
		EditText editEditText;
		ByteLimitWatcher watcher;
	}

	
	/**
	 * Returns the list itself, not a copy, so changes made through it affect this adapter.
	 */
	public List<EditText> getEdittexts() {
		return edittexts;
	}

	public void setEdittexts(List<EditText> edittexts) {
		this.edittexts = edittexts;
	}

	
	public List<PinCalculatorsFields> getPinCalculatorsFields() {
		return pinCalculatorsFields;
	}

	public void setPinCalculatorsFields(List<PinCalculatorsFields> pinCalculatorsFields) {
		this.pinCalculatorsFields = pinCalculatorsFields;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

}
