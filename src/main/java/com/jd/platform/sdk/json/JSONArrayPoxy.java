/*
 * A JSONArray whose object elements are handed out as JSONObjectProxy, so lookups further down
 * keep the null-returning helpers.
 */
package com.jd.platform.sdk.json;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 元素以JSONObjectProxy形式取出的JSONArray
 */
public class JSONArrayPoxy extends JSONArray {

    public JSONArrayPoxy() {
        super();
    }

    public JSONArrayPoxy(String json) throws JSONException {
        super(json);
    }

    /**
     * Returns the same array if it is already a proxy. Otherwise it copies each element reference
     * into a new proxy, leaving nested objects unconverted until they are read.
     */
    static JSONArrayPoxy toProxy(JSONArray source) {
        if (source instanceof JSONArrayPoxy) {
            return (JSONArrayPoxy) source;
        }
        JSONArrayPoxy proxy = new JSONArrayPoxy();
        for (int i = 0; i < source.length(); i++) {
            proxy.put(source.opt(i));
        }
        return proxy;
    }

    @Override
    public JSONObjectProxy getJSONObject(int index) throws JSONException {
        // Throws JSONException for an index out of range or an element that is not an object.
        return JSONObjectProxy.toProxy(get(index));
    }

    public JSONObjectProxy getJSONObjectOrNull(int index) {
        try {
            // Any of those cases gives null here instead of an exception.
            return getJSONObject(index);
        } catch (JSONException e) {
            return null;
        }
    }
}
