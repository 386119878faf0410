package com.jd.platform.sdk.message;

import java.io.Serializable;

/**
 * 向服务端发送
 * 
 * 
 */
public class UploadMessage implements Serializable
{
	private static final long serialVersionUID = 1L;
	//文件类型
	//图片
	public static final int TYPE_IMAGE = 1;
	//语音
	public static final int TYPE_AUDIO = 3;
	//文件
	public static final int TYPE_FILE = 2;
	//源文件路径
	public String srcPath;
	//文件的类型：图片、语音、文件等
	public int srcType; // 1 图片 3 语音 2 文件
	//文件外链路径
	public String outLink;

	/**
	 * srcType is stored with no range check. TYPE_IMAGE 1, TYPE_FILE 2 and TYPE_AUDIO 3 are the
	 * expected values, and outLink stays null until set.
	 */
	public UploadMessage(String srcPath, int srcType)
	{
		this.srcPath = srcPath;
		this.srcType = srcType;
	}
}
