package com.jd.platform.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jd.platform.sdk.asyncloadbitmap.LoadBitmap;
import com.jd.platform.sdk.config.Constant;
import com.jd.platform.sdk.db.GroupDBHelper;
import com.jd.platform.sdk.handle.packet.SendNotificationBroadcast;
import com.jd.platform.sdk.handle.packet.SendPacket;
import com.jd.platform.sdk.handle.packet.UiPacketReceiverMgr;
import com.jd.platform.sdk.iq.task.ChatListGetInterval;
import com.jd.platform.sdk.iq.task.ChatListInterface;
import com.jd.platform.sdk.iq.task.GroupListGetInterval;
import com.jd.platform.sdk.iq.task.GroupListInterface;
import com.jd.platform.sdk.iq.task.IqGroupDeleteTask;
import com.jd.platform.sdk.iq.task.IqGroupGetTask;
import com.jd.platform.sdk.iq.task.IqGroupRosterGetTask;
import com.jd.platform.sdk.iq.task.IqGroupRosterItermSetTask;
import com.jd.platform.sdk.iq.task.IqGroupSetTask;
import com.jd.platform.sdk.iq.task.IqPresenceGetTask;
import com.jd.platform.sdk.iq.task.IqProductGetTask;
import com.jd.platform.sdk.iq.task.IqRosterItermMoveTask;
import com.jd.platform.sdk.iq.task.IqRosterItermSetTask;
import com.jd.platform.sdk.iq.task.IqRosterLableDeleteTask;
import com.jd.platform.sdk.iq.task.IqRosterLableSetTask;
import com.jd.platform.sdk.iq.task.IqTask;
import com.jd.platform.sdk.iq.task.IqUserInforGetTask;
import com.jd.platform.sdk.iq.task.IqUserSettingsTask;
import com.jd.platform.sdk.iq.task.IqWaiterAssignTask;
import com.jd.platform.sdk.iq.task.IqWaiterEvaluationTask;
import com.jd.platform.sdk.iq.task.IqWaiterInforGetTask;
import com.jd.platform.sdk.iq.task.RosterListGetInterval;
import com.jd.platform.sdk.iq.task.RosterListInterface;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.MessageFactory;
import com.jd.platform.sdk.message.receive.TcpDownMessageWaiterAnswer;
import com.jd.platform.sdk.utils.AESUtils;
import com.jd.platform.sdk.utils.CacheUtils;
import com.jd.platform.sdk.utils.FileUtils;
import com.jd.platform.sdk.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * sdk的外部接口封装,所有的外部调用接口均集中在这里
 * 凡是该接口报出的任何异常,都必须给予处理.
*/
public class JdImSdkWrapper {
    private static Context mAppContext; // 主要用来持有appcontext的引用
                                        // 如果appcontext为空则不被初始化
    private static  String TAG = "JdImSdkWrapper";

    public static boolean isReady(){
        return null != mAppContext;
    }

    public static Context appContext() throws NullPointerException{
        if(null == mAppContext)
            throw new NullPointerException("context is null.");

        return mAppContext;
    }

    /**
     * 必须初始化
     * @param context
     * @throws Exception
     */
    public static void init(Context context) throws Exception{
        Log.d(TAG, "JdImSdkWrapper->init()... ");
        if(null == context)
            throw new NullPointerException("JdImSdkWrapper context is null.");

        mAppContext = context;

        try {
            AppContextSetting.createAppSettingInstance(context);
            AppContextSetting.getInst().init();

            UiPacketReceiverMgr.CreatUiPacketReceiver(context);
            UiPacketReceiverMgr.getInst().registerUiPacketBroadcastReceiver();

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 启动服务
     * @throws Exception
     */
    public static void launcer(String pin,String pwd,String appid) throws Exception{
        Log.d(TAG, "JdImSdkWrapper->launcer(pin: pin) ");

        if(null == mAppContext)
            throw new NullPointerException("context is null.");

        if(TextUtils.isEmpty(pin))  pin = AppContextSetting.getInst().mPin;
        if(TextUtils.isEmpty(pin))  throw new NullPointerException("pin is null.");

        if(TextUtils.isEmpty(appid)) appid = AppContextSetting.getInst().mAid;
        if(TextUtils.isEmpty(appid))  throw new NullPointerException("appid is null.");

        if(Constant.SHOULD_OPEN_PWD_AUTH){
            if(TextUtils.isEmpty(pwd))  pwd = AppContextSetting.getInst().mPwd;
            if(TextUtils.isEmpty(pwd))  throw new NullPointerException("pwd is null.");
        }

        try{
            AppContextSetting.createAppSettingInstance(mAppContext);
            AppContextSetting.getInst().init();
            AppContextSetting.getInst().mPin = pin;
            AppContextSetting.getInst().mPwd = pwd;
            AppContextSetting.getInst().mAppid = appid;

            SharedPreferences settings = mAppContext.getSharedPreferences("jd_im_sdk_client_preferences",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("pin",pin);
            editor.putString("pwd",AESUtils.encryptPassword(pwd));
            editor.putString("appid",appid);
            editor.commit();

            AppContextSetting.getInst().db().updatePinAndPwdForAutoLogin(pin, pwd,appid);
            UiPacketReceiverMgr.CreatUiPacketReceiver(mAppContext);
            UiPacketReceiverMgr.getInst().registerUiPacketBroadcastReceiver();
        }catch (Exception ex){
            throw ex;
        }

        AppContextSetting.getInst().getServiceMgr().startServiceWithPin(pin,pwd,appid);
    }

    public static void clearCache(){
        Log.d(TAG, "ForegroundAppSetting.quit()");

        // 清空所有缓存图片
        FileUtils.removeAllImageCache();
        FileUtils.removeAllAudioFile();
        CacheUtils.clear();
    }

    public static void clearChatMsg(){
        Log.d(TAG, "ForegroundAppSetting.clearChatMsg()");

        // 清除会话信息
        try {
            AppContextSetting.getInst().db().deleteChatMsgCurrentUser(AppContextSetting.getInst().mPin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取未读消息数.
     * @return
     * @throws Exception
     */
    public static int getUnreadMsgNumb() throws Exception{
        Log.d(TAG, "ForegroundAppSetting.getUnreadMsgNumb()");
        return AppContextSetting.getInst().db().getUnreadChatMsgNumber(AppContextSetting.getInst().mPin);
    }

    /**
     * 获取最后一条消息
     * @return  it'll be null or parsedChatItems
     */
    public static Object getLastMsg(){
        Log.d(TAG, " getLastMsg()");
        Object lastMessages = null;

        try {
            lastMessages = AppContextSetting.getInst().db().getLastChatMsg(AppContextSetting.getInst().mPin);
        } catch (Exception e) {
            Log.e(TAG,"获取最新一条消息异常:"+e);
        }
        return lastMessages;
    }

    /**
     * 注销用户，一定要做对应的数据清理
     * @param isNeedSendLogout
     */
    public static void quit(boolean isNeedSendLogout){
        Log.d(TAG, "ForegroundAppSetting.quit()");

        //移除通知
        SendNotificationBroadcast.sendCancleNotify();

        try {
            AppContextSetting.getInst().db().clearAutoLoginInfo();
            if(isNeedSendLogout)
                AppContextSetting.getInst().getServiceMgr().sendOrder(4); // 注销指令
            AppContextSetting.getInst().getServiceMgr().stopService();
            AppContextSetting.getInst().clear();

            UiPacketReceiverMgr.getInst().unregisterUiPacketBroadcastReceiver();
            ChatListGetInterval.getInst().cancelTask();
            RosterListGetInterval.getInst().cancelTask();
            GroupListGetInterval.getInst().cancelTask();
        } catch (Exception e) {

        }

        mAppContext = null;
    }
	
	/**
	 * 发送消息
	 * @param msg
	 * @param isNeedUploadToJss 当需要上传图片或音频的时候传true.
	 * @param listener
	 * @throws
	 */
	public static void sendMessage(BaseMessage msg, boolean isNeedUploadToJss, SendPacket.OnSendResultListner listener) throws Exception{
        SendPacket task = new SendPacket(listener);

        if(isNeedUploadToJss){
            task.sendFile(msg);
        }else{
            task.sendText(msg);
        }
	}
	
	/**
	 * 评价客服: IqWaiterEvaluationTask
	 * @param pid
	 * @param skuId
	 * @param evaluation
	 * @param score
	 * @param toPin
	 * @param listener
	 * @return IqTask
	 * @throws
	 */
	public static IqTask evaluation(String pid,String skuId,String evaluation,
					int score,String toPin,IqTask.OnIqTaskFinishListener listener) throws Exception{
		
		IqWaiterEvaluationTask task = new IqWaiterEvaluationTask(listener);
		task.sendWaiterEvaluationMsg(pid, skuId, evaluation, score, toPin);
		return task;
	}
	
	/**
	 * 取消Iqtask
	 * @param waiterEvaluationTask
	 * @throws 
	 */
	public static void cancleIqTask(IqTask waiterEvaluationTask) throws Exception{
		waiterEvaluationTask.cancelIqTask();
	}
	
	/**
	 * 向平台请求分配客服
	 * @param pid
	 * @param verderId
	 * @param listener
	 * @return IqTask
	 * @throws
	 */
	public static IqTask assignWaiter(String pid,long verderId, IqTask.OnIqTaskFinishListener listener)throws Exception{

		IqWaiterAssignTask task = new IqWaiterAssignTask(listener);
		task.sendAssignWaiterMsg(pid, verderId);
		return task;
	}
	
	/**
	 * 获取最近会话列表
	 * @param usrPin
	 * @param listener
	 * @throws 
	 */
	public static void getChatList(String usrPin, ChatListInterface.OnChatListFinishListener listener) throws Exception{
		
		ChatListInterface task = new ChatListInterface(usrPin, listener);
		task.getChatList();
	}
	
	/**
	 * 获取好友列表
	 * @param usrPin
	 * @param listener
	 * @throws
	 */
	public static void getFriendList(String usrPin, RosterListInterface.OnRosterListFinishListener listener) throws Exception{
		
		RosterListInterface task = new RosterListInterface(usrPin, listener);
		task.getRosterList();
	}
	
	/**
	 * 获取群列表
	 * @param usrPin
	 * @param listener
	 * @throws 
	 */
	public static void getGroupList(String usrPin, GroupListInterface.OnGroupListFinishListener listener) throws Exception{
		
		GroupListInterface task = new GroupListInterface(usrPin, listener);
		task.getRosterList();
	}
	
	/**
	 * 获取一个客服信息
	 * @param toPin
	 * @param listener
	 * @throws
	 */
	public static IqTask getAWaiterInfor(String toPin, IqTask.OnIqTaskFinishListener listener) throws Exception {
		
		IqWaiterInforGetTask task = new IqWaiterInforGetTask(listener);
		task.sendAWaiterInforGetMsg(toPin);
		return task;
	}
	
	/**
	 * 获取多个客服信息
	 * @param listener
	 * @throws
	 */
	public static IqTask getWaitersInfor(ArrayList<String> toPins, IqTask.OnIqTaskFinishListener listener) throws Exception{
		
		IqWaiterInforGetTask task = new IqWaiterInforGetTask(listener);
		task.sendWaitersInforGetMsg(toPins);
		return task;
	}
	
	/**
	 * 获取个人用户信息
	 * @param toPins
	 * @param listener
	 * @throws
	 */
	public static IqTask getUserInfor(ArrayList<String> toPins,IqTask.OnIqTaskFinishListener listener) throws Exception{

		IqUserInforGetTask task = new IqUserInforGetTask(listener);
		task.sendUserInforGetMsg(toPins);
		return task;
	}
	
	/**
	 * 获取商品信息
	 * @param pid
	 * @param listener
	 * @throws
	 */
	public static IqTask getProductInfor(String pid, IqTask.OnIqTaskFinishListener listener) throws Exception{

		IqProductGetTask task = new IqProductGetTask(listener);
		task.sendProductInforGetMsg(pid);
		return task;
	}
	
	/**
	 * 获取多个客服或用户的在线状态
	 * @param listener
	 * @param isCustomerService true为客服,false为普通用户
	 * @param toPins
	 * @throws
	 */
	public static IqTask getStatus(boolean isCustomerService, ArrayList<String> toPins,
			IqTask.OnIqTaskFinishListener listener) throws Exception{
		
		IqPresenceGetTask task = new IqPresenceGetTask(listener);
		task.sendIqPresenceGetMsg(isCustomerService, toPins);
		return task;
	}
	
	/**
	 * 获取一个客服或用户的状态
	 * @param toPin
	 * @param toAppId
	 * @param listener
	 * @throws
	 */
	public static IqTask getAStatus(String toPin,String toAppId,
			IqTask.OnIqTaskFinishListener listener) throws Exception{
		
		IqPresenceGetTask task = new IqPresenceGetTask(listener);
		task.sendIqAPresenceGetMsg(toPin, toAppId);
		return task;
	}


	/**
	 * 修改好友命名
	 * @param toPin
	 * @param toAppId
	 * @param namecard
	 * @param listener
	 * @throws
	 */
	public static IqTask setIqRosterIterm(String toPin, String toAppId, String namecard,
			IqTask.OnIqTaskFinishListener listener) throws Exception{
		
		IqRosterItermSetTask task = new IqRosterItermSetTask(listener);
		task.sendRosterItermSetMsg(toPin, toAppId, namecard);
		return task;
	}
	
	/**
	 * 创建好友分组
	 * @param name
	 * @param listener
	 * @throws
	 */
	public static IqTask setIqRosterLable(String name, IqTask.OnIqTaskFinishListener listener) throws Exception{
		
		IqRosterLableSetTask task = new IqRosterLableSetTask(listener);
		task.sendRosterLableSetMsg(name);
		return task;
	}
	
	/**
	 * 移动好友分组
	 * @param labelId
	 * @param pin
	 * @param appid
	 * @param listener
	 * @throws 
	 */
	public static IqTask moveRosterIterm(int labelId, String pin, String appid, IqTask.OnIqTaskFinishListener listener) throws Exception{
		
		IqRosterItermMoveTask task = new IqRosterItermMoveTask(listener);
		task.sendRosterItermMoveMsg(labelId, pin, appid);
		return task;
	}
	
	/**
	 * 删除好友分组
	 * @param labelId
	 * @param listener
	 * @throws
	 */
	public static IqTask deleteRosterLable(int labelId, IqTask.OnIqTaskFinishListener listener) throws Exception{
		
		IqRosterLableDeleteTask task = new IqRosterLableDeleteTask(listener);
		task.sendRosterLableDeleteMsg(labelId);
		return task;
	}
	
	/**
	 * 更改个人信息
	 * @param signature
	 * @param avatarPre
	 * @param visibility
	 * @param rule
	 * @param blockOutOffMsg
	 * @param listener
	 * @throws
	 */
	public static IqTask changeUserSettings(String signature, String avatarPre, String visibility,
			String rule, boolean blockOutOffMsg,
			IqTask.OnIqTaskFinishListener listener) throws Exception{
		
		IqUserSettingsTask task = new IqUserSettingsTask(listener);
		task.sendUserSettingsMsg(signature, avatarPre, visibility, rule, blockOutOffMsg);
		return task;
	}
	
	/**
	 * 创建新群
	 * @param name
	 * @param kind
	 * @param intro
	 * @param notice
	 * @param approvalRule
	 * @param listener
	 * @throws
	 */
	public static IqTask newGroup(String name, String kind, String intro, String notice, String approvalRule,
			IqTask.OnIqTaskFinishListener listener) throws Exception{
		
		IqGroupSetTask task = new IqGroupSetTask(listener);
		task.sendGroupSetMsg(name, kind, intro, notice, approvalRule);
		return task;
	}
	
	/**
	 * 拉取群列表
	 * @param listener
	 * @throws 
	 */
	public static IqTask getGroup(IqTask.OnIqTaskFinishListener listener) throws Exception{
		
		IqGroupGetTask task = new IqGroupGetTask(listener);
		task.sendGroupGetMsg();
		return task;
	}
	
	/**
	 * 拉取群用户列表
	 * @param gid
	 * @param ver
	 * @param listener
	 * @throws
	 */
	public static IqTask getGroupRoster(String gid, int ver, IqTask.OnIqTaskFinishListener listener) throws Exception{
		
		IqGroupRosterGetTask task = new IqGroupRosterGetTask(listener);
		task.sendGroupRosterGetMsg(gid, ver);
		return task;
	}
	
	/**
	 * 群用户命名
	 * @param gid
	 * @param namecard
	 * @param pin
	 * @param appId
	 * @param listener
	 * @throws 
	 */
	public static IqTask setGroupRosterIterm(String gid, String namecard, String pin, String appId,
			IqTask.OnIqTaskFinishListener listener) throws Exception{
		
		IqGroupRosterItermSetTask task = new IqGroupRosterItermSetTask(listener);
		task.sendGroupRosterItermSetMsg(gid, namecard, pin, appId);
		return task;
	}
	
	/**
	 * 删除群
	 * @param groupid
	 * @param listener
	 * @throws 
	 */
	public static IqTask deleteGroup(String groupid, IqTask.OnIqTaskFinishListener listener)throws Exception{
		
		IqGroupDeleteTask task = new IqGroupDeleteTask(listener);
		task.sendGroupDeleteMsg(groupid);
		return task;
	}

	//===================================================================MESSAGE=====================

	/**
	 * 创建 被请求后开始发送的 会话内容
	 * @param toPin
	 * @param duration
	 * @param kind
	 * @param msgcontent
	 * @return
	 */
	public static BaseMessage createTcpUpWaiterConsult(String toPin, int duration, String kind, String msgcontent){
		return MessageFactory.createTcpUpWaiterConsult(toPin, duration, kind, msgcontent);
	}
	
	/**
	 * 创建 普通的点对点 会话内容
	 * @param toPin
	 * @param toAppid
	 * @param content
	 * @param kind
	 * @param duration
	 * @return
	 */
	public static BaseMessage createTcpUpMessageChat(String toPin, String toAppid, String content, String kind, int duration){
		return MessageFactory.createTcpUpMessageChat(toPin, toAppid, content, kind, duration);
	}
	
	/**
	 * 创建 普通的群聊天
	 * @param toGid
	 * @param toAppId
	 * @param content
	 * @param kind
	 * @param duration
	 * @return
	 */
	public static BaseMessage createTcpUpMessageGroupChat(String toGid, String toAppId, String content, String kind, int duration){
		return MessageFactory.createTcpUpMessageGroupChat(toGid, toAppId, content, kind, duration);
	}
	
	/**
	 * 创建 点对点文件传输
	 * @param toPin
	 * @param toAppId
	 * @param filePath
	 * @param fileSize
	 * @return
	 */
	public static BaseMessage createTcpUpMessageFile(String toPin, String toAppId, String filePath, String fileSize){
		return MessageFactory.createTcpUpMessageFile(toPin, toAppId, filePath, fileSize);
	}
	
	/**
	 * 创建 群文件传送
	 * @param toGid
	 * @param toAppId
	 * @param filePath
	 * @param fileSize
	 * @return
	 */
	public static BaseMessage createTcpUpMessageGroupFile(String toGid, String toAppId, String filePath, String fileSize){
		return MessageFactory.createTcpUpMessageGroupFile(toGid, toAppId, filePath, fileSize);
	}
	
	/**
	 * 创建 下行消息(受到服务器) 消息会话消息中的一条消息
	 * @param duration
	 * @param kind
	 * @param msgcontent
	 * @return
	 */
	public static BaseMessage createTcpDownWaiterAnswer(int duration, String kind, String msgcontent){
		return MessageFactory.createTcpDownWaiterAnswer(duration, kind, msgcontent);
	}
	
	/**
	 * 创建 邀请好友 或自己加群。同一类型的请求可合并。
	 * @param gid
	 * @param kind
	 * @param invitee
	 * @return
	 */
	public static BaseMessage createTcpUpMessageGroupInvite(String gid, String kind, ArrayList<String> invitee){
		return MessageFactory.createTcpUpMessageGroupInvite(gid, kind, invitee);
	}
	
	/**
	 * 创建 用户自己从群里删除
	 * @param gid
	 * @return
	 */
	public static BaseMessage createTcpUpPresenceGroupOut(String gid){
		return MessageFactory.createTcpUpPresenceGroupOut(gid);
	}
	
	/**
	 * 创建 群主管理员权限把用户踢出去群里
	 * @param gid
	 * @param toPin
	 * @param toAppId
	 * @return
	 */
	public static BaseMessage createTcpUpPresenceGroupKick(String gid, String toPin, String toAppId){
		return MessageFactory.createTcpUpPresenceGroupKick(gid, toPin, toAppId);
	}
	
	/**
	 * 创建 加好友协议,允许添加对方为好友，以便收取该好友的在线状态
	 * @param toPin
	 * @param toAppId
	 * @return
	 */
	public static BaseMessage createTcpUpPresenceSubscribe(String toPin, String toAppId){
		return MessageFactory.createTcpUpPresenceSubscribe(toPin, toAppId);
	}
	
	/**
	 * 创建 同意加好友协议
	 * @param toPin
	 * @param toAppId
	 * @return
	 */
	public static BaseMessage createTcpUpPresenceSubscribed(String toPin, String toAppId){
		return MessageFactory.createTcpUpPresenceSubscribed(toPin, toAppId);
	}
	
	/**
	 * 创建 取消订阅请求,双方订阅都设置好状态unavailable
	 * @param toPin
	 * @param toAppId
	 * @param both
	 * @return
	 */
	public static BaseMessage createTcpUpPresenceUnsubscribe(String toPin, String toAppId, boolean both){
		return MessageFactory.createTcpUpPresenceUnsubscribe(toPin, toAppId, both);
	}
	
	/**
	 * 创建 拒绝订阅或取消对方订阅，删除名单
	 * @param toPin
	 * @param toAppId
	 * @return
	 */
	public static BaseMessage createTcpUpPresenceUnsubscribed(String toPin, String toAppId){
		return MessageFactory.createTcpUpPresenceUnsubscribed(toPin, toAppId);
	}
	
	/**
	 * 创建 聊天状态
	 * @param state
	 * @param toPin
	 * @param toAppid
	 * @return
	 */
	public static BaseMessage createTcpUpMessageChatState(String state, String toPin, String toAppid){
		return MessageFactory.createTcpUpMessageChatState(state, toPin, toAppid);
	}

	/**
	 * 获取图片.
     * @param loadPicLocalPath
	 * @param downloadUrl
	 * @param listener
	 */
	public static void loadOrDownLoadBitmap(String loadPicLocalPath,String downloadUrl, LoadBitmap.OnLoadBitmapFinishListner listener ){
        LoadBitmap loadBitmap = new LoadBitmap();
        loadBitmap.loadOrDownLoadBitmap(loadPicLocalPath,downloadUrl,listener);
	}


    //GROUP INTERFACE===========================================================
    /**
     * 根据群ID获取当前群的版本号
     * @param pin
     * @param gid
     * @throws Exception
     */
    public static int getGroupVerDB(String pin, String gid) throws Exception{
        return GroupDBHelper.groupsVerSelected(pin, gid);
    }

    /**
     * 根据群ID获取当前群的信息
     * @param pin
     * @param gid
     * @throws Exception
     */
    public static Object getAGroupDB(String pin, String gid) throws Exception{
        return GroupDBHelper.groupSelected(pin, gid);
    }

    /**
     * 查询当前群的成员的信息
     * @param pin
     * @param gid
     * @return
     * @throws Exception
     */
    public static ArrayList<Object>  groupUsersSelected(String pin, String gid) throws Exception{
        return GroupDBHelper.groupUsersSelected(pin, gid);
    }

    //CHAT  INTERFACE===========================================================

    /**
     * 根据消息ID删除聊天记录
     * @param msg_id
     * @throws Exception
     */
    public static void deleteChatMsg(String msg_id) throws Exception{
        AppContextSetting.getInst().db().deleteChatMsg(msg_id);
    }

    /**
     * 根据PIN选择当前对象用户
     * @param pin
     * @param targetPin
     * @return
     */
    public static Object selectFriendByLabelIdByPin(String pin, String targetPin) throws Exception{
        return AppContextSetting.getInst().db().selectFriendByLabelIdByPin(pin, targetPin);
    }

    /**
     * 根据PIN删除该用户的聊天记录
     * @param pin
     */
    public static void deleteChatMsgCurrentUser(String pin) throws Exception{
        AppContextSetting.getInst().db().deleteChatMsgCurrentUser(pin);
    }

    /**
     * 删除此人与当前账号的记录
     * @param pin
     * @param targetPin
     * @throws Exception
     */
    public static void deleteChatMsgOfAConversation(String pin,String targetPin) throws Exception{
        AppContextSetting.getInst().db().deleteChatMsgOfAConversation(pin, targetPin);
    }

    /**
     * 删除聊天记录表
     * @throws Exception
     */
    public static void deleteChatMsgTable() throws Exception{
        AppContextSetting.getInst().db().deleteChatMsgTable();
    }

    /**
     * 删除该账号下的聊天记录表数据
     * @throws Exception
     */
    public static void deleteChatMsgTable(String pin) throws Exception{
        AppContextSetting.getInst().db().deleteChatMsgTable(pin);
    }

    /**
     * 清空所有的会话列表数据
     * @throws Exception
     */
    public static void deleteTableConversationList() throws Exception{
        AppContextSetting.getInst().db().deleteTableConversationList();
    }

    /**
     * 获取当前PIN（自己）下所有的聊天记录
     * @param pin
     * @return
     * @throws Exception
     */
    public static ArrayList<Object> getChatMsg(String pin) throws Exception{
        return AppContextSetting.getInst().db().getChatMsg(pin);
    }

    /**
     * 获取指定条数
     * @param pin
     * @param targetPin
     * @param startIndex
     * @param size
     * @return
     * @throws Exception
     */
    public static ArrayList<Object> getChatMsgLimit(String pin,String targetPin,int startIndex,int size) throws Exception{
        return AppContextSetting.getInst().db().getChatMsgLimit(pin, targetPin, startIndex, size);
    }

    /**
     * 根据PIN,和此人 的聊天条数
     * @param pin
     * @param targetPin
     * @return
     * @throws Exception
     */
    public static int getChatMsgNumber(String pin,String targetPin) throws Exception{
        return AppContextSetting.getInst().db().getChatMsgNumber(pin, targetPin);
    }

    /**
     * 根据PIN获取一条会话项
     * @param pin
     * @param targetPin
     * @return
     * @throws Exception
     */
    public static Object getConversationItem(String pin,String targetPin) throws Exception{
        return AppContextSetting.getInst().db().getConversationItem(pin, targetPin);
    }

    /**
     * 根据我的PIN获取聊天列表数据
     * @param pin
     * @return
     * @throws Exception
     */
    public static ArrayList<Object> getConversationList(String pin) throws Exception{
        return AppContextSetting.getInst().db().getConversationList(pin);
    }

    /**
     * 获取一个聊天窗口的昵称
     * @param pin
     * @param targetPin
     * @return
     * @throws Exception
     */
    public static String getConversationNickname(String pin,String targetPin) throws Exception{
        return AppContextSetting.getInst().db().getConversationNickname(pin, targetPin);
    }

    /**
     * 获取上一条下行数据
     * @param pin
     * @return
     * @throws Exception
     */
    public static TcpDownMessageWaiterAnswer getLastChatDownMsg(String pin) throws Exception{
        return AppContextSetting.getInst().db().getLastChatDownMsg(pin);
    }

    /**
     * 获取最后一条聊天消息
     * @param pin
     * @return
     * @throws Exception
     */
    public static Object getLastChatMsg(String pin) throws Exception{
        return AppContextSetting.getInst().db().getLastChatMsg(pin);
    }
    /**
     * 获取最近的一条聊天消息
     * @param pin
     * @return
     * @throws Exception
     */
    public static Object getRecentChatMsg(String pin, String targetPin) throws Exception{
        return AppContextSetting.getInst().db().getRecentChatMsg(pin, targetPin);
    }

    /**
     * 获取未读聊天消息的条数
     * @param pin
     * @return
     * @throws Exception
     */
    public static int getUnreadChatMsgNumber(String pin) throws Exception{
        return AppContextSetting.getInst().db().getUnreadChatMsgNumber(pin);
    }

    /**
     * 获取未读聊天消息的条数，根据当前会话列表
     * @param pin
     * @param targetPin
     * @return
     * @throws Exception
     */
    public static int getUnreadChatMsgNumber_chatList(String pin,String targetPin) throws Exception{
        return AppContextSetting.getInst().db().getUnreadChatMsgNumber_chatList(pin, targetPin);
    }

    /**
     * 返回有未读信息的用户列表的LIST集合
     * @param pin
     * @return
     * @throws Exception
     */
    public static List<String> getUnreadChatMsgUserList(String pin) throws Exception{
        return AppContextSetting.getInst().db().getUnreadChatMsgUserList(pin);
    }

    /**
     * 更新聊天消息未读状态信息
     * @param pin
     * @param targetPin
     * @throws Exception
     */
    public static void updateChatMsgUnreadStatetoReadState(String pin ,String targetPin) throws Exception{
        AppContextSetting.getInst().db().updateChatMsgUnreadStatetoReadState(pin, targetPin);
    }

    /**
     * 判断是否存在该会话项
     * @param pin
     * @param targetPin
     * @return
     * @throws Exception
     */
    public static  boolean isHasConversationItem(String pin,String targetPin) throws Exception{
        return AppContextSetting.getInst().db().isHasConversationItem(pin, targetPin);
    }

    /**
     * 根据PIN设置那一个聊天 展示
     * @param pin
     * @param targetPin
     * @param isShow
     * @throws Exception
     */
    public static  void setConversationItemIsShow(String pin,String targetPin,int isShow) throws Exception{
        AppContextSetting.getInst().db().setConversationItemIsShow(pin, targetPin, isShow);
    }

    /**
     * 更新本地消息信息
     * @param msg_id
     * @param entity
     * @throws Exception
     */
    public static  void updateChatMsg(String msg_id, Object entity) throws Exception{
        AppContextSetting.getInst().db().updateChatMsg(msg_id, entity);
    }

    /**
     * 更新未发送的消息列表
     * @param pin
     * @param targetPin
     * @throws Exception
     */
    public static  void updateProgressToSendFailChatMsg(String pin,String targetPin) throws Exception{
        AppContextSetting.getInst().db().updateProgressToSendFailChatMsg(pin, targetPin);
    }


    //  FRIEND INTERFACE===========================================================

    /**
     * 删除此人好友
     * @param pin
     * @param fpin
     */
    public static void deleteFriend(String pin, String fpin) throws Exception{
        AppContextSetting.getInst().db().friendListDelete(pin,fpin);
    }

    /**
     * 添加好友进入本地DB数据库
     * @param pin
     * @param fpin
     * @param fappid
     */
    public static  void addFriend(String pin,String fpin, String fappid) throws Exception{
        AppContextSetting.getInst().db().friendListItemSave(pin, fpin, fappid);
    }


    //GROUP INTERFACE========================================================
    /**
     * 删除群中此人
     * @param pin
     * @param gid
     * @param groupMemberpin
     */
    public static void  kickOutGroupFriend(String pin, String gid, String groupMemberpin) throws Exception{
        GroupDBHelper.groupUserDelete(pin, gid, groupMemberpin);
    }


    /**
     * 删除传入的GID对应的群和群中成员
     * @param pin
     * @param gid
     */
    public static  void deleteGroupAndUserofDB(String pin, String gid) throws Exception{
        GroupDBHelper.groupDelete(pin, gid);
        GroupDBHelper.groupUsersDelete(pin, gid);
    }

    public static  void saveOrUpdateConversationListItemChat(String pin,Object item) throws Exception{
        AppContextSetting.getInst().db().saveOrUpdateConversationListItemChat(pin, item);
    }

    /**
     * 根据PIN更新会话列表中的数据信息
     * @param pin
     * @param item
     */
    public static  void updateConversationItemStatus(String pin, Object item) throws Exception{
        AppContextSetting.getInst().db().updateConversationItemStatus(pin, item);
    }

    /**
     * 根据PIN更新会话列表中的数据信息
     * @param pin
     * @param targetPin
     * @param dateTime
     * @param kind
     * @param appid
     */
    public static  void updateConversationItemDateTime(String pin, String targetPin, String dateTime, String kind, String appid) throws Exception{
        AppContextSetting.getInst().db().updateConversationItemDateTime(pin, targetPin, dateTime, kind, appid);
    }

    public static List<String> friendListLabelsSelect(String pin) throws Exception{
        return AppContextSetting.getInst().db().friendListLabelsSelect(pin);
    }

    public static int friendListLabelIdSelect(String labelName, String pin) throws Exception{
        return AppContextSetting.getInst().db().friendListLabelIdSelect(labelName, pin);
    }

    public static int selectFriendCountByLabelId(int labelId, String pin) throws Exception{
        return AppContextSetting.getInst().db().selectFriendCountByLabelId(labelId, pin);
    }

    public static int selectFriendOnlineCountByLabelId(int labelId, String pin) throws Exception{
        return AppContextSetting.getInst().db().selectFriendOnlineCountByLabelId(labelId, pin);
    }


    public static void saveOrUpdateConversationListItemDateTime(String pin,String opid,String msgTime, String chatkind, String peerapp) throws Exception{
        AppContextSetting.getInst().db().saveOrUpdateConversationListItemDateTime(pin, opid, msgTime, chatkind, peerapp);
    }

    public static String friendListLabelnameSelect(int labelId, String pin) throws Exception{
        return AppContextSetting.getInst().db().friendListLabelnameSelect(labelId, pin);
    }

}
