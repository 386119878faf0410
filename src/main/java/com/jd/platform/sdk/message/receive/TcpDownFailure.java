/*
 * Parses a failure message into an integer code, a message text and a type held in Body. The base
 * class reads the content first, then the body is taken either as a nested object or as a string
 * of JSON. The ECODE_ constants name code values, e.g. 104 is ECODE_NO_USER, so callers compare
 * body.code against them. A missing body leaves body null, and errors are logged while this is
 * still returned.
 */
package com.jd.platform.sdk.message.receive;

import android.text.TextUtils;
import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;

/**
* 失败消息，body 中带错误码和错误信息
*/
public class TcpDownFailure extends BaseMessage {
private static final long serialVersionUID = 1L;
private static final String TAG = TcpDownFailure.class.getSimpleName();

	/**
	 * Null unless parse finds a usable body, so check it before reading code.
	 */
	public Body body;

	
	@Override
	public String toString() {
		return "TcpDownFailure [body=" + body + ", id=" + id + ", aid=" + aid + ", from=" + from + ", to=" + to + ", type=" + type
				+ ", ver=" + ver + ", mid=" + mid + ", mgid=" + gid + "]";
	}
	
	@Override
	public BaseMessage parse(String content) {
		super.parse(content);
		
		try {
			JSONObjectProxy body = null;
			JSONObjectProxy jsonObj = new JSONObjectProxy(content);
			
			try {
				// Same fallback as the other messages: "body":"{\"code\":106,\"msg\":\"x\"}" is
				// parsed from the string and ends with code 106, which matches ECODE_WRONG_PWD.
				body = jsonObj.getJSONObject("body");
			} catch (Exception e) {
				
				String str = jsonObj.getStringOrNull("body");
				if (!TextUtils.isEmpty(str)) body = new JSONObjectProxy(str);
			}

			if (body != null) {
			
				this.body = new Body();
				// Read with getIntOrNull into a primitive int; compare the result with the ECODE_
				// constants of this class.
				this.body.code = body.getIntOrNull("code");
				this.body.msg = body.getStringOrNull("msg");				
				this.body.type = body.getStringOrNull("type");
				
			
			}
		} catch (Exception e) {
			// Only logged; fields set before the error keep their values and this is returned.
			Log.e(TAG, e.getMessage());
		}
		return this;
	}
	
	public static class Body implements Serializable {
		private static final long serialVersionUID = 1L;
		
		/**
		 * Holds whatever number the server sent; it matches an ECODE_ constant only when the
		 * server uses one, and other values pass through unchanged.
		 */
		public int code;
		public String msg;
		public String type;
		@Override
		public String toString() {
			return "Body [code=" + code + ", msg=" + msg + ", type=" + type + "]";
		}
		
	}
	
	/**
	 * The code values are not in numeric order and leave gaps, e.g. 105 and 108 to 110 have no
	 * name, so look a code up by its value rather than by its position in this list.
	 */
	public static final int ECODE_SUCCESS = 1;  // 成功
	/** 登录错误 */
	public static final int ECODE_PASSPORT = 101;
	/** 超过限制次数 */
	public static final int ECODE_OUT_LIMITED_TIMES = 102;
	/** 业务错误 */
	public static final int ECODE_NOT_WAITER_PIN = 103;

	public static final int ECODE_NO_USER = 104;

	public static final int ECODE_WRONG_PWD = 106;
	
	public static final int ECODE_NOT_PIN = 107;  /// 用户帐号不存在
	
	public static final int ECODE_AUTH_OVERTIME = 111;   //连接超时
	
	public static final int ECODE_ACESS_FRENQUENTLY = 115;   //访问太频繁
	
	/***************  好友、分组、群组的异常   ***************/
	
	public static final int ECODE_KICK_OUT = 88; //踢出
	
	/** 找不到客服信息 */
	public static final int ECODE_NO_WAITER =120;
	/** 分组不能删除，不存在*/
	public static final int ECODE_GROUP_NOT_EXIT = 121;
	/** 默认分组不能删除 */
	public static final int ECODE_CANT_DELETE_DEFAULT_LABLE =122;
	/** 备注格式错误 */
	public static final int ECODE_NICKNAME_FORMAT_ERROE =123;
	/** 用户备注已经存在*/
	public static final int ECODE_NICKNAME_EXIT =124;
	/** 用户不存在 */
	public static final int ECODE_USER_NOT_EXIT =125;
	/** 非好友 */
	public static final int ECODE_NOT_GROUP_USER =126;

	/** 并不是订阅者 */
	public static final int ECODE_NO_SUBSCRIBER = 129;

	//-------------------------------------------------------------------------------
	//  好友,黑名单,分组相关
	//-------------------------------------------------------------------------------
	/// 已经是好友了
	public static final int ECODE_AREADY_FRIEND = 127;
	/// 超过好友者上限
	public static final int ECODE_EXCEED_LIMITE_FRIENDS = 128;
	/// 不能把自己加为好友
	public static final int ECODE_CANT_ADD_SELF_TO_FRIEND = 130;
	/// 不能把默认的分组名改为其它名
	public static final int ECODE_CANT_CHANGE_DEFAULT_LABLE = 132;
	/// 不能踢出群主或自己
	public static final int ECODE_CANT_KICK_OUT_OTHER = 133;
	/// 不能踢出自己
	public static final int ECODE_CNAT_KICK_OUT_SELF = 134;

	public static final int ECODE_NO_INFOR = 160;  ///没有在列
	
	public static final int ECODE_NO_PRODUCT = 170;
	
	public static final int ECODE_EVALUATION_FAILED = 171;
	
	public static final int ECODE_BREACH_AGREEMENT = 600;  /// 违反jd pin 和客服绑定关系协议
	
	public static final int ECODE_NO_BIND_JD_PIN = 550;  /// 暂未绑定京东用户，请先绑定
	
	public static final int ECODE_TO_RECEIVER = 152;

	public static final int ECODE_CANT_TALK_TO_BLACK = 150;


	public static final int ECODE_ACANT_TALK_TO_SELF = 151;  /// 不能给自己发消息

	/**
	 * The codes from 400 up (400, 501, 550, 600) are spread through the list rather than kept
	 * together.
	 */
	public static final int ECODE_CUSULT_WAITER_FAILED = 400;
	
    /// app没有授权
	public static final int ECODE_NO_SURPORT_APP = 501;
	/// 错误的类型
	public static final int ECODE_NO_CLIENT_TYPE = 194;
	/// 没有对应权限
	public static final int ECODE_NO_PERMISSION = 195;
	/// 不支持的请求
	public static final int ECODE_NO_SURPORT_REQUEST = 196;
	/// 错误的参数
	public static final int ECODE_PARAMETER_ERROR = 197;
	/// 操作失败
	public static final int ECODE_OPERATE_FAILED = 198;
	/// 系统异常
	public static final int ECODE_SYSTEM_EXCEPTION = 199;
}
