/*
 * Defines the string type codes that tag each TCP packet, both down-link packets received from the
 * server and up-link packets sent to it. It also maps each down-link code to the BaseMessage
 * subclass that represents it. The static initializer fills msgTypeClsMap once when the class is
 * loaded, so any code reading the map sees every entry from its first access. Many up-link codes
 * carry the same string as their down-link counterpart, such as message_chat, so a code string
 * alone does not tell the direction. The map is keyed on the down-link constants only.
 */
package com.jd.platform.sdk.message;

import com.jd.platform.sdk.message.receive.TcpDownAuthResult;
import com.jd.platform.sdk.message.receive.TcpDownFailure;
import com.jd.platform.sdk.message.receive.TcpDownIqGroupDelete;
import com.jd.platform.sdk.message.receive.TcpDownIqGroupGetResult;
import com.jd.platform.sdk.message.receive.TcpDownIqGroupRosterGetResult;
import com.jd.platform.sdk.message.receive.TcpDownIqGroupRosterItemSet;
import com.jd.platform.sdk.message.receive.TcpDownIqGroupSet;
import com.jd.platform.sdk.message.receive.TcpDownIqProductGetResult;
import com.jd.platform.sdk.message.receive.TcpDownIqRecentContactGetResult;
import com.jd.platform.sdk.message.receive.TcpDownIqRosterGetResult;
import com.jd.platform.sdk.message.receive.TcpDownIqRosterItemDelete;
import com.jd.platform.sdk.message.receive.TcpDownIqRosterItemMove;
import com.jd.platform.sdk.message.receive.TcpDownIqRosterItemSet;
import com.jd.platform.sdk.message.receive.TcpDownIqRosterLabelDelete;
import com.jd.platform.sdk.message.receive.TcpDownIqRosterLabelSet;
import com.jd.platform.sdk.message.receive.TcpDownIqUserInforGetResult;
import com.jd.platform.sdk.message.receive.TcpDownIqUserSettings;
import com.jd.platform.sdk.message.receive.TcpDownIqWaiterAssignResult;
import com.jd.platform.sdk.message.receive.TcpDownIqWaiterEvaluationResult;
import com.jd.platform.sdk.message.receive.TcpDownIqWaiterInforGetResult;
import com.jd.platform.sdk.message.receive.TcpDownIqWaitersInforGetResult;
import com.jd.platform.sdk.message.receive.TcpDownMessageAck;
import com.jd.platform.sdk.message.receive.TcpDownMessageChat;
import com.jd.platform.sdk.message.receive.TcpDownMessageChatState;
import com.jd.platform.sdk.message.receive.TcpDownMessageFile;
import com.jd.platform.sdk.message.receive.TcpDownMessageGroupAccept;
import com.jd.platform.sdk.message.receive.TcpDownMessageGroupChat;
import com.jd.platform.sdk.message.receive.TcpDownMessageGroupFile;
import com.jd.platform.sdk.message.receive.TcpDownMessageGroupInvite;
import com.jd.platform.sdk.message.receive.TcpDownMessageWaiterAnswer;
import com.jd.platform.sdk.message.receive.TcpDownMessageWaiterSwitch;
import com.jd.platform.sdk.message.receive.TcpDownPresence;
import com.jd.platform.sdk.message.receive.TcpDownPresenceGroupIn;
import com.jd.platform.sdk.message.receive.TcpDownPresenceGroupKick;
import com.jd.platform.sdk.message.receive.TcpDownPresenceSubscribe;
import com.jd.platform.sdk.message.receive.TcpDownPresenceSubscribed;
import com.jd.platform.sdk.message.receive.TcpDownPresenceUnsubscribed;
import com.jd.platform.sdk.message.receive.TcpDownPresences;

import java.util.HashMap;

/**
 * tcp消息类型
 * 
 * 
 */
public class MessageType
{

	// ////////////////下发包//////////////////
	// 连接成功之后客服登录返回包
	public static final String TCP_DOWN_AUTH_RESULT = "auth_result";
	// 在线状态接收包(客户在线状态会推送过来)
	public static final String TCP_DOWN_PRESENCE = "presence";
	// 服务请示前分配客服
	public static final String TCP_DOWN_MESSAGE_WAITER_SWITCH = "message_waiter_switch";
	// 服务端返回ack信息
	public static final String TCP_DOWN_MESSAGE_ACK = "message_ack";
	// 登录用户详细信息
	public static final String TCP_DOWN_IQ_USER_INFOR_GET_RESULT = "iq_user_info_get_result";
	// 指定客服列表详细信息
	public static final String TCP_DOWN_IQ_WAITERS_INFOR_GET_RESULT = "iq_waiters_info_result";
	// App中客服基本信息
	public static final String TCP_DOWN_IQ_WAITER_INFOR_GET_RESULT = "iq_waiter_info_get_result";
	// 分配客服
	public static final String TCP_DOWN_IQ_WAITER_ASSIGN_RESULT = "iq_waiter_assign_result";
	// 服务请示后客服回复
	public static final String TCP_DOWN_MESSAGE_WAITER_ANSWER = "message_waiter_anwser";
	// 一般的错误信息回复
	public static final String TCP_DOWN_FAILURE = "failure";
	// 普通聊天接收包(客服给用户发消息后服务端推送)
	public static final String TCP_DOWN_MESSAGE_CHAT = "message_chat";
	// 企业开关获取回执
	public static final String TCP_DOWN_IQ_PRODUCT_GET_RESULT = "iep_get_product_result";

	// 评价结果接收包
	public static final String TCP_DOWN_IQ_WAITER_EVALUATION_RESULT = "iq_waiter_evaluate_result";
	// 添加好友
	public static final String TCP_DOWN_IQ_ROSTER_ITERM_SET = "iq_roster_item_set";
	// 添加分组
	public static final String TCP_DOWN_IQ_ROSTER_LABEL_SET = "iq_roster_label_set";
	// 移动好友到指定分组
	public static final String TCP_DOWN_IQ_ROSTER_ITERM_MOVE = "iq_roster_item_move";
	// 删除分组
	public static final String TCP_DOWN_IQ_ROSTER_LABEL_DELETE = "iq_roster_label_delete";

	// 收到文件
	public static final String TCP_DOWN_MESSAGE_FILE = "message_file";

	// 创建群
	public static final String TCP_DOWN_MESSAGE_GROUP_CHAT = "message_group_chat";

	// 收到群文件
	public static final String TCP_DOWN_MESSAGE_GROUP_FILE = "message_group_file";
	// 更新群名字
	public static final String TCP_DOWN_IQ_GROUP_SET = "iq_group_set";
	// 群信息
	public static final String TCP_DOWN_IQ_GROUP_GET_RSULT = "iq_group_get_result";
	// 群成员信息
	public static final String TCP_DOWN_IQ_GROUP_ROSTER_GET_RSULT = "iq_group_roster_get_result";
	// 更新用户离线设置
	public static final String TCP_DOWN_IQ_USER_SETTINGS = "iq_user_settings";
	// 对方正在输入或通知有新的消息到来
	public static final String TCP_DOWN_MESSAGE_CHAT_STATE = "message_chat_state";
	// 在线状态的详细信息
	public static final String TCP_DOWN_PRESENCES = "presences";
	// 获取最近的联系人列表
	public static final String TCP_DOWN_IQ_RECENT_CONTACT_GET_RESULT = "iq_recent_contact_get_result";
	// 通讯录列表
	public static final String TCP_DOWN_IQ_ROSTER_GET_RESULT = "iq_roster_get_result";
	// 对方发来加好友的请求
	public static final String TCP_DOWN_PRESENCE_SUBSCRIBE = "presence_subscribe";
	// 通知对方好友验证成功
	public static final String TCP_DOWN_PRESENCE_SUBSCRIBED = "presence_subscribed";
	// 通知对方好友验证失败
	public static final String TCP_DOWN_PRESENCE_UNSUBSCRIBED = "presence_unsubscribed";
	// 删除一个好友
	public static final String TCP_DOWN_IQ_ROSTER_ITEM_DELETE = "iq_roster_item_delete";
	// 通知加群
	public static final String TCP_DOWN_MESSAGE_GROUP_INVITE = "message_group_invite";
	// 接受加入群的反馈
	public static final String TCP_DOWN_MESSAGE_GROUP_ACCEPT = "message_group_accept";
	// 重命名联系人
	public static final String TCP_DOWN_IQ_GROUP_ROSTER_ITEM_SET = "iq_group_roster_item_set";
	// 加入了一个群
	public static final String TCP_DOWN_PRESENCE_GROUP_IN = "presence_group_in";
	// 踢出一个房间
	public static final String TCP_DOWN_PRESENCE_GROUP_KICK = "presence_group_kick";
	// 删除群
	public static final String TCP_DOWN_IQ_GROUP_DELETE = "iq_group_delete";

	// ////////////////上行包//////////////////
	// 登录包
	public static final String TCP_UP_AUTH = "auth";
	// 服务请示前存离线
	public static final String TCP_UP_MESSAGE_WAITER_CONSULT = "message_waiter_consult";
	// 普通聊天发送包
	public static final String TCP_UP_MESSAGE_CHAT = "message_chat";
	// 收到回执后发送此回执
	public static final String TCP_UP_MESSAGE_RECEIPT = "message_receipt";
	// 订阅客户在线状态
	public static final String TCP_UP_IQ_PRESENCE_GET = "iq_presence_get";
	// 服务请示前获取用户详细信息
	public static final String TCP_UP_IQ_USER_INFOR_GET = "iq_user_info_get";
	// 服务请示前获取客服基本信息
	public static final String TCP_UP_IQ_WAITER_INFOR_GET = "iq_waiter_info_get";
	// 分配客服
	public static final String TCP_UP_IQ_WAITER_ASSIGN = "iq_waiter_assign";
	// 结束会话
	public static final String TCP_UP_IQ_WAITER_EVALUATION = "iq_waiter_evaluate";
	// 通知服务端推送离线消息(新连接建立之后优先发送的第一个消息)
	public static final String TCP_UP_IQ_OFFINE_MESSAGE_PUSH = "iq_offline_message_push";
	// 获取企业开关
	public static final String TCP_UP_IQ_PRODUCT_GET = "iep_get_product";
	// 添加好友
	public static final String TCP_UP_IQ_ROSTER_ITERM_SET = "iq_roster_item_set";
	// 添加分组
	public static final String TCP_UP_IQ_ROSTER_LABEL_SET = "iq_roster_label_set";
	// 移动好友到指定分组
	public static final String TCP_UP_IQ_ROSTER_ITERM_MOVE = "iq_roster_item_move";
	// 删除分组
	public static final String TCP_UP_IQ_ROSTER_LABEL_DELETE = "iq_roster_label_delete";
	// 发送文件
	public static final String TCP_UP_MESSAGE_FILE = "message_file";
	// 创建群
	public static final String TCP_UP_MESSAGE_GROUP_CHAT = "message_group_chat";
	// 发主群文件
	public static final String TCP_UP_MESSAGE_GROUP_FILE = "message_group_file";
	// 更新群名字
	public static final String TCP_UP_IQ_GROUP_SET = "iq_group_set";
	// 获取群信息
	public static final String TCP_UP_IQ_GROUP_GET = "iq_group_get";
	// 获取群成员信息
	public static final String TCP_UP_IQ_GROUP_ROSTER_GET = "iq_group_roster_get";
	// 更新用户离线设置
	public static final String TCP_UP_IQ_USER_SETTINGS = "iq_user_settings";
	// 对方正在输入
	public static final String TCP_UP_MESSAGE_CHAT_STATE = "message_chat_state";
	// 订阅好友状态
	public static final String TCP_UP_PRESENCE = "presence";
	// 获取最近的联系人列表
	public static final String TCP_UP_IQ_RECENT_CONTACT_GET = "iq_recent_contact_get";
	// 获取通讯录
	public static final String TCP_UP_IQ_ROSTER_GET = "iq_roster_get";
	// 订阅某几个人的在线状态
	public static final String TCP_UP_PRESENCE_SUBSCRIBE = "presence_subscribe";
	// 加好友验证成功
	public static final String TCP_UP_PRESENCE_SUBSCRIBED = "presence_subscribed";
	// 加好友验证失败
	public static final String TCP_UP_PRESENCE_UNSUBSCRIBED = "presence_unsubscribed";
	// 退订某几个人的状态（删好友）
	public static final String TCP_UP_PRESENCE_UNSUBSCRIBE = "presence_unsubscribe";
	// 邀请加群
	public static final String TCP_UP_MESSAGE_GROUP_INVITE = "message_group_invite";
	// 同意加群
	public static final String TCP_UP_MESSAGE_GROUP_ACCEPT = "message_group_accept";
	// 从群中退出
	public static final String TCP_UP_PRESENCE_GROUP_OUT = "presence_group_out";
	// 重命名联系人
	public static final String TCP_UP_IQ_GROUP_ROSTER_ITEM_SET = "iq_group_roster_item_set";
	// 加入群
	public static final String TCP_UP_PRESENCE_GROUP_IN = "presence_group_in";
	// 踢出群
	public static final String TCP_UP_PRESENCE_GROUP_KICK = "presence_group_kick";
	// 删除群
	public static final String TCP_UP_IQ_GROUP_DELETE = "iq_group_delete";

	/*
	 * 数据类型转换
	 */
	public static HashMap<String, Class<? extends BaseMessage>> msgTypeClsMap = new HashMap<String, Class<? extends BaseMessage>>();

	/**
	 * Holds IepBaseMessage subclasses keyed by type code, kept apart from msgTypeClsMap; the
	 * static initializer below adds nothing to it.
	 */
	public static HashMap<String, Class<? extends IepBaseMessage>> iepMsgTypeClsMap = new HashMap<String, Class<? extends IepBaseMessage>>();

	/**
	 * Registers each of the 38 down-link constants exactly once, and all 38 strings are distinct,
	 * so no put replaces an earlier one. HashMap.put replaces silently, so a new down-link type
	 * whose string equals an existing key would drop the older class. HashMap.get on a code not
	 * registered here returns null, which callers must handle.
	 */
	static
	{
		// An incoming packet typed auth_result, the login reply after connecting, resolves to
		// TcpDownAuthResult.
		msgTypeClsMap.put(TCP_DOWN_AUTH_RESULT, TcpDownAuthResult.class);
		// The key presence is also the value of TCP_UP_PRESENCE, so looking up the up-link
		// subscribe code returns TcpDownPresence too.
		msgTypeClsMap.put(TCP_DOWN_PRESENCE, TcpDownPresence.class);
		msgTypeClsMap.put(TCP_DOWN_MESSAGE_WAITER_SWITCH,
				TcpDownMessageWaiterSwitch.class);
		msgTypeClsMap.put(TCP_DOWN_MESSAGE_ACK, TcpDownMessageAck.class);
		msgTypeClsMap.put(TCP_DOWN_IQ_USER_INFOR_GET_RESULT,
				TcpDownIqUserInforGetResult.class);
		msgTypeClsMap.put(TCP_DOWN_IQ_WAITERS_INFOR_GET_RESULT,
				TcpDownIqWaitersInforGetResult.class);
		msgTypeClsMap.put(TCP_DOWN_IQ_WAITER_INFOR_GET_RESULT,
				TcpDownIqWaiterInforGetResult.class);
		msgTypeClsMap.put(TCP_DOWN_IQ_WAITER_ASSIGN_RESULT,
				TcpDownIqWaiterAssignResult.class);
		// The key is message_waiter_anwser exactly as spelled in the constant, and lookups match
		// it character for character, so changing that spelling changes which incoming packets
		// reach TcpDownMessageWaiterAnswer.
		msgTypeClsMap.put(TCP_DOWN_MESSAGE_WAITER_ANSWER,
				TcpDownMessageWaiterAnswer.class);
		msgTypeClsMap.put(TCP_DOWN_FAILURE, TcpDownFailure.class);
		// message_chat is also the value of TCP_UP_MESSAGE_CHAT, so looking up the up-link
		// constant yields TcpDownMessageChat as well; the same overlap holds for the roster, file,
		// group, settings, chat-state and subscribe entries below.
		msgTypeClsMap.put(TCP_DOWN_MESSAGE_CHAT, TcpDownMessageChat.class);
		// This code starts with iep_ rather than iq_, yet it is registered here and not in
		// iepMsgTypeClsMap; the map's generic type makes the compiler require
		// TcpDownIqProductGetResult to extend BaseMessage.
		msgTypeClsMap.put(TCP_DOWN_IQ_PRODUCT_GET_RESULT,
				TcpDownIqProductGetResult.class);
		msgTypeClsMap.put(TCP_DOWN_IQ_WAITER_EVALUATION_RESULT,
				TcpDownIqWaiterEvaluationResult.class);
		msgTypeClsMap.put(TCP_DOWN_IQ_ROSTER_ITERM_SET,
				TcpDownIqRosterItemSet.class);
		msgTypeClsMap.put(TCP_DOWN_IQ_ROSTER_LABEL_SET,
				TcpDownIqRosterLabelSet.class);
		msgTypeClsMap.put(TCP_DOWN_IQ_ROSTER_ITERM_MOVE,
				TcpDownIqRosterItemMove.class);
		msgTypeClsMap.put(TCP_DOWN_IQ_ROSTER_LABEL_DELETE,
				TcpDownIqRosterLabelDelete.class);

		// message_file is shared with TCP_UP_MESSAGE_FILE, so a sent-file code and a received-file
		// code resolve to the same class.
		msgTypeClsMap.put(TCP_DOWN_MESSAGE_FILE, TcpDownMessageFile.class);

		// Group creation uses the same string in both directions, so this one entry serves both
		// the up-link and the down-link constant.
		msgTypeClsMap.put(TCP_DOWN_MESSAGE_GROUP_CHAT,
				TcpDownMessageGroupChat.class);

		msgTypeClsMap
				.put(TCP_DOWN_MESSAGE_GROUP_FILE, TcpDownMessageGroupFile.class);

		msgTypeClsMap.put(TCP_DOWN_IQ_GROUP_SET, TcpDownIqGroupSet.class);
		// Only the constant names are spelled RSULT; the strings themselves end in _result like
		// the other replies.
		msgTypeClsMap.put(TCP_DOWN_IQ_GROUP_GET_RSULT,
				TcpDownIqGroupGetResult.class);
		msgTypeClsMap.put(TCP_DOWN_IQ_GROUP_ROSTER_GET_RSULT,
				TcpDownIqGroupRosterGetResult.class);

		// iq_user_settings is the same value for both directions, so an up-link settings code also
		// resolves to TcpDownIqUserSettings.
		msgTypeClsMap.put(TCP_DOWN_IQ_USER_SETTINGS, TcpDownIqUserSettings.class);

		msgTypeClsMap.put(TCP_DOWN_MESSAGE_CHAT_STATE,
				TcpDownMessageChatState.class);
		// presence and presences are separate keys, and the match is exact, so the trailing s
		// alone selects TcpDownPresences instead of TcpDownPresence.
		msgTypeClsMap.put(TCP_DOWN_PRESENCES, TcpDownPresences.class);
		msgTypeClsMap.put(TCP_DOWN_IQ_RECENT_CONTACT_GET_RESULT,
				TcpDownIqRecentContactGetResult.class);
		msgTypeClsMap.put(TCP_DOWN_IQ_ROSTER_GET_RESULT,
				TcpDownIqRosterGetResult.class);
		// Each stage of a friend request has its own key and class: the request, its acceptance
		// and its rejection. The up-link removal code presence_unsubscribe has no down-link entry,
		// so a lookup of it returns null.
		msgTypeClsMap.put(TCP_DOWN_PRESENCE_SUBSCRIBE,
				TcpDownPresenceSubscribe.class);
		msgTypeClsMap.put(TCP_DOWN_PRESENCE_SUBSCRIBED,
				TcpDownPresenceSubscribed.class);

		msgTypeClsMap.put(TCP_DOWN_PRESENCE_UNSUBSCRIBED,
				TcpDownPresenceUnsubscribed.class);
		msgTypeClsMap.put(TCP_DOWN_IQ_ROSTER_ITEM_DELETE,
				TcpDownIqRosterItemDelete.class);

		msgTypeClsMap.put(TCP_DOWN_MESSAGE_GROUP_INVITE,
				TcpDownMessageGroupInvite.class);
		msgTypeClsMap.put(TCP_DOWN_MESSAGE_GROUP_ACCEPT,
				TcpDownMessageGroupAccept.class);
		msgTypeClsMap.put(TCP_DOWN_IQ_GROUP_ROSTER_ITEM_SET,
				TcpDownIqGroupRosterItemSet.class);
		// presence_group_in and presence_group_kick are registered, but the up-link code
		// presence_group_out is not, so a lookup of that code resolves to null.
		msgTypeClsMap
				.put(TCP_DOWN_PRESENCE_GROUP_IN, TcpDownPresenceGroupIn.class);
		msgTypeClsMap.put(TCP_DOWN_PRESENCE_GROUP_KICK,
				TcpDownPresenceGroupKick.class);
		msgTypeClsMap.put(TCP_DOWN_IQ_GROUP_DELETE, TcpDownIqGroupDelete.class);
	}

}
