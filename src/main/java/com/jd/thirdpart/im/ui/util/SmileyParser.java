/*
 * Converts between smiley codes in message text and their images. init builds the single instance
 * once, pairing each string in R.array.default_smiley_texts with the drawable at the same index
 * and compiling one alternation of all the codes. addSmileySpans overlays matched codes with
 * images, getSmileyLastMacher finds a code that ends the text before the cursor, and getData lists
 * the codes for the smiley panel.
 */
package com.jd.thirdpart.im.ui.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.jd.mutao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情解析：消息文字中的表情代码（如"#E-微笑"）与表情图片之间的转换
 */
public class SmileyParser {

	/**
	 * getData drops this many leading characters from each code to form its name, so every code is
	 * expected to start with it.
	 */
	private static final String SMILEY_PREFIX = "#E-";

	// 表情图片，顺序与R.array.default_smiley_texts一致
	private static final int[] DEFAULT_SMILEY_RES_IDS = {
			R.drawable.jd_dongdong_sdk_s01, R.drawable.jd_dongdong_sdk_s02, R.drawable.jd_dongdong_sdk_s03, R.drawable.jd_dongdong_sdk_s04, R.drawable.jd_dongdong_sdk_s05, R.drawable.jd_dongdong_sdk_s06,
			R.drawable.jd_dongdong_sdk_s07, R.drawable.jd_dongdong_sdk_s08, R.drawable.jd_dongdong_sdk_s09, R.drawable.jd_dongdong_sdk_s10, R.drawable.jd_dongdong_sdk_s11, R.drawable.jd_dongdong_sdk_s12,
			R.drawable.jd_dongdong_sdk_s13, R.drawable.jd_dongdong_sdk_s14, R.drawable.jd_dongdong_sdk_s15, R.drawable.jd_dongdong_sdk_s16, R.drawable.jd_dongdong_sdk_s17, R.drawable.jd_dongdong_sdk_s18,
			R.drawable.jd_dongdong_sdk_s19, R.drawable.jd_dongdong_sdk_s20, R.drawable.jd_dongdong_sdk_s21, R.drawable.jd_dongdong_sdk_s22, R.drawable.jd_dongdong_sdk_s23, R.drawable.jd_dongdong_sdk_s24,
			R.drawable.jd_dongdong_sdk_s25, R.drawable.jd_dongdong_sdk_s26, R.drawable.jd_dongdong_sdk_s27, R.drawable.jd_dongdong_sdk_s28, R.drawable.jd_dongdong_sdk_s29, R.drawable.jd_dongdong_sdk_s30,
			R.drawable.jd_dongdong_sdk_s31, R.drawable.jd_dongdong_sdk_s32, R.drawable.jd_dongdong_sdk_s33, R.drawable.jd_dongdong_sdk_s34, R.drawable.jd_dongdong_sdk_s35, R.drawable.jd_dongdong_sdk_s36,
			R.drawable.jd_dongdong_sdk_s37, R.drawable.jd_dongdong_sdk_s38, R.drawable.jd_dongdong_sdk_s39, R.drawable.jd_dongdong_sdk_s40, R.drawable.jd_dongdong_sdk_s41, R.drawable.jd_dongdong_sdk_s42,
			R.drawable.jd_dongdong_sdk_s43, R.drawable.jd_dongdong_sdk_s44, R.drawable.jd_dongdong_sdk_s45, R.drawable.jd_dongdong_sdk_s46, R.drawable.jd_dongdong_sdk_s47, R.drawable.jd_dongdong_sdk_s48,
			R.drawable.jd_dongdong_sdk_s49, R.drawable.jd_dongdong_sdk_s50, R.drawable.jd_dongdong_sdk_s51, R.drawable.jd_dongdong_sdk_s52, R.drawable.jd_dongdong_sdk_s53, R.drawable.jd_dongdong_sdk_s54,
			R.drawable.jd_dongdong_sdk_s55, R.drawable.jd_dongdong_sdk_s56, R.drawable.jd_dongdong_sdk_s57, R.drawable.jd_dongdong_sdk_s58, R.drawable.jd_dongdong_sdk_s59, R.drawable.jd_dongdong_sdk_s60 };

	private static SmileyParser sInstance;

	private final Context mContext;
	private final String[] mSmileyTexts;
	private final HashMap<String, Integer> mSmileyToRes = new HashMap<String, Integer>();
	private final Pattern mPattern;
	private final int mSmileySize;

	public static synchronized void init(Context context) {
		if (sInstance == null) {
			// Keeps the application context rather than the caller's, so the singleton holds no
			// activity.
			sInstance = new SmileyParser(context.getApplicationContext());
		}
	}

	public static SmileyParser getInstance() {
		return sInstance;
	}

	private SmileyParser(Context context) {
		mContext = context;
		mSmileyTexts = context.getResources().getStringArray(R.array.default_smiley_texts);
		StringBuilder regex = new StringBuilder();
		for (int i = 0; i < mSmileyTexts.length; i++) {
			// The text array and DEFAULT_SMILEY_RES_IDS are paired by index: more texts than ids
			// throws ArrayIndexOutOfBoundsException, and a repeated text keeps the last id.
			mSmileyToRes.put(mSmileyTexts[i], DEFAULT_SMILEY_RES_IDS[i]);
			if (i > 0) {
				regex.append('|');
			}
			// Pattern.quote makes each code match literally, so characters such as '.' or '+'
			// carry no regex meaning.
			regex.append(Pattern.quote(mSmileyTexts[i]));
		}
		// At each position the first listed code that matches wins, so if one code is a prefix of
		// a later one, the longer code is matched only when it is listed first.
		mPattern = Pattern.compile(regex.toString());
		// A 24 dp edge in pixels: density 1.5 gives 36 and 2.0 gives 48, and the cast drops any
		// fraction.
		mSmileySize = (int) (24 * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * 把文字中的表情代码显示为表情图片，文字本身不变
	 */
	public CharSequence addSmileySpans(CharSequence text) {
		// The spans go on a copy, so the returned text has the same characters as the input while
		// each matched code draws as an image.
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		Matcher matcher = mPattern.matcher(text);
		while (matcher.find()) {
			Drawable drawable = mContext.getResources().getDrawable(mSmileyToRes.get(matcher.group()));
			drawable.setBounds(0, 0, mSmileySize, mSmileySize);
			// With EXCLUSIVE_EXCLUSIVE, text typed at either edge of a code is not drawn as part
			// of its image.
			builder.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}

	/**
	 * 光标前的文字以表情代码结尾时返回该代码，否则返回null
	 */
	public CharSequence getSmileyLastMacher(CharSequence textBeforeCursor) {
		String text = textBeforeCursor.toString();
		// Codes are checked in array order and the first one that ends the text is returned, so
		// when one code is a suffix of another, the one listed first wins.
		for (String smiley : mSmileyTexts) {
			if (text.endsWith(smiley)) {
				return smiley;
			}
		}
		return null;
	}

	/**
	 * 表情面板数据：icon 图片id，name 名称，text 表情代码
	 */
	public List<Map<String, ?>> getData() {
		List<Map<String, ?>> data = new ArrayList<Map<String, ?>>();
		for (String text : mSmileyTexts) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("icon", mSmileyToRes.get(text));
			map.put("name", text.substring(SMILEY_PREFIX.length()));
			map.put("text", text);
			data.add(map);
		}
		return data;
	}
}
