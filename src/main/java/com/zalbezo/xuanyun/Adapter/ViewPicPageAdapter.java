/*
 * Supplies full-width, zoomable pages, one PhotoView per BigPicObj, loaded through Universal Image
 * Loader. Pages are cached by position in the base class's map. Tapping any page closes the
 * hosting activity.
 */
package com.zalbezo.xuanyun.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zenmelia.teamlibrary.ApplicationEx;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.adapter.BasePageAdapter;
import com.zalbezo.xuanyun.Model.BigPicObj;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.widgets.photozoom.PhotoView;
import com.zalbezo.xuanyun.widgets.photozoom.PhotoViewAttacher;

import java.util.List;

public class ViewPicPageAdapter extends BasePageAdapter {
	/** UIL的展示选项 */
	protected DisplayImageOptions options;
	/** ImageLoader */
	protected ImageLoader imageLoader;

	public ViewPicPageAdapter(BaseActivity context, List list,
			ProgressBar progressBar) {
		super(context, list, 0);

		// ImageScaleType.NONE decodes the image without downscaling so zooming keeps full detail,
		// at the cost of more memory. RGB_565 limits that cost to two bytes per pixel.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.im_default_load_image)
				.resetViewBeforeLoading(true)
				.showImageForEmptyUri(R.drawable.im_default_load_image)
				.showImageOnFail(R.drawable.im_default_load_image)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.NONE).build();
		imageLoader = ImageLoader.getInstance();
	}

	public Object instantiateItem(ViewGroup container, int position) {
		// Returns an existing page without adding it to the container again.
		if (map.get(position) != null) {
			return map.get(position);
		}
		View itemView = LayoutInflater.from(mActivity).inflate(
				R.layout.vp_item_big_pic, null);
		PhotoView pv = itemView.findViewById(R.id.pv);
		BigPicObj obj = (BigPicObj) mList.get(position);

		int width = ApplicationEx.getInstance().getDeviceWidth();
		pv.getLayoutParams().width = width;
		pv.setMaxScale(13);
		imageLoader.displayImage(obj.getUrl(), pv, options);
		// A single tap on the image, as opposed to a zoom gesture, closes the viewer activity.
		pv.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				mActivity.finish();
			}
		});
		// Add ViewPager's hole
		container.addView(itemView);
		// Cached so that a later request for this position returns the same page.
		map.put(position, itemView);
		return itemView;
	}

}
