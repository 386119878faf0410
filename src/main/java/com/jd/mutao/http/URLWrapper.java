package com.jd.mutao.http;

import java.util.Map;

/**
 * URL包装类
 *
 */
public class URLWrapper {
	
	/**
	 * Static helpers only; no instances.
	 */
	private URLWrapper() {
	}

	/** 
	 * 将URL与传递的参数编码为操作后的URL
	 * 
	 * @param url
	 * @param parameters
	 * @return
	 */
	public static String encode(String url, Map<String, String> parameters) {
		// No separator is added here; the result of encodeParameters is appended as it is.
		return url + Parameters.encodeParameters(parameters);
	}
	
	/**
	 * 将URL与传递的参数按照编码格式，编码为操作后的URL
	 * 
	 * @param parameters
	 * @param charset
	 * @return
	 */
	public static String encode(String url, Map<String, String> parameters, String charset){
		return url + Parameters.encodeParameters(parameters, charset);
	}
}
