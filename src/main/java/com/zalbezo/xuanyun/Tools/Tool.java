/*
 * Builds server URLs and reads bundled images for the app. Each URL builder picks its base in the
 * same order: the system property named by SERVER when set, otherwise the test server when the
 * marker file exists in the app's private files folder, otherwise the public server; API paths
 * then get "/api/" inserted before the relative path. The remaining helpers check the foreground
 * activity, turn "null" strings into empty ones, load asset bitmaps by numeric index and gate
 * logging on isShowLog.
 */
package com.zalbezo.xuanyun.Tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.InputStream;

public class Tool {
	private static final String TAG = "applog";
	private static final String apiPath = "/api/";
	private static final String outerUrl = "https://cloud.example";
	private static final String testUrl = "http://192.168.2.197";
	private static final String localUrl = "http://192.168.2.98:12360";

	private static final String outer_appobd_adv = "https://cloud.example/api/account/p?t=m";
	private static final String test_appobd_adv = "http://192.168.2.197/api/account/p?t=m";

	private static final String outerSignalRUrl = "https://push.example/signalr";
	private static final String testSignalRUrl = "http://192.168.2.98:8888/signalr";

	// the test servers are used while this file exists in the app's private files folder
	private static final String TestURL = Environment
			.getDataDirectory() + "/data/com.zalbezo.xuanyun/files/yunling/test.txt";

	// when the system property xuanyun.server is set (e.g. http://127.0.0.1:8080), every base URL points at that server
	private static final String SERVER = "xuanyun.server";

	public static boolean isPayOpen = false; // 是否内购模式
	public static boolean isUserPayAppid = false; // 是不是正式提交支付，
	public static boolean isShowLog = true; // 日志开关

	/**
	 * Compares the most recent task's top activity class name with this activity's local name by
	 * substring, so it reports true whenever the full name contains the local name.
	 */
	public static boolean isTopActivity(Activity activity) {
		boolean isTop = false;
		ActivityManager am = (ActivityManager) activity
				.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String cname = cn.getClassName();
		if (cname.contains(activity.getLocalClassName())) {
			isTop = true;
		}
		return isTop;
	}

	public static String imageUrl(String str) {
		if (System.getProperty(SERVER) != null) {
			return appendImageStr(System.getProperty(SERVER), str);
		}
		String baseuri;
		// The marker file is checked on every call, so creating or deleting it takes effect on the
		// next call.
		if (!TestURL.equals("")) {
			File f = new File(TestURL);
			if (f.exists()) {
				baseuri = testUrl;
			} else {
				baseuri = outerUrl;
			}
		} else {
			baseuri = outerUrl;
		}
		return appendImageStr(baseuri, str);
	}

	public static String requestAppobdAdvUrl() {
		if (System.getProperty(SERVER) != null) {
			// With the property set, the relative part matches the tail of the built-in ad URLs,
			// giving H + "/api/account/p?t=m" for property value H.
			return appendApiStr(System.getProperty(SERVER), "account/p?t=m");
		}
		String baseuri;
		if (!TestURL.equals("")) {
			File f = new File(TestURL);
			if (f.exists()) {
				baseuri = test_appobd_adv;
			} else {
				baseuri = outer_appobd_adv;
			}
		} else {
			baseuri = outer_appobd_adv;
		}
		return baseuri;
	}

	public static String requestUrl(String str) {
		// For property value H, requestUrl("user/info") gives H + "/api/user/info"; str should not
		// start with a slash, or the result contains "//".
		if (System.getProperty(SERVER) != null) {
			return appendApiStr(System.getProperty(SERVER), str);
		}
		String baseuri;
		if (!TestURL.equals("")) {
			File f = new File(TestURL);
			if (f.exists()) {
				baseuri = testUrl;
			} else {
				baseuri = outerUrl;
			}
		} else {
			baseuri = outerUrl;
		}
		return appendApiStr(baseuri, str);
	}

	public static String requestSignalRUrl() {
		if (System.getProperty(SERVER) != null) {
			// The SignalR base is the property value with "/signalr" appended, with no "/api/"
			// segment.
			return System.getProperty(SERVER) + "/signalr";
		}
		String baseuri;
		if (!TestURL.equals("")) {
			File f = new File(TestURL);
			if (f.exists()) {
				baseuri = testSignalRUrl;
			} else {
				baseuri = outerSignalRUrl;
			}
		} else {
			baseuri = outerSignalRUrl;
		}
		return baseuri;
	}

	/** str on the given host, or on the server of the setting when it is set */
	public static String hostUrl(String host, String str) {
		// getProperty with a default returns host when the property is unset, so only the host
		// part is replaced and str is appended unchanged.
		return System.getProperty(SERVER, host) + str;
	}

	private static String appendImageStr(String base, String str) {
		return base + str;
	}

	private static String appendApiStr(String base, String str) {
		return base + apiPath + str;
	}

	public static String checkStr(String str) {
		// The instanceof test is false only for null, so null and the literal strings "null" and
		// "Null" all become empty.
		if (str instanceof String == false) {
			return "";
		} else {
			if ("null".equals(str)) {
				return "";
			} else if ("Null".equals(str)) {
				return "";
			} else {
				return str;
			}
		}
	}

	public static Bitmap getAssetsImage(int idx, Activity activity) {
		Bitmap image = null;
		AssetManager am = activity.getResources().getAssets();
		String idpre;
		// Pads idx to three digits: 7 gives "ic007", 42 gives "ic042", 123 gives "ic123".
		if (idx < 10) {
			idpre = "ic00" + idx;
		} else if (9 < idx && idx < 100) {
			idpre = "ic0" + idx;
		} else {
			idpre = "ic" + idx;
		}
		try {
			String[] fileNames = am.list("");
			// Takes the first root asset whose name contains the prefix, in the order list returns
			// them; returns null when none matches or listing fails.
			for (int i = 0; i < fileNames.length; i++) {
				String fileName = fileNames[i];
				if (fileName.indexOf(idpre) != -1) {
					image = getImageFromAssset(fileName, activity);
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return image;
	}

	public static Bitmap getImageFromAssset(String fileName, Activity activity) {
		Bitmap image = null;
		AssetManager am = activity.getResources().getAssets();
		InputStream inputStream;
		try {
			inputStream = am.open(fileName);
			Options options = new Options();
			options.inJustDecodeBounds = false;
			image = BitmapFactory.decodeStream(inputStream, null, options);
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return image;
	}

	public static void LogUtil(String message) {
		if (isShowLog) {
			Log.i(TAG, message);
		}
	}

}
