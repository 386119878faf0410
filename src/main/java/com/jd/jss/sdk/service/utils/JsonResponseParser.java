package com.jd.jss.sdk.service.utils;

import com.jd.jss.sdk.exceptions.ServiceException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the JSON bodies the storage service answers with.
 */
public class JsonResponseParser {

	public String parseString(String json, String name) {
		try {
			// A body that is not JSON, or that lacks the name, becomes a ServiceException holding
			// the body.
			return new JSONObject(json).getString(name);
		} catch (JSONException e) {
			throw new ServiceException("Unexpected response: " + json, e);
		}
	}

	/**
	 * @return the error an answer {"code":..,"message":..} with an error status stands for
	 */
	public ServiceException parseError(int statusCode, String json) {
		try {
			JSONObject error = new JSONObject(json);
			// A missing field gives "". A body that is not JSON, such as an HTML page sent with
			// status 502, gets code "502".
			return new ServiceException(error.optString("message"), error.optString("code"), json);
		} catch (JSONException e) {
			return new ServiceException("Request failed with status " + statusCode, String.valueOf(statusCode), json);
		}
	}
}
