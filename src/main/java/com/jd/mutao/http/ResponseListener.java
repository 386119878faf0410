package com.jd.mutao.http;

import com.android.volley.VolleyError;

/**
 * Callbacks for one request, identified by its int type.
 */
public interface ResponseListener {
	/**
	 * 请求结束，表明请求成功
	 * @param type 请求类型
	 * @param object 请求结果（已转为对象）
	 */
    public <T> void Response(int type,T object);
    
    /**
     * 请求结束，表明请求失败
     * @param type 请求类型
     * @param object 错误值
     */
    public void ErrorResponse(int type, VolleyError object);
}
