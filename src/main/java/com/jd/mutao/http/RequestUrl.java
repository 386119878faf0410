/*
 * Maps integer request types to full endpoint URLs. The table is built once when the class loads
 * and is read through getUrl. Most entries join a host with a fixed path; the host comes from the
 * mutao.api.url system property or its default. The login entry is a complete gateway address. The
 * table is filled only in the static block and is not changed afterwards.
 */
package com.jd.mutao.http;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求的URL地址的包装类，通过type获得完整的URL地址
 */
public abstract class RequestUrl {
	/**
	 * Keys are request type numbers and values are full URLs. Lookup is by key, so insertion order
	 * has no effect; putting 43 before 42 is fine.
	 */
	private static Map<Integer, String> sMap = new HashMap<Integer, String>();

	static {
		// The property is read once at class load, so setting mutao.api.url later does not change
		// any stored URL.
		String IP = System.getProperty("mutao.api.url", "http://s.api-host.example");
		// Type 7 ignores the configured host and always points at the fixed HTTPS gateway login
		// action.
		sMap.put(7, "https://gw.gateway-host.example/client.action?functionId=login");
		sMap.put(10, IP
				+ "/user/getLoadingImg.do");
		sMap.put(11, IP 
				+ "/user/getMyState.do");
		sMap.put(14, IP 
				+ "/area/getAreaList.do");
		sMap.put(15, IP
				+ "/user/register.do");
		sMap.put(16, IP
				+ "/app/getNewActivity.do");
		sMap.put(17, IP
				+ "/app/getActivityDetail.do");
		sMap.put(18, IP
				+ "/app/joinActivity.do");
		sMap.put(19, IP
				+ "/app/quitActivity.do");
		sMap.put(20, IP
				+ "/app/focusActivity.do");
		sMap.put(21, IP
				+ "/app/unFocusActivity.do");
		sMap.put(22, IP
				+ "/app/activityUserList.do");
		sMap.put(23, IP
				+ "/app/hotActivity.do");
		sMap.put(24, IP
				+ "/app/teamList.do");
		sMap.put(25, IP
				+ "/app/getTeamPictureList.do");
		sMap.put(26, IP
				+ "/app/focusTeam.do");
		sMap.put(27, IP
				+ "/app/unFocusTeam.do");
		sMap.put(28, IP
				+ "/user/getMyInfo.do");
		sMap.put(29, IP
				+ "/user/deleteMyImpress.do");
		sMap.put(30, IP
				+ "/user/uploadPortrait.do");
		sMap.put(31, IP
				+ "/user/getRecommentInfo.do");
		sMap.put(32, IP
				+ "/user/setRecommentInfo.do");	
		sMap.put(33, IP
				+ "/user/setMyInfo.do");  
		sMap.put(34, IP
				+ "/user/myActivity.do");
		sMap.put(35, IP
				+ "/user/myFocusActivity.do");
		sMap.put(36, IP
				+ "/user/myTeam.do");
		sMap.put(37, IP
				+ "/friend/recommend.do");
		sMap.put(38, IP
				+ "/friend/friendDetail.do");
		sMap.put(39, IP
				+ "/friend/iFindList.do");
		sMap.put(40, IP
				+ "/friend/findMeList.do");
		sMap.put(41, IP
				+ "/friend/myFriendList.do");
		sMap.put(43, IP
				+ "/friend/addFriend.do");
		sMap.put(42, IP
				+ "/friend/findMeAccept.do");
		sMap.put(44, IP
				+ "/friend/iFindCancel.do");
		sMap.put(49, IP
				+ "/user/deletePicture.do");
		sMap.put(45, IP
				+ "/friend/findMeCancel.do");
		sMap.put(46, IP
				+ "/friend/findMeRead.do");
		sMap.put(50, IP
				+ "/user/setPortrait.do");
		sMap.put(47, IP
				+ "/friend/deleteFriend.do");
		sMap.put(51, IP
				+ "/friend/setFriendImpress.do");
		sMap.put(52, IP
				+ "/app/teamDetail.do");
		sMap.put(53, IP
				+ "/app/supportActivity.do");
		sMap.put(55, IP
				+ "/user/getNewActivityState.do");
		sMap.put(57, IP + "/log/writeLog.do");
		sMap.put(58, IP + "/user/appVersion.do");
		sMap.put(59, IP + "/user/getNewMsgState.do");
		sMap.put(60, IP + "/friend/setNewFriendStatus.do");
		sMap.put(61, IP + "/friend/findMeUpdateState.do");
		sMap.put(62, IP + "/user/getUserListByPins.do");
		sMap.put(63, IP + "/user/getGroupListByIds.do");
		sMap.put(64, IP
                + "/friend/friendStatus.do");
					}

	/**
	 * 获得请求URL
	 * @param type 请求URL类型
	 * @return URL地址
	 */
	public static String getUrl(int type) {
		// Returns null for any type without an entry, for example 12, 48 or 56, so callers must
		// handle null.
		return sMap.get(type);
	}
}
