/*
 * Shows car entries from ListItem in a list; each row has an image, a title and text fields for
 * car type, year, engine and one more detail. pageType decides which ListItem value fills the
 * shared tv_gearBoxModel view, so one layout serves several pages. getView reuses recycled rows
 * through a tagged holder. Taps are reported through IImageBackListener: complete for the title
 * and completeImage for the image. There is no constructor, so mList, context and the listener are
 * set through the setters before the list is shown or tapped.
 */
package com.zalbezo.xuanyun.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbezo.xuanyun.Model.ListItem;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.Tools.EnumDefine;
import com.zalbezo.xuanyun.interfac.IImageBackListener;

import java.util.ArrayList;

public class QixiuAdapter extends BaseAdapter { 
	public ArrayList<ListItem> mList;
	public Context context;
	/**
	 * Defaults to MaintainCar. A page that needs displacement or type in the fourth field sets
	 * this before rows are bound.
	 */
	public int pageType = EnumDefine.MaintainCar;
	class ListItemView {
		ImageView imageView;
		TextView textView;
		TextView tv_cartype;
		TextView tv_year;
		TextView tv_gearBoxModel;
		TextView tv_engineModel;
	}

	IImageBackListener iimagebacklistener;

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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.car_items, null);
			listItemView = new ListItemView();
			listItemView.imageView = (ImageView) convertView
					.findViewById(R.id.image);
			listItemView.textView = (TextView) convertView
					.findViewById(R.id.title);
			listItemView.tv_cartype = (TextView) convertView
					.findViewById(R.id.tv_cartype);
			listItemView.tv_year = (TextView) convertView
					.findViewById(R.id.tv_year);
			listItemView.tv_gearBoxModel = (TextView) convertView
					.findViewById(R.id.tv_gearBoxModel);
			listItemView.tv_engineModel = (TextView) convertView
					.findViewById(R.id.tv_engineModel);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// Every value is read from the item at this position. Displacement and type are used only
		// by the pageType branch below.
		Drawable image = mList.get(position).getImage();
		String title = mList.get(position).getTitle();

		String cartype = mList.get(position).getCartype();
		String engineModel = mList.get(position).getEngineModel();//发动机
		String gearBoxModel = mList.get(position).getGearBoxModel();//变速箱
		String displacement = mList.get(position).getDisplacement();//排量
		String type = mList.get(position).getType();//型号
		String year = mList.get(position).getYear();

		listItemView.imageView.setImageDrawable(image);
		listItemView.textView.setText(title);

		listItemView.tv_cartype.setText(cartype);
		listItemView.tv_engineModel.setText(engineModel);
		listItemView.tv_year.setText(year);
		
		// For example, ZsSearch puts the displacement into tv_gearBoxModel. A pageType that
		// matches none of the three sets no text there, so a recycled row keeps the value it
		// showed before.
		if (pageType == EnumDefine.MaintainCar) {
			listItemView.tv_gearBoxModel.setText(gearBoxModel);
		} else if (pageType ==EnumDefine.ZsSearch) {
			listItemView.tv_gearBoxModel.setText(displacement);
		} else if (pageType == EnumDefine.Clearmaintain) {
			listItemView.tv_gearBoxModel.setText(type);
		}		

		// Set on every bind so the position handed to the listener belongs to the item now in this
		// row, not the one the recycled view first showed.
		listItemView.textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				iimagebacklistener.complete(position);
			}
		});

		listItemView.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				iimagebacklistener.completeImage(position);
			}
		});

		return convertView;
	}

	public ArrayList<ListItem> getmList() {
		return mList;
	}

	public void setmList(ArrayList<ListItem> mList) {
		this.mList = mList;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public IImageBackListener getIimagebacklistener() {
		return iimagebacklistener;
	}

	public void setIimagebacklistener(IImageBackListener iimagebacklistener) {
		this.iimagebacklistener = iimagebacklistener;
	}
}
