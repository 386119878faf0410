/*
 * A JSONObject subclass whose getters return null or defaults instead of throwing. getJSONObject
 * and getJSONArrayOrNull convert nested values to proxy types on each read. Because keys live in
 * the superclass, the object can be passed wherever a JSONObject is expected.
 */
package com.jd.platform.sdk.json;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 容错的JSONObject：数据保存在父类中（嵌套序列化不丢失），取值失败时返回null
 */
public class JSONObjectProxy extends JSONObject {

    public JSONObjectProxy() {
        super();
    }

    /**
     * 解析json字符串，字符串为空或格式错误时得到空对象
     */
    public JSONObjectProxy(String json) {
        super();
        if (json == null) {
            return;
        }
        try {
            // Parsing finishes before copyFrom runs, so a failure leaves no partial keys behind.
            copyFrom(new JSONObject(json));
        } catch (JSONException e) {
        }
    }

    /**
     * Copies every top-level key with its value reference. Nested JSONObject values stay plain
     * until read through getJSONObject.
     */
    private void copyFrom(JSONObject source) throws JSONException {
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            put(key, source.get(key));
        }
    }

    /**
     * A proxy is returned as it is. A plain JSONObject is copied into a new proxy, so puts on the
     * result do not reach the original. Anything else, null included, throws.
     */
    static JSONObjectProxy toProxy(Object value) throws JSONException {
        if (value instanceof JSONObjectProxy) {
            return (JSONObjectProxy) value;
        }
        if (!(value instanceof JSONObject)) {
            throw new JSONException("not a JSONObject: " + value);
        }
        JSONObjectProxy proxy = new JSONObjectProxy();
        proxy.copyFrom((JSONObject) value);
        return proxy;
    }

    /**
     * 值不存在或不是对象时抛出JSONException
     */
    @Override
    public JSONObjectProxy getJSONObject(String name) throws JSONException {
        return toProxy(get(name));
    }

    public JSONObjectProxy getJSONObjectOrNull(String name) {
        try {
            return getJSONObject(name);
        } catch (JSONException e) {
            return null;
        }
    }

    public JSONArrayPoxy getJSONArrayOrNull(String name) {
        Object value = opt(name);
        // Null when the key is missing or holds a non-array value, such as a string of JSON text.
        return value instanceof JSONArray ? JSONArrayPoxy.toProxy((JSONArray) value) : null;
    }

    public String getStringOrNull(String name) {
        Object value = opt(name);
        // JSONObject.NULL maps to null. Other values use toString, so the number 12 gives "12".
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }

    /**
     * 值不存在或不是数字时为0：调用处都存入int字段
     */
    public Integer getIntOrNull(String name) {
        // optInt also converts numeric strings, so "12" gives 12.
        return optInt(name);
    }

    /**
     * 值不存在或不是布尔值时为false：调用处都存入boolean字段
     */
    public Boolean getBooleanOrNull(String name) {
        // optBoolean also accepts the strings "true" and "false" in any letter case.
        return optBoolean(name);
    }
}
