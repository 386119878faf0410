/*
 * Holds a static table from integer protocol type codes to the Type that each code's response body
 * is parsed into. The table is filled once, in the static initializer, when the class is first
 * loaded. Codes with a dedicated body get a Gson TypeToken; codes whose response needs only the
 * common body get the ProtocalBodyBase class literal. Several codes share one body type. Looking
 * up a code that was never put, such as 12, 13, 30, 48, 54 or 56, returns null from HashMap.get.
 */
package com.jd.mutao.data.base;

import com.google.gson.reflect.TypeToken;
import com.jd.mutao.protocaldata.AddressListData;
import com.jd.mutao.protocaldata.ChatGroupInfo;
import com.jd.mutao.protocaldata.ChatUserInfo;
import com.jd.mutao.protocaldata.FriendListData;
import com.jd.mutao.protocaldata.GetUserState;
import com.jd.mutao.protocaldata.JoinMemberData;
import com.jd.mutao.protocaldata.MyInfoData;
import com.jd.mutao.protocaldata.NewStateData;
import com.jd.mutao.protocaldata.ProgramDetailData;
import com.jd.mutao.protocaldata.ProgramListData;
import com.jd.mutao.protocaldata.ProtocalBodyBase;
import com.jd.mutao.protocaldata.RecommendListData;
import com.jd.mutao.protocaldata.RecommentInfoData;
import com.jd.mutao.protocaldata.SetProtraitData;
import com.jd.mutao.protocaldata.SplashLoadImageData;
import com.jd.mutao.protocaldata.SplendidPhotoListData;
import com.jd.mutao.protocaldata.TeamDetailData;
import com.jd.mutao.protocaldata.TeamListData;
import com.jd.mutao.protocaldata.TeamPhotoData;
import com.jd.mutao.protocaldata.VersionData;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract Serializable root for response objects such as GwVersionData; it declares no instance
 * members, so the class mainly carries the shared lookup table.
 */
public abstract class BaseData implements Serializable{

	// 协议类型 -> 响应体类型
	public static Map<Integer, Type> sMap = new HashMap<Integer, Type>();

	static {
		//闪屏
		Type type_splash = new TypeToken<SplashLoadImageData>() {}.getType();
		// Each put pairs one code with its body Type. Putting the same code again would replace
		// the earlier entry. For a non-generic class, the token's type is equivalent to the class
		// itself.
		sMap.put(10, type_splash);
		//蓝牙
		Type type_getUser = new TypeToken<GetUserState>() {}.getType();
		sMap.put(11, type_getUser);
		//上传通信录
		Type type_addreslist = new TypeToken<AddressListData>() {}.getType();
		sMap.put(14, type_addreslist);
		//清空通信录
		sMap.put(15, ProtocalBodyBase.class);
		// 仿淘宝列表
		Type type_programList = new TypeToken<ProgramListData>() {}.getType();
		sMap.put(16, type_programList);
		// 请求频道详情（当交换完成后）
		Type type_programDetail = new TypeToken<ProgramDetailData>() {}.getType();
		sMap.put(17, type_programDetail);
		// 交换数据
		sMap.put(18, ProtocalBodyBase.class);
		// Codes 18 and 19 both use the bare ProtocalBodyBase, as do all other codes registered
		// with the class literal, so their responses are parsed only into the base body type.
		sMap.put(19, ProtocalBodyBase.class);
		// 发送心跳包
		sMap.put(20, ProtocalBodyBase.class);
		// 发送未进行收听操作的频道
		sMap.put(21, ProtocalBodyBase.class);
		// 美图交换列表请求
		sMap.put(22,  new TypeToken<JoinMemberData>() {}.getType());
		// 淘吧比美列表请求
		sMap.put(23, new TypeToken<SplendidPhotoListData>() {}.getType());
		// 请求团购或比美列表单个对象的数据
		sMap.put(24, new TypeToken<TeamListData>() {}.getType());
		// 参加团购或比美
		sMap.put(25, new TypeToken<TeamPhotoData>() {}.getType());
		// 打开团购或比美，告知服务器已参与该活动
		sMap.put(26, ProtocalBodyBase.class);
		sMap.put(27, ProtocalBodyBase.class);
		// ==============2.0协议=====================start
		// VR ATV请求
		Type type_vrinfo = new TypeToken<RecommentInfoData>() {}.getType();
		sMap.put(31, type_vrinfo);
		// 请求团购以及马上开始团购详细信息
		Type type_team = new TypeToken<TeamListData>() {}.getType();
		// Code 36 reuses TeamListData, the same body type as code 24. Each code builds its own
		// token, but the resulting types are equal.
		sMap.put(36, type_team);
		// 请求话题
		Type type_topic = new TypeToken<ProgramListData>() {}.getType();
		// Codes 34 and 35 share ProgramListData with code 16.
		sMap.put(34, type_topic);
		// 请求选择话题
		Type type_topic_choose = new TypeToken<ProgramListData>() {}.getType();
		sMap.put(35, type_topic_choose);
		// 请求自己个人信息
		Type myinfo_type = new TypeToken<MyInfoData>() {}.getType();
		// Codes 28 and 38 both parse to MyInfoData.
		sMap.put(28, myinfo_type);
		//达人俱乐部
		Type recommend_type = new TypeToken<RecommendListData>(){}.getType();
		sMap.put(37, recommend_type);
		Type content_userInfo = new TypeToken<MyInfoData>(){}.getType();
		sMap.put(38,content_userInfo);
		//好友
		Type type_getWXFriends = new TypeToken<FriendListData>() {}
				.getType();
		// Codes 39, 40 and 41 all map to FriendListData, so the body type alone cannot tell these
		// responses apart; callers must keep the code.
		sMap.put(39, type_getWXFriends);
		Type type_getTaoFriends = new TypeToken<FriendListData>() {}
				.getType();
		sMap.put(40, type_getTaoFriends);
		Type type_getLocalFriends = new TypeToken<FriendListData>() {}
				.getType();
		sMap.put(41, type_getLocalFriends);
		
		// Codes here are put out of numeric order, for example 43 before 42 and 49 before 45.
		// Order does not matter to a HashMap, but a free code can only be found by scanning the
		// whole initializer.
		sMap.put(43, ProtocalBodyBase.class);
		sMap.put(42, ProtocalBodyBase.class);
		sMap.put(44, ProtocalBodyBase.class);

		sMap.put(49, ProtocalBodyBase.class);
		sMap.put(45, ProtocalBodyBase.class);
		sMap.put(46, ProtocalBodyBase.class);
		Type tpye_set_portrait = new TypeToken<SetProtraitData>() {}.getType();
		sMap.put(50, tpye_set_portrait);
		sMap.put(47, ProtocalBodyBase.class);
		sMap.put(51, ProtocalBodyBase.class);
		sMap.put(32, ProtocalBodyBase.class);
		// Code 52 is the only code mapped to TeamDetailData.
		sMap.put(52, new TypeToken<TeamDetailData>(){}.getType());
		sMap.put(33, ProtocalBodyBase.class);
		sMap.put(53, ProtocalBodyBase.class);
		sMap.put(55, ProtocalBodyBase.class);

		sMap.put(57, ProtocalBodyBase.class);
		Type version_update = new TypeToken<VersionData>() {}.getType();
		sMap.put(58, version_update);
		//结束任务
		sMap.put(29, ProtocalBodyBase.class);
		
		//获得耳机状态
		Type head_state = new TypeToken<NewStateData>() {}.getType();
		// Code 29, just above, is registered after 58, away from its numeric neighbours.
		sMap.put(59, head_state);
		sMap.put(60, ProtocalBodyBase.class);
		//获取正在聊天对象信息
		sMap.put(61, ProtocalBodyBase.class);
		// Code 61 uses the base body, while 62 parses to ChatUserInfo and 63 to ChatGroupInfo.
		Type type_chatinfo = new TypeToken<ChatUserInfo>() {}.getType();
		sMap.put(62, type_chatinfo);
		sMap.put(63, new TypeToken<ChatGroupInfo>() {}.getType());
		//用户唯一标识请求
		sMap.put(64, ProtocalBodyBase.class);

	}
}
