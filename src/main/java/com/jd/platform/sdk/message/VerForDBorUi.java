/*
 * Carries per-message state used when a received message goes to the UI or the database: read
 * state, send result, content kind, download progress, audio playback and local file path. Int
 * constants name each field's values, and toString prints all six instance fields.
 */
package com.jd.platform.sdk.message;

import java.io.Serializable;

/**
 * 用于下发消息转向UI或DB转存
 * 
 * 
 */
public class VerForDBorUi implements Serializable
{
	private static final long serialVersionUID = 1L;
	public static final int UNREAD_STATE = 0;
	public static final int READED_STATE = 1;

	/**
	 * Send results start at 1, so a fresh msg_send_state of 0 equals IS_SENDING.
	 */
	public static final int SEND_SUCCESS = 1;
	public static final int SEND_FAILED = 2;

	/**
	 * Image 1, file 2 and audio 3 use the same numbers as UploadMessage's TYPE_IMAGE, TYPE_FILE
	 * and TYPE_AUDIO.
	 */
	public static final int TEXT_MESSAGE_TYPE = 0;
	public static final int IMAGE_MESSAGE_TYPE = 1;
	public static final int FILE_MESSAGE_TYPE = 2;
	public static final int AUDIO_MESSAGE_TYPE = 3;
	public static final int SYSTEM_MESSAGE_TYPE = 4;

	//文件的下载状态
	public static final int UNDOWNLOAD_STATE = 0;
	/**
	 * downloadState starts at 0, which is UNDOWNLOAD_STATE.
	 */
	public static final int DOWNLOADING_STATE = 1;
	public static final int DOWNLOAD_COMPLETE_STATE = 2;
	public static final int DOWNLOAD_ERROR_STATE = 3;

	//消息是否正在发送
	public static final int IS_SENDING = 0;

	//消息是否对方已读
	public int msg_state;
	/**
	 * msg_send_state:1，代表发送成功 2， 代表发送失败
	 */
	public int msg_send_state;

	//消息的类型，比如文字，图片等
	public int chatMsgType;
	
	//该属性用于表示该条消息是否正在播放的状态
	public boolean isAudioPlaying;
	//下载状态，默认未下载
	public int downloadState = 0;

	/**
	 * Stays null until a local copy's path is assigned.
	 */
	public String localFilePath = null;

	@Override
	public String toString() {
		return "VerForDBorUi [chatMsgType=" + chatMsgType + ", downloadState=" + downloadState + ", localFilePath="
				+ localFilePath + ", msg_state=" + msg_state + ", msg_send_state=" + msg_send_state
				+ ", isAudioPlaying=" + isAudioPlaying
				+ "]";
	}

	
}
