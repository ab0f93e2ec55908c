/*
 * Groups category or menu names into a letter-indexed TreeMap for alphabetical lists. getPingYin
 * turns each name into toneless pinyin, and the two grouping methods file each name under its
 * given initial or, lacking one, under the uppercased first pinyin character. Because the map is a
 * TreeMap, iterating it yields the groups in key order.
 */
package com.zalbezo.xuanyun.Tools;

import android.util.Log;

import com.zalbezo.xuanyun.NetData.PinMenu;
import com.zalbezo.xuanyun.NetData.netCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class SortUtils {

	/**
	 * 获得汉字串拼音，英文字符不变
	 * 
	 * @param inputString
	 *            汉字串
	 * @return 汉语拼音
	 */
	public static String getPingYin(String inputString) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);

		// The input is trimmed first, so a name of only spaces yields an empty result and is
		// skipped by the grouping methods; a null name throws here.
		char[] input = inputString.trim().toCharArray();
		String output = "";

		try {
			for (char curchar : input) {
				// Only characters in U+4E00 to U+9FA5 are converted; letters, digits and other
				// symbols are copied as they are.
				if (java.lang.Character.toString(curchar)
						.matches("[\\u4E00-\\u9FA5]+")) {
					String[] temp = PinyinHelper.toHanyuPinyinStringArray(
							curchar, format);
					// A character with several readings takes its first one, so each ideograph
					// contributes one toneless lowercase syllable, and "北京" gives "beijing".
					output += temp[0];
				} else
					output += java.lang.Character.toString(curchar);
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return output;
	}

	/**
	 * get the sortMap of contact
	 * 
	 * @param list
	 *            供排序的结合
	 * @return
	 */
	public static synchronized TreeMap<String, List<String>> getOrderContactMap(
			TreeMap<String, List<String>> sortMap, List<netCategory> list) {
		// Mutates and returns the caller's map: names are appended to existing lists, so calling
		// twice with the same list files each name twice. Example: "北京" with a null initial goes
		// under "B"; with initial "Z" it goes under "Z" regardless of its pinyin.
		for (int i = 0; i < list.size(); i++) {
			netCategory info = list.get(i);
			String name = info.getName();
			StringBuffer sb = new StringBuffer(getPingYin(name));
			if (sb == null || sb.length() <= 0) {
				continue;
			}
			String init = info.getInitial();
			// A non-null initial is used verbatim, not uppercased, so "b" and "B" become separate
			// groups.
			if (init == null) {
				String key = sb.substring(0, 1).toUpperCase();
				List<String> pList = sortMap.get(key);
				if (pList == null) {
					pList = new ArrayList<String>();
				}
				pList.add(name);
				sortMap.put(key, pList);
			} else {
				List<String> pList = sortMap.get(init);
				if (pList == null) {
					pList = new ArrayList<String>();
				}
				pList.add(name);
				sortMap.put(init, pList);
			}
		}
		return sortMap;
	}

	/**
	 * Same grouping as getOrderContactMap, for PinMenu items, plus logging of each pinyin and
	 * initial.
	 */
	public static synchronized TreeMap<String, List<String>> getOrderContactMapSS(
			TreeMap<String, List<String>> sortMap, List<PinMenu> list) {
		for (int i = 0; i < list.size(); i++) {
			PinMenu info = list.get(i);

			String name = info.getName();
			StringBuffer sb = new StringBuffer(getPingYin(name));
			Log.i("applog", "getOrderContactMap:" + getPingYin(name));
			if (sb == null || sb.length() <= 0) {
				continue;
			}
			String init = info.getInitial();
			Log.i("applog", "getOrderContactMap---->:" + init);
			if (init == null) {
				String key = sb.substring(0, 1).toUpperCase();
				List<String> pList = sortMap.get(key);
				if (pList == null) {
					pList = new ArrayList<String>();
				}
				pList.add(name);
				sortMap.put(key, pList);
			} else {
				List<String> pList = sortMap.get(init);
				if (pList == null) {
					pList = new ArrayList<String>();
				}
				pList.add(name);
				sortMap.put(init, pList);
			}
		}
		return sortMap;
	}

}
