/*
 * Builds a URL query string from a map of parameters. Each key and value is URL-encoded in the
 * given charset and joined into "?k1=v1&k2=v2" form, and the map itself is left unchanged. Pairs
 * appear in the map's iteration order, and an empty map gives an empty string.
 */
package com.jd.mutao.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 请求参数编码：返回 "?k1=v1&k2=v2" 形式的查询串，不修改传入的参数
 */
public final class Parameters {

	private Parameters() {
	}

	public static String encodeParameters(Map<String, String> params) {
		// Defaults to the UTF-8 constant defined in HttpStack.Charset.
		return encodeParameters(params, HttpStack.Charset.UTF_8);
	}

	public static String encodeParameters(Map<String, String> params, String charset) {
		StringBuilder encodedParams = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// The first pair is prefixed with '?' and later pairs with '&'. For example,
				// {a="1", b="x y"} in that order gives "?a=1&b=x+y".
				encodedParams.append(encodedParams.length() == 0 ? '?' : '&');
				encodedParams.append(URLEncoder.encode(entry.getKey(), charset));
				encodedParams.append('=');
				// A null value is encoded as an empty string, so the key still appears as "k=".
				encodedParams.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), charset));
			}
		} catch (UnsupportedEncodingException e) {
			// If the charset is not supported, the trace is printed and the string built up to
			// that pair is returned.
			e.printStackTrace();
		}
		return encodedParams.toString();
	}
}
