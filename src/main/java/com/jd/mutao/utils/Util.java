/*
 * Static helpers for string and phone-number checks, counting CJK versus other characters,
 * trimming image URLs and optional JSON lookups.
 */
package com.jd.mutao.utils;

import org.json.JSONObject;

/**
 * 工具类：字符串、手机号、文字长度、图片地址、JSON 字段
 */
public class Util {

	/**
	 * 字符串不为空
	 */
	public static boolean isStringValid(String str) {
		return str != null && str.length() > 0;
	}

	/**
	 * 手机号码：1 开头的 11 位数字
	 */
	public static boolean isPhoneNumberValid(String phone) {
		// matches() must cover the whole string, so "12345678901" passes while a leading "+" or a
		// twelfth digit fails.
		return phone != null && phone.matches("1\\d{10}");
	}

	/**
	 * 汉字个数
	 */
	public static int GetChineseTextLengh(String str) {
		int count = 0;
		for (int i = 0; str != null && i < str.length(); i++) {
			if (isChinese(str.charAt(i))) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 非汉字（英文字母、数字、符号）个数
	 */
	public static int GetEnglishTextLengh(String str) {
		// Everything outside the CJK range counts here, so "a中b" gives 2 while GetChineseTextLengh
		// gives 1.
		return str == null ? 0 : str.length() - GetChineseTextLengh(str);
	}

	private static boolean isChinese(char c) {
		// Covers U+4E00 to U+9FA5 only; other CJK blocks and full-width punctuation count as
		// non-Chinese.
		return c >= '\u4e00' && c <= '\u9fa5';
	}

	/**
	 * 图片的完整地址：服务器返回的已是完整地址，去掉首尾空白
	 */
	public static String getRealUrl(String url) {
		// null becomes "" so the result can be passed on without a null check.
		return url == null ? "" : url.trim();
	}

	/**
	 * JSON 中存在该字段时返回其值，否则返回 null
	 */
	public static Object isJsonExist(JSONObject json, String key) {
		return json.has(key) ? json.opt(key) : null;
	}
}
