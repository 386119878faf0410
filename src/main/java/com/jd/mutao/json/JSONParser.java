/*
 * Turns JSON response text into objects on a shared cached thread pool and passes each result to
 * RequestProtocal.onReceive with a type number. parseMuTao first reads the code/failedReason/body
 * envelope. It then takes one of three paths: it parses the body with the Gson type registered in
 * BaseData.sMap for the request, reports a re-login result as type 56, or reports the failed
 * envelope as type 4. parse skips the envelope entirely. The single instance is built in the
 * static block, which creates the executor and Gson before any call.
 */
package com.jd.mutao.json;

import com.google.gson.Gson;
import com.jd.mutao.data.base.BaseData;
import com.jd.mutao.debug.Debug;
import com.jd.mutao.http.RequestProtocal;
import com.jd.mutao.protocaldata.ProtocalBodyBase;
import com.jd.mutao.protocaldata.ProtocalDataBase;

import java.lang.reflect.Type;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析JSON获得对象的封装类
 */
public class JSONParser {
	private JSONParser() {
		if (mExecutorService == null) {
			mExecutorService = Executors.newCachedThreadPool();
		}
		if (mGson == null) {
			mGson = new Gson();
		}
	}

	private static JSONParser sInstance;
	private static ExecutorService mExecutorService;
	private static Gson mGson;

	static {
		if (sInstance == null) {
			sInstance = new JSONParser();
		}
	}
/**
 *  解析MUTAO业务Json 
 */
	public static void parseMuTao(final int requestType, final String json) {
		// Callbacks run on a pool thread, not on the caller's thread.
		mExecutorService.execute(new Runnable() {

			@Override
			public void run() {
				// 先解析业务基本信息，code为0表示成功
				ProtocalDataBase test = PraseBaseJson(json);
				// Success needs code 0 and a body. For example, {"code":0,"body":{...}} without
				// failedReason makes getString throw after code is set, so setBody is never
				// called.
				if (test.getCode() != null && test.getCode() ==  0 && test.getBody() != null){
				Type type = BaseData.sMap.get(requestType);
				Debug.d(json);
				// 日志上报(57)不处理返回结果
				if(requestType !=  57 ){
				    // A body whose status is 100 is reported as type 56 instead of the requested
				    // type.
				    if(isNeedReLogin(test.getBody().toString())){
				        ProtocalBodyBase result = ReLoginResult(test.getBody().toString());
				        RequestProtocal.onReceive(56, result);	
				    }else{
					    // The body is turned back into text with toString before Gson reads it as
					    // the type registered for requestType.
					    Object object = sInstance.parse(test.getBody().toString(), type);
					    RequestProtocal.onReceive(requestType, object);					    
				    }
				}

				}else{
					// Type 4 receives the envelope object itself, including a freshly constructed
					// one with nothing set when the text was not valid JSON.
					RequestProtocal.onReceive(4, test);
				}
			}
		});
		
	}
	
	
	public static void parse(final int requestType, final String json) {
		mExecutorService.execute(new Runnable() {

			@Override
			public void run() {
				Type type = BaseData.sMap.get(requestType);
				Debug.d(json);
				Object object = sInstance.parse(json, type);
				RequestProtocal.onReceive(requestType, object);
			}
		});
	}

	/**
	 * 解析json
	 * @param json json字符串
	 * @param type ProtocalBase的子类，ProtocalBase为请求协议
	 * @return 请求结果，Object类型
	 */
	protected Object parse(String json, Type type) {
	 
		Object object = mGson.fromJson(json, type);
		return object;
	}
	
/**
 * 解析Json --业务基本信息
 * @param json
 * @return
 */
	private static ProtocalDataBase PraseBaseJson(String json){
		ProtocalDataBase result = new ProtocalDataBase();
		try {
			JSONObject jsonObject = new JSONObject(json);			
			result.setCode(jsonObject.getInt("code"));
			result.setFailedReason(jsonObject.getString("failedReason"));
			result.setBody(jsonObject.get("body"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	
	/***
	 * 判断返回数据是否需要重新登录（status为100）
	 */
	private static boolean isNeedReLogin(String json){
	    try {
            
            JSONObject objJson = new JSONObject(json);
            // A missing status, or a body that is not a JSON object, makes this throw, and the
            // method returns false.
            int status = objJson.getInt("status");
            if (100 == status){
               return true;
            }
            
            
        } catch (JSONException e) {
            e.printStackTrace();
            
        }
	    return false; 	    
	   
	}
	
	/**
	 * 解析返回需要登录的数据
	 */
	
	private static ProtocalBodyBase ReLoginResult(String json){
	     ProtocalBodyBase result =  new ProtocalBodyBase();

	    try {
           JSONObject objJson = new JSONObject(json);
           int status =  objJson.getInt("status");
            if (100 == status){
                result.setStatus(objJson.getInt("status"));
                result.setFailedReason(objJson.getString("failedReason"));
                
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
		 return result;
	    
	}
	
	
	
}
