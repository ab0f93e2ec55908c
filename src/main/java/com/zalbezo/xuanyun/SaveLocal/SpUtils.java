/*
 * Persists small values and Gson-serialized objects in two private SharedPreferences files, one
 * general store and one cache store. Objects are written as JSON under a key taken from their
 * class or type, so a later getObject with the same class or Type finds them again. Every raw read
 * and write opens the preferences file afresh and is synchronized on the class, and the object
 * methods reach storage only through those synchronized helpers. Writes use commit, so they reach
 * disk before the call returns.
 */
package com.zalbezo.xuanyun.SaveLocal;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class SpUtils {
	private final static String DEFAULT_SP_NAME = "yunlinzhiku";
	private final static String CACHE_DATAS = "Yunlincache";

	/**
	 * The key is the runtime class name, so an instance of a subclass is stored under the subclass
	 * name and getObject with the base class will not find it.
	 */
	public static void putObject(Context context, Object object) {
		putString(context, getKey(object.getClass()), new Gson().toJson(object));
	}

	public static void putObject(Context context, Object object, Type type) {
		putString(context, getKey(type), new Gson().toJson(object));
	}

	public static void removeObject(Context context, Class<?> clazz) {
		remove(context, getKey(clazz));
	}

	public static void removeObject(Context context, Type type) {
		remove(context, getKey(type));
	}

	public static String getKey(Class<?> clazz) {
		return clazz.getName();
	}

	/**
	 * A plain Class gives its binary name; any other Type, such as a parameterized List, gives its
	 * toString form, which must match exactly between put and get.
	 */
	public synchronized static String getKey(Type type) {
		return type instanceof Class ? getKey((Class<?>) type) : type.toString();
	}

	/**
	 * Returns null when the key is absent, the stored string is empty, or Gson fails to parse it
	 * into the class.
	 */
	public static <T> T getObject(Context context, Class<T> clazz) {
		String jsonString = getString(context, getKey(clazz), null);
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}
		try {
			Gson gson = new Gson();
			T t = gson.fromJson(jsonString, clazz);
			return t;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Same as the Class overload but for generic types; T is inferred from the caller, so a
	 * mismatched Type fails only later, where the result is used.
	 */
	public static <T> T getObject(Context context, Type type) {
		String jsonString = getString(context, getKey(type), null);
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}
		try {
			Gson gson = new Gson();
			T t = gson.fromJson(jsonString, type);
			return t;
		} catch (Exception e) {
			return null;
		}
	}

	public synchronized static void remove(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(DEFAULT_SP_NAME,
				Context.MODE_PRIVATE);
		sp.edit().remove(key).commit();
	}

	public synchronized static void putString(Context context, String key,
			String value) {
		SharedPreferences sp = context.getSharedPreferences(DEFAULT_SP_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}

	public synchronized static String getString(Context context, String key,
			String defValue) {
		SharedPreferences sp = context.getSharedPreferences(DEFAULT_SP_NAME,
				Context.MODE_PRIVATE);
		return sp.getString(key, defValue);
	}

	public synchronized static void putBoolen(Context context, String key,
			boolean value) {
		SharedPreferences sp = context.getSharedPreferences(DEFAULT_SP_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putBoolean(key, value).commit();
	}

	public synchronized static boolean getBoolean(Context context, String key,
			boolean defValue) {
		SharedPreferences sp = context.getSharedPreferences(DEFAULT_SP_NAME,
				Context.MODE_PRIVATE);
		return sp.getBoolean(key, defValue);
	}

	/**
	 * The value is unboxed, so passing null throws NullPointerException.
	 */
	public synchronized static void putLong(Context context, String key,
			Long value) {
		SharedPreferences sp = context.getSharedPreferences(DEFAULT_SP_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putLong(key, value).apply();
		sp.edit().putLong(key, value).commit();
	}

	/**
	 * defValue is unboxed before the lookup, so null throws even when the key exists.
	 */
	public synchronized static Long getLong(Context context, String key,
			Long defValue) {
		SharedPreferences sp = context.getSharedPreferences(DEFAULT_SP_NAME,
				Context.MODE_PRIVATE);
		return sp.getLong(key, defValue);
	}

	// 缓存存储数据

	public synchronized static void removeCache(Context context, String key) {
		// The cache methods mirror the ones above but use the separate cache file, so the same key
		// can hold different values in each file and removing from one leaves the other intact.
		SharedPreferences sp = context.getSharedPreferences(CACHE_DATAS,
				Context.MODE_PRIVATE);
		sp.edit().remove(key).commit();
	}

	public synchronized static void putCacheString(Context context, String key,
			String value) {
		SharedPreferences sp = context.getSharedPreferences(CACHE_DATAS,
				Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}

	public synchronized static String getCacheString(Context context,
			String key, String defValue) {
		SharedPreferences sp = context.getSharedPreferences(CACHE_DATAS,
				Context.MODE_PRIVATE);
		return sp.getString(key, defValue);
	}

	public synchronized static void putCacheBoolen(Context context, String key,
			boolean value) {
		SharedPreferences sp = context.getSharedPreferences(CACHE_DATAS,
				Context.MODE_PRIVATE);
		sp.edit().putBoolean(key, value).commit();
	}

	public synchronized static boolean getCacheBoolean(Context context,
			String key, boolean defValue) {
		SharedPreferences sp = context.getSharedPreferences(CACHE_DATAS,
				Context.MODE_PRIVATE);
		return sp.getBoolean(key, defValue);
	}
}
