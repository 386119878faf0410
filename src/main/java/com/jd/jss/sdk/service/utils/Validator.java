package com.jd.jss.sdk.service.utils;

/**
 * Checks of bucket and object names.
 */
public class Validator {
	private static final String SPECIAL_CHARS = "/\\?#%*:\"<>|";

	public static int length(String name) {
		// Counts UTF-16 chars, so a character outside the BMP counts as 2.
		return name.length();
	}

	public static boolean checkLength(String name, int max) {
		return length(name) <= max;
	}

	/**
	 * @return true when the name holds no character that cannot stand in a path segment
	 */
	public static boolean checkSpecialChar(String name) {
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// Rejects control characters below space, and DEL. An empty name passes.
			if (c < ' ' || c == 0x7f || SPECIAL_CHARS.indexOf(c) >= 0) {
				return false;
			}
		}
		return true;
	}
}
