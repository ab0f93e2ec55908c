/*
 * Feeds a list of ListItem entries, each an image and a title, into a list view, with one row
 * highlighted as selected. getView reuses recycled rows through a tagged holder, fills them from
 * mList and paints the background from selectIndex. Tapping a title reports the position through
 * IImageBackListener.complete, moves the selection and redraws the list. Tapping the image only
 * reports completeImage. There is no constructor, so mList, context and the listener must be set
 * through the setters before the list is shown or tapped.
 */
package com.zalbezo.xuanyun.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbezo.xuanyun.Model.ListItem;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.interfac.IImageBackListener;

import java.util.ArrayList;

public class ProgramAdapter extends BaseAdapter {

	//含标题或图片的list
	public ArrayList<ListItem> mList;
	public Context context;
	/**
	 * -1 matches no position, so no row is highlighted until the first title tap.
	 */
	int selectIndex = -1;

	//监听标题和图片的点击事件
	IImageBackListener iimagebacklistener;

	class ListItemView {
		LinearLayout bgview;
		ImageView imageView;
		TextView textView;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		// Only a fresh row is inflated and given a holder; a recycled row already carries its
		// holder in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.items, null);
			listItemView = new ListItemView();
			listItemView.imageView = (ImageView) convertView
					.findViewById(R.id.image);
			listItemView.textView = (TextView) convertView
					.findViewById(R.id.title);
			listItemView.bgview = (LinearLayout) convertView
					.findViewById(R.id.bgview);

			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		Drawable image = mList.get(position).getImage();
		String title = mList.get(position).getTitle();

		listItemView.imageView.setImageDrawable(image);
		listItemView.textView.setText(title);

		// Both branches set the background, because a recycled row may still carry the highlight
		// of the row it showed before.
		if (selectIndex == position) {
			listItemView.bgview
					.setBackgroundResource(R.drawable.list_item_p);
		} else {
			listItemView.bgview.setBackgroundResource(R.drawable.list_item);
		}

		// Listeners are set on every bind so the captured position is the current item's, not the
		// one the recycled row first showed.
		listItemView.textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				iimagebacklistener.complete(position);
				selectIndex = position;
				// Redraws every visible row, so the previously highlighted row goes back to
				// list_item and the tapped row gets list_item_p.
				notifyDataSetChanged();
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
