package com.jd.jss.sdk.service.utils;

import com.jd.android.http.client.methods.HttpRequestBase;
import com.jd.jss.sdk.exceptions.ServiceException;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.Header;

public class RestUtils {
	/** HTTP headers that are sent as they are, not as user metadata. */
	public static final List<String> HTTP_HEADER_METADATA_NAMES = Arrays.asList("content-type", "content-md5",
			"content-length", "content-language", "expires", "cache-control", "content-disposition",
			"content-encoding");

	/**
	 * Encodes a bucket name or object key for a URL path, spaces as %20.
	 */
	public static String encodeUrlString(String path) {
		try {
			// URLEncoder encodes form-style, turning a space into "+". A literal "+" has already
			// become %2B, so only spaces change. Example: "a b+c/d" gives a%20b%2Bc%2Fd.
			return URLEncoder.encode(path, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new ServiceException("Unable to encode path: " + path, e);
		}
	}

	/**
	 * The string a request's signature is made of: method, Content-MD5, Content-Type, Date, the
	 * headers that start with headerPrefix (lower case, sorted), then the path and query as sent.
	 */
	public static String makeServiceCanonicalString(HttpRequestBase request, String headerPrefix) {
		StringBuilder buf = new StringBuilder(request.getMethod()).append('\n');
		// An absent header still yields its line, left empty, so the line count stays fixed.
		buf.append(headerValue(request, "Content-MD5")).append('\n');
		buf.append(headerValue(request, "Content-Type")).append('\n');
		buf.append(headerValue(request, "Date")).append('\n');
		SortedMap<String, String> prefixed = new TreeMap<String, String>();
		for (Header header : request.getAllHeaders()) {
			// Names are lowercased before matching, so headerPrefix must be lower case. Of
			// repeated headers, only the last value is kept.
			String name = header.getName().toLowerCase(Locale.US);
			if (name.startsWith(headerPrefix)) {
				prefixed.put(name, header.getValue().trim());
			}
		}
		for (String name : prefixed.keySet()) {
			buf.append(name).append(':').append(prefixed.get(name)).append('\n');
		}
		URI uri = request.getURI();
		// Raw forms are used, so the percent-encoding that is signed matches what is sent.
		buf.append(uri.getRawPath());
		if (uri.getRawQuery() != null) {
			buf.append('?').append(uri.getRawQuery());
		}
		return buf.toString();
	}

	private static String headerValue(HttpRequestBase request, String name) {
		Header header = request.getFirstHeader(name);
		return header == null ? "" : header.getValue();
	}

	/**
	 * @return Base64 of the HMAC-SHA1 of data under the secret key
	 */
	public static String signWithHmacSha1(String secretKey, String data) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			// Any failure, including a null key, is wrapped as a ServiceException.
			mac.init(new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacSHA1"));
			return new String(Base64.encodeBase64(mac.doFinal(data.getBytes("UTF-8"))), "UTF-8");
		} catch (Exception e) {
			throw new ServiceException("Unable to sign request", e);
		}
	}
}
