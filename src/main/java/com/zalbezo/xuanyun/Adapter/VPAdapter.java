/*
 * Supplies ViewPager pages that each show one PictureObj image, loaded through Universal Image
 * Loader at full device width. Created pages are kept in the base class's map by position. A tap
 * on an image is passed, with its position, to the listener set by setOnCustomListener.
 */
package com.zalbezo.xuanyun.adapter;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.teamlibrary.ApplicationEx;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.adapter.BaseListAdapter;
import com.zenmelia.teamlibrary.adapter.BasePageAdapter;
import com.zalbezo.xuanyun.Model.PictureObj;
import com.zalbezo.xuanyun.R;

import java.util.List;

/**
 * ViewPager的Adapter
 * 
 */
public class VPAdapter extends BasePageAdapter {
	/** UIL的展示选项 */
	protected DisplayImageOptions options;
	/** ImageLoader */
	protected ImageLoader imageLoader;
	// 监听
	protected BaseListAdapter.OnCustomListener listener;

	public VPAdapter(BaseActivity context, List list) {
		super(context, list, 0);

		// One placeholder covers loading, an empty URI and failure. The old image is cleared
		// before loading so a view never briefly shows stale content, and RGB_565 uses two bytes
		// per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.im_default_load_image)
				.resetViewBeforeLoading(true)
				.showImageForEmptyUri(R.drawable.im_default_load_image)
				.showImageOnFail(R.drawable.im_default_load_image)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
	}

	public Object instantiateItem(ViewGroup container, int position) {
		// A page already in the map is returned as is and is not added to the container again.
		if (map.get(position) != null) {
			return map.get(position);
		}
		View itemView = LayoutInflater.from(mActivity).inflate(
				R.layout.item_vp_pic, null);
		ImageView iv_pic = itemView.findViewById(R.id.iv_pic);
		PictureObj obj = (PictureObj) mList.get(position);
		
		imageLoader.displayImage(obj.getUrl(), iv_pic, options);
		Log.d("URL", obj.getUrl());
		int width = ApplicationEx.getInstance().getDeviceWidth();
		// Only the width is forced to the device width; the height comes from the inflated layout.
		iv_pic.getLayoutParams().width = width;

		// The position travels in the tag and is parsed back from its string form on click; for
		// example, tag 2 gives position 2.
		iv_pic.setTag(position);
		iv_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = Integer.valueOf(v.getTag().toString());
				// With no listener set, taps are ignored.
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});

		// Add ViewPager's hole
		container.addView(itemView);
		// Cached by position so that later calls for the same position reuse this page.
		map.put(position, itemView);
		return itemView;
	}

	public void setOnCustomListener(BaseListAdapter.OnCustomListener listener) {
		this.listener = listener;
	}
}
