/*
 * Helpers for view layout and styling: margins in pixels or dp, dp to pixel conversion, rounded
 * solid or bordered backgrounds, WebView default zoom by screen density, screen size, and
 * null-safe string checks. scaleImgHeight derives a display height that keeps an image's aspect
 * ratio at full screen width.
 */
package com.zalbezo.xuanyun.Tools;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;

public class UITools {

	public static void setMargins(View v, int l, int t, int r, int b) {
		// Views whose layout params do not support margins are left unchanged; requestLayout is
		// needed for the new margins to take effect.
		if (v.getLayoutParams() instanceof MarginLayoutParams) {
			MarginLayoutParams p = (MarginLayoutParams) v.getLayoutParams();
			p.setMargins(l, t, r, b);
			v.requestLayout();
		}
	}

	public static void setDPMargins(View v, Context context, float l, float t,
			float r, float b) {
		if (v.getLayoutParams() instanceof MarginLayoutParams) {
			MarginLayoutParams p = (MarginLayoutParams) v.getLayoutParams();
			p.setMargins(dip2px(context, l), dip2px(context, t),
					dip2px(context, r), dip2px(context, b));
			v.requestLayout();
		}
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		// The cast truncates toward zero: at density 1.5, 10 dp gives 15 px but 0.5 dp gives 0.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpValue, context.getResources().getDisplayMetrics());
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static float px2dip(Context context, float pxValue) {
		// Not rounded: 15 px at density 1.5 gives 10.0, and 16 px gives about 10.67.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (pxValue / scale);
	}

	public static void setCons(View v, float round, int rgb) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius(round);
		drawable.setColor(rgb);
		v.setBackground(drawable);
	}

	public static void setConsBorder(View v, float round, int rgb,
			int bordersize, int borderrgb) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius(round);
		drawable.setColor(rgb);
		drawable.setStroke(bordersize, borderrgb);
		v.setBackground(drawable);
	}

	public static void scaleTowebview(WebSettings settings, Context context) {

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int densityDpi = metrics.densityDpi;
		ZoomDensity mDensity = ZoomDensity.MEDIUM;

		// Low density maps to CLOSE, medium to MEDIUM, and every higher density, such as high or
		// xhigh, to FAR.
		switch (densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			mDensity = ZoomDensity.CLOSE;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			mDensity = ZoomDensity.MEDIUM;
			break;
		default:
			mDensity = ZoomDensity.FAR;
			break;
		}
		settings.setDefaultZoom(mDensity);
	}

	public static boolean isVailedStr(String str) {

		// Returns true only for a non-null string of at least one character; whitespace counts as
		// content.
		if(str == null)
		{
			return false;
		}
		
		if (str instanceof String == false) {
			return false;
		} else {
			if (str.length() > 0) {
				return true;
			} else {
				return false;
			}
		}
	}

	public static String checkString(String str) {
		if (str == null) {
			return "";
		}
		if (str instanceof String == false) {
			return "";
		} else {
			return str;
		}
	}

	public static int screenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width = dm.widthPixels; // 屏幕宽（像素，如：480px）
		return width;
	}

	public static int screenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int height = dm.heightPixels;
		return height;
	}

	public static int scaleImgHeight(Context context, int width, int height) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int scalew = dm.widthPixels;
		// 根据缩放的宽度m 求出缩放的高度
		int scaleh = (int) ((float) height * scalew / width);
		return scaleh;
	}

}
