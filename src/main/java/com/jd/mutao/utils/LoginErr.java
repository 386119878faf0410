/*
 * Maps the one-byte reply codes of the login, verification-code, token, registration and
 * SMS-password flows to the Chinese messages shown to the user. Each code is a public static byte
 * field. The static block copies each field's value as a key into one shared Hashtable when the
 * class loads. getErrorMsg reads that table and falls back to a generic unknown-error text.
 * PutErrMsg lets callers add or replace entries at runtime, and every later lookup sees the new
 * text.
 */
package com.jd.mutao.utils;

import java.util.Hashtable;

public class LoginErr {
	/**
	 * The codes are not final and can be reassigned, but the table keys come from the values these
	 * fields hold when the static block runs, so a later reassignment does not move an entry.
	 */
	public static byte REPLY_CODE_SUCCESS = 0x00;
	public static byte REPLY_CODE_FAILED = 0x01; // 非常规错误或者异常错误
	public static byte REPLY_CODE_A1_INVALID = 0x02; // A1无效
	// 登陆错误
	public static byte REPLY_CODE_NEED_AUTH_CODE = 0x03; // 需要验证码
	public static byte REPLY_CODE_A1_OVERTIME = 0x04; // A1过期
	public static byte REPLY_CODE_ACCOUNT_SYS_ERROR = 0x05; // 后台返回系统错误
	public static byte REPLY_CODE_PWD_ERROR = 0x06; // 密码错误
	public static byte REPLY_CODE_ACCOUNT_NOT_EXIST = 0x07; // 账号不存在
	public static byte REPLY_CODE_FORBID_LOGIN = 0X08; // 账号禁止登陆

	/**
	 * Values 0x09 and 0x0A have no field and no table entry, so getErrorMsg returns the
	 * unknown-error text for them.
	 */
	public static byte REPLY_CODE_A2_INVALID = 0x0B; // A2失效错误
	public static byte REPLY_CODE_A2_OVERTIME_FOR_TIME = 0x0C; // A2过期
	public static byte REPLY_CODE_A2_OVERTIME_FOR_CHANGE_PWD = 0x0D; // 密码修改导致A2无效
	public static byte REPLY_CODE_A2_OVERTIME_FOR_SECURITY = 0x0E; // 账号密码被盗，产生异常风险
	// 验证码
	public static byte REPLY_CODE_WRONG_AUTH_CODE = 0x0F; // 验证码输入错误
	public static byte REPLY_CODE_AUTH_CODE_SYS_ERROR = 0x10; // 获取验证码系统错误
	public static byte REPLY_CODE_PIC_SIGN_INVALID = 0x11; // 图片验证码无效
	public static byte REPLY_CODE_RESPONSE_AUTH_CODE_TOO_FAST = 0x12;
	// token错误
	public static byte REPLY_CODE_TOKEN_INVALID = 0x13; // 无效的token
	public static byte REPLY_CODE_TOKEN_OVERTIME = 0x14; // token过期
	public static byte REPLY_CODE_TOKEN_NOT_EXIST = 0x15; // 不存在的token
	// 注册错误
	public static byte REPLY_CODE_PHONE_HAS_REG = 0x16;
	public static byte REPLY_CODE_REG_FREQUENT = 0x17;

	// 短信密码
	public static byte REPLY_CODE_MESSAGE_SYS_ERROR = 0x18;
	public static byte REPLY_CODE_MESSAGE_PWD_ERROR = 0x19;

	public static byte REPLY_CODE_REG_SYS_ERROR = 0X1A;
	public static byte REPLY_CODE_REG_ERROR = 0X1B;
	public static byte REPLY_CODE_PHONE_FORMAT_ERROR = 0X1C;

	public static byte REPLY_CODE_PHONE_NOT_EXIST = 0X1D;

	public static byte REPLY_CODE_MESSAGE_PWD_OVERTIME = 0X1E;
	public static byte REPLY_CODE_MESSAGE_PWD_HAS_SUBMIT = 0X1F;

	/**
	 * Codes from 0x41 upward cover encode, decode and storage failures, and each of them maps to
	 * the same retry-later message. 0x4D is skipped, so it also gets the unknown-error text.
	 */
	public static byte REPLY_CODE_MESSAGE_ENCODER_ERROR = 0X41;
	public static byte REPLY_CODE_MESSAGE_DECODER_ERROR = 0X42;
	public static byte REPLY_CODE_TLV_ENCODER_ERROR = 0X43;
	public static byte REPLY_CODE_TLV_DECODER_ERROR = 0X44;
	public static byte REPLY_CODE_A1_ENCODER_ERROR = 0X45;
	public static byte REPLY_CODE_A1_DECODER_ERROR = 0X46;
	public static byte REPLY_CODE_A2_ENCODER_ERROR = 0X47;
	public static byte REPLY_CODE_A2_DECODER_ERROR = 0X48;

	public static byte REPLY_CODE_INSERT_TTC_ERROR = 0X49;
	public static byte REPLY_CODE_GET_TTC_ERROR = 0X4A;
	public static byte REPLY_CODE_SET_TTC_ERROR = 0X4B;
	public static byte REPLY_CODE_EMPTY_RESULT = 0X4C;
	public static byte REPLY_CODE_PASSPY_INIT_ERROR = 0X4E;
	public static byte REPLY_CODE_NOT_EXIST_CMD = 0X4F;
	public static byte REPLY_CODE_TOKEN_ENCODER_EEROR = 0X50;
	public static byte REPLY_CODE_TOKEN_DECODER_EEROR = 0X51;
	public static byte REPLY_CODE_DELETE_TTC_ERROR = 0X52;

	/**
	 * 0x7F is 127, the largest positive byte, so every code here fits a signed byte without
	 * wrapping.
	 */
	public static byte REPLY_CODE_CGI_ERROR = 0x7F;

	/**
	 * Keys are autoboxed Byte values. Hashtable synchronizes each call and rejects null keys or
	 * values with a NullPointerException.
	 */
	public static Hashtable<Byte, String> errMsgTable = new Hashtable<Byte, String>();
	static {
		// Runs once at class initialization, after the field initializers above, so each put uses
		// the field's initial value.
		errMsgTable.put(REPLY_CODE_SUCCESS, "登录成功!");
		errMsgTable.put(REPLY_CODE_FAILED, "服务异常，请稍后重试！");
		errMsgTable.put(REPLY_CODE_A1_INVALID, "服务异常，请稍后重试!");
		// 登陆错误
		errMsgTable.put(REPLY_CODE_NEED_AUTH_CODE, "请输入验证码");
		errMsgTable.put(REPLY_CODE_A1_OVERTIME, "服务异常，请稍后重试");
		errMsgTable.put(REPLY_CODE_ACCOUNT_SYS_ERROR, "服务异常，请稍后重试");
		errMsgTable.put(REPLY_CODE_PWD_ERROR, "密码错误，请重新尝试");
		errMsgTable.put(REPLY_CODE_ACCOUNT_NOT_EXIST, "账户不存在");				
		errMsgTable.put(REPLY_CODE_FORBID_LOGIN, "您好，您的账号禁止登录，请联系客服人员");

		errMsgTable.put(REPLY_CODE_A2_INVALID, "服务异常，请稍后重试");
		errMsgTable.put(REPLY_CODE_A2_OVERTIME_FOR_TIME, "服务异常，请稍后重试");
		errMsgTable.put(REPLY_CODE_A2_OVERTIME_FOR_CHANGE_PWD, "服务异常，请稍后重试");
		errMsgTable.put(REPLY_CODE_A2_OVERTIME_FOR_SECURITY, "服务异常，请稍后重试");
		// 验证码
		errMsgTable.put(REPLY_CODE_WRONG_AUTH_CODE, "验证码错误，请重新输入");
		errMsgTable.put(REPLY_CODE_AUTH_CODE_SYS_ERROR, "服务异常，请稍后重试");
		errMsgTable.put(REPLY_CODE_PIC_SIGN_INVALID, "验证码失效，请重新刷新");
		errMsgTable.put(REPLY_CODE_RESPONSE_AUTH_CODE_TOO_FAST, "请不要频繁操作");
		// token错误
		errMsgTable.put(REPLY_CODE_TOKEN_INVALID, "服务异常，请稍后重试");
		errMsgTable.put(REPLY_CODE_TOKEN_OVERTIME, "服务异常，请稍后重试");
		errMsgTable.put(REPLY_CODE_TOKEN_NOT_EXIST, "服务异常，请稍后重试");
		// 注册错误
		errMsgTable.put(REPLY_CODE_PHONE_HAS_REG, "该账号已经注册");
		errMsgTable.put(REPLY_CODE_REG_FREQUENT, "请不要频繁注册");

		// 短信密码
		errMsgTable.put(REPLY_CODE_MESSAGE_SYS_ERROR, "服务异常，请稍后重试");
		errMsgTable.put(REPLY_CODE_MESSAGE_PWD_ERROR, "短信密码错误，请重新输入");

		errMsgTable.put(REPLY_CODE_REG_SYS_ERROR, "服务异常，请稍后重试");
		errMsgTable.put(REPLY_CODE_REG_ERROR, "注册失败");
		errMsgTable.put(REPLY_CODE_PHONE_FORMAT_ERROR, "手机号码错误，请重新输入");

		errMsgTable.put(REPLY_CODE_PHONE_NOT_EXIST, "该手机号码不存在");

		errMsgTable.put(REPLY_CODE_MESSAGE_PWD_OVERTIME, "短信密码过期，请重新输入");
		errMsgTable.put(REPLY_CODE_MESSAGE_PWD_HAS_SUBMIT, "短信已下发，请不要重复提交");

		errMsgTable.put(REPLY_CODE_MESSAGE_ENCODER_ERROR, "服务异常，请稍后重试");
		errMsgTable.put(REPLY_CODE_MESSAGE_DECODER_ERROR, "服务异常，请稍后重试");
		errMsgTable.put(REPLY_CODE_TLV_ENCODER_ERROR, "服务异常，请稍后重试");
		errMsgTable.put(REPLY_CODE_TLV_DECODER_ERROR, "服务异常，请稍后重试");
		errMsgTable.put(REPLY_CODE_A1_ENCODER_ERROR, "服务异常，请稍后重试");
		errMsgTable.put(REPLY_CODE_A1_DECODER_ERROR, "服务异常，请稍后重试");
		errMsgTable.put(REPLY_CODE_A2_ENCODER_ERROR, "服务异常，请稍后重试");
		errMsgTable.put(REPLY_CODE_A2_DECODER_ERROR, "服务异常，请稍后重试");

		errMsgTable.put(REPLY_CODE_INSERT_TTC_ERROR, "服务异常，请稍后重试");
		errMsgTable.put(REPLY_CODE_GET_TTC_ERROR, "服务异常，请稍后重试");
		errMsgTable.put(REPLY_CODE_SET_TTC_ERROR, "服务异常，请稍后重试");
		errMsgTable.put(REPLY_CODE_EMPTY_RESULT, "服务异常，请稍后重试");
		errMsgTable.put(REPLY_CODE_PASSPY_INIT_ERROR, "服务异常，请稍后重试");
		errMsgTable.put(REPLY_CODE_NOT_EXIST_CMD, "服务异常，请稍后重试");
		errMsgTable.put(REPLY_CODE_TOKEN_ENCODER_EEROR, "服务异常，请稍后重试");
		errMsgTable.put(REPLY_CODE_TOKEN_DECODER_EEROR, "服务异常，请稍后重试");
		errMsgTable.put(REPLY_CODE_DELETE_TTC_ERROR, "服务异常，请稍后重试");

		errMsgTable.put(REPLY_CODE_CGI_ERROR, "服务异常，请稍后重试");
	}

	/**
	 * Looks up the message for a reply code. For example, 0x06 gives the wrong-password text, and
	 * 0x20, which has no entry, gives "未知错误！". It never returns null, because the table cannot
	 * hold null values.
	 */
	public static String getErrorMsg(byte errNo) {
		String err;
		if (errMsgTable.containsKey(errNo)) {
			err = errMsgTable.get(errNo);
		} else {
			err = "未知错误！";
		}
		return err;
	}
	
	/**
	 * 增加新的错误信息的处理
	 * @param errcode 错误码
	 * @param errinfo 错误信息
	 */
	public static void PutErrMsg(byte errcode,String errinfo)
	{
		// Overwrites any existing entry, so this can also change a built-in message, and the
		// change holds for the whole process.
		errMsgTable.put(errcode, errinfo);
	}
}
