/*
 * Builds and parses the chat protocol messages exchanged with the server. Incoming JSON goes
 * through toMessage, which picks the long-connection or short-connection path. Each path parses
 * once into a generic message to read its type, looks that type up in a MessageType map, and
 * parses again into the registered subclass. Outgoing requests come from static create methods:
 * most read the current aid, pin and appid from the AppContextSetting singleton, fill a
 * request-specific Body, and return null when an input check fails or construction throws. Auth
 * tokens come from AES-encrypting the password with a key from JDToolkit, and message ids from an
 * MD5 of a random UUID plus the current time.
 */
package com.jd.platform.sdk.message;

import android.text.TextUtils;
import android.util.Log;

import com.jd.platform.sdk.AppContextSetting;
import com.jd.platform.sdk.json.JSONArrayPoxy;
import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.receive.TcpDownMessageWaiterAnswer;
import com.jd.platform.sdk.message.request.TcpUpAuth;
import com.jd.platform.sdk.message.request.TcpUpIqGroupDelete;
import com.jd.platform.sdk.message.request.TcpUpIqGroupGet;
import com.jd.platform.sdk.message.request.TcpUpIqGroupRosterGet;
import com.jd.platform.sdk.message.request.TcpUpIqGroupRosterItermSet;
import com.jd.platform.sdk.message.request.TcpUpIqGroupSet;
import com.jd.platform.sdk.message.request.TcpUpIqOfflineMessagePush;
import com.jd.platform.sdk.message.request.TcpUpIqPreseceGet;
import com.jd.platform.sdk.message.request.TcpUpIqProductGet;
import com.jd.platform.sdk.message.request.TcpUpIqRecentContactGet;
import com.jd.platform.sdk.message.request.TcpUpIqRosterGet;
import com.jd.platform.sdk.message.request.TcpUpIqRosterItemMove;
import com.jd.platform.sdk.message.request.TcpUpIqRosterItemSet;
import com.jd.platform.sdk.message.request.TcpUpIqRosterLabelDelete;
import com.jd.platform.sdk.message.request.TcpUpIqRosterLabelSet;
import com.jd.platform.sdk.message.request.TcpUpIqUserInforGet;
import com.jd.platform.sdk.message.request.TcpUpIqUserSettings;
import com.jd.platform.sdk.message.request.TcpUpIqWaiterAssign;
import com.jd.platform.sdk.message.request.TcpUpIqWaiterEvaluate;
import com.jd.platform.sdk.message.request.TcpUpIqWaiterInforGet;
import com.jd.platform.sdk.message.request.TcpUpMessageChat;
import com.jd.platform.sdk.message.request.TcpUpMessageChatState;
import com.jd.platform.sdk.message.request.TcpUpMessageFile;
import com.jd.platform.sdk.message.request.TcpUpMessageGroupAccept;
import com.jd.platform.sdk.message.request.TcpUpMessageGroupChat;
import com.jd.platform.sdk.message.request.TcpUpMessageGroupFile;
import com.jd.platform.sdk.message.request.TcpUpMessageGroupInvite;
import com.jd.platform.sdk.message.request.TcpUpMessageReceipt;
import com.jd.platform.sdk.message.request.TcpUpMessageWaiterConsult;
import com.jd.platform.sdk.message.request.TcpUpPresence;
import com.jd.platform.sdk.message.request.TcpUpPresenceGroupIn;
import com.jd.platform.sdk.message.request.TcpUpPresenceGroupKick;
import com.jd.platform.sdk.message.request.TcpUpPresenceGroupOut;
import com.jd.platform.sdk.message.request.TcpUpPresenceSubscribe;
import com.jd.platform.sdk.message.request.TcpUpPresenceSubscribed;
import com.jd.platform.sdk.message.request.TcpUpPresenceUnsubscribe;
import com.jd.platform.sdk.message.request.TcpUpPresenceUnsubscribed;
import com.jd.platform.sdk.utils.AESUtils;
import com.jd.platform.sdk.utils.JDToolkit;
import com.jd.platform.sdk.utils.Md5Encrypt;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * ClassName   : MessageFactory
 * Description : 消息协议对象创建工厂类.
 */
public class MessageFactory {

    /**
     * Log tag set to the fully qualified class name; used by createToken and
     * createTcpUpIqGroupSet, while the other builders print stack traces instead.
     */
    private static final String TAG = MessageFactory.class.getName();

    /**
     * Private so the class is only used through its static methods.
     */
    private MessageFactory() {
    }

    /**
     * 将对象转换为Json字符串.
     *
     * @param msg
     * @return
     * @throws Exception
     */
    public static String toJson(Object msg) throws Exception {
        // A null argument gives a null result rather than an exception. Any non-null argument is
        // cast to BaseMessage, so an object of another type raises ClassCastException to the
        // caller.
        String r = null;
        if (null != msg) {
            BaseMessage m = (BaseMessage) msg;
            JSONObjectProxy obj = m.toJson();
            r = obj.toString();
            // An empty serialisation counts as a failure and is thrown, so a non-null input never
            // returns an empty string.
            if (TextUtils.isEmpty(r)) {
                throw new Exception("toJson 异常");
            }
        }
        return r;
    }

    /**
     * 将json字符串转化为对象.
     *
     * @param r       json字符串
     * @param isTcpIp true : tcpip长连接; false : http短连接
     * @return BaseMessage or IepBaseMessage
     * @throws Exception
     */
    public static Object toMessage(String r, boolean isTcpIp) throws Exception {
        Object msg = null;
        // The flag chooses both the parser and the result type: BaseMessage for the long
        // connection, IepBaseMessage for the short one. Either path returns null for a type
        // missing from its map.
        if (isTcpIp) {
            msg = toSocketMessage(r);
        } else {
            msg = toHttpMessage(r);
        }
        return msg;
    }

    /**
     * 将json数组转为某个对象列表.
     *
     * @param r
     * @param classOfT
     * @return
     * @throws Exception
     */
    public static <T> List<T> toListMessage(String r, Class<T> classOfT)
            throws Exception {
        // An empty JSON array gives an empty list; the loop bound is read from the array on each
        // pass.
        List<T> list = new ArrayList<T>();
        JSONArrayPoxy array = new JSONArrayPoxy(r);
        for (int i = 0; i < array.length(); i++) {
            // classOfT is instantiated on every check only to test its kind, so it needs an
            // accessible no-argument constructor; new String() passes the String test. Element
            // types that are neither String nor BaseMessage are skipped silently, so the list can
            // be shorter than the array.
            if (classOfT.newInstance() instanceof String) {
                list.add((T) array.getString(i));
            } else if (classOfT.newInstance() instanceof BaseMessage) {
                JSONObjectProxy obj = array.getJSONObject(i);
                BaseMessage msg = toSocketMessage(obj.toString());
                list.add((T) msg);
            }
        }
        return list;
    }

    /**
     * TCPIP长连接消息对象生成.
     *
     * @param r
     * @return BaseMessage, null if the type is not registered
     * @throws Exception
     */
    public static BaseMessage toSocketMessage(String r) throws Exception {
        BaseMessage submsg = null;
        // The first parse with the base class only serves to read the type field that selects the
        // concrete class; its result is kept as a fallback.
        BaseMessage msg = new BaseMessage().parse(r);
        Class<? extends BaseMessage> cl = MessageType.msgTypeClsMap
                .get(msg.type);
        // If msg.type maps to a subclass, a fresh instance parses the same string a second time.
        // If the type has no entry, the method returns null even though the base parse succeeded.
        if (null != cl) {
            submsg = cl.newInstance().parse(r);
            // When the subclass parse yields null, the generic base message is returned instead,
            // so a registered type does not produce null at this step.
            if (null == submsg) {
                submsg = msg;
            }
        }
        return submsg;
    }

    /**
     * HTTP短连接消息对象生成
     *
     * @param r
     * @return IepBaseMessage, null if the type is not registered
     * @throws Exception
     */
    public static IepBaseMessage toHttpMessage(String r) throws Exception {
        IepBaseMessage submsg = null;
        // Same two-step parse as toSocketMessage, but using the short-connection map and
        // IepBaseMessage types.
        IepBaseMessage msg = new IepBaseMessage().parse(r);
        Class<? extends IepBaseMessage> cl = MessageType.iepMsgTypeClsMap
                .get(msg.type);
        if (null != cl) {
            submsg = cl.newInstance().parse(r);
            if (null == submsg) {
                submsg = msg;
            }
        }
        return submsg;
    }

    /**
     * 创建本地消息.
     *
     * @param code
     * @param msg
     * @param dataMap
     * @return LocalMessage
     */
    public static LocalMessage creatLocalMessage(int code, String msg,
                                                 HashMap<String, Object> dataMap) {
        // Wraps a result code, text and data map in a LocalMessage; no argument is validated or
        // copied here.
        LocalMessage lmsg = new LocalMessage(code, msg, dataMap);
        return lmsg;
    }

    /**
     * 创建用户权限认证请求
     *
     * @param userPin
     * @param userAppid
     * @param userPwd
     * @param deviceId
     * @return
     */
    public static BaseMessage createTcpUpAuth(String userPin, String userAppid,
                                              String userPwd, String deviceId) {
        BaseMessage msg = null;
        // A null or empty password is replaced by a fixed placeholder before token creation, so
        // createToken never receives an empty value from this method.
        if (TextUtils.isEmpty(userPwd)) {
            userPwd = "pw";
        }
        // The body is built even when userPin is empty. Its token is null if encryption failed
        // inside createToken.
        TcpUpAuth.Body body = new TcpUpAuth.Body(createToken(userPwd), "1",
                "chat", deviceId);
        // Without a pin the method returns null. The first argument is null, unlike later builders
        // that pass the session aid, and userAppid fills both the sender and the target app
        // positions.
        if (!TextUtils.isEmpty(userPin))
            msg = new TcpUpAuth(null, userPin, userAppid, userAppid, body);
        return msg;
    }

    /**
     * 创建用户心跳包.
     *
     * @param userPin
     * @param userAppid
     * @param aid
     * @return BaseMessage:TcpUpPresence
     */
    public static BaseMessage createTcpUpHearbeat(String userPin,
                                                  String userAppid, String aid) {
        BaseMessage msg = null;
        // The heartbeat and offline builders take pin and aid as arguments instead of reading
        // AppContextSetting. Both values must be non-empty, otherwise null is returned.
        if (!TextUtils.isEmpty(userPin) && !TextUtils.isEmpty(aid)) {
            // The fixed second body value is what separates this heartbeat from the presence built
            // by createTcpUpOffine, which otherwise has the same shape. The status text is null
            // here.
            TcpUpPresence.Body body = new TcpUpPresence.Body("chat", "hb", null);
            msg = new TcpUpPresence(aid, userPin, userAppid, userAppid, body);
        }
        return msg;
    }

    /**
     * 获取最近会话列表.
     *
     * @return BaseMessage
     */
    public static BaseMessage createTcpUpGetChatList() {
        BaseMessage msg = null;
        try {
            // Pattern shared by the session-based builders: read aid, pin and appid from the
            // singleton, use the user's own appid as the target app, and turn any exception into a
            // printed stack trace and a null return.
            AppContextSetting asc = AppContextSetting.getInst();
            if (null != asc) {
                // The three body arguments are constants, so every call sends the same body
                // values.
                TcpUpIqRecentContactGet.Body b = new TcpUpIqRecentContactGet.Body(
                        1, 50, true);
                msg = new TcpUpIqRecentContactGet(asc.mAid, asc.mPin,
                        asc.mAppid, asc.mAppid, b);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 向服务器请求用户详细信息.
     *
     * @param users
     * @return BaseMessage
     */
    public static BaseMessage createTcpUpGetUserInfor(ArrayList<String> users) {
        BaseMessage msg = null;
        try {
            AppContextSetting asc = AppContextSetting.getInst();
            // A null user list or a missing session gives null, while an empty list still produces
            // a request.
            if (null != asc && null != users) {
                TcpUpIqUserInforGet.Body b = new TcpUpIqUserInforGet.Body(users);
                msg = new TcpUpIqUserInforGet(asc.mAid, asc.mPin, asc.mAppid,
                        asc.mAppid, b);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 向服务器获取商品信息.
     *
     * @param pid
     * @return BaseMessage
     */
    public static BaseMessage createTcpUpGetProduct(String pid) {
        BaseMessage msg = null;
        try {
            AppContextSetting asc = AppContextSetting.getInst();
            // Both a session and a non-empty product id are required; otherwise null is returned.
            if (null != asc && !TextUtils.isEmpty(pid)) {
                TcpUpIqProductGet.Body b = new TcpUpIqProductGet.Body(pid);
                msg = new TcpUpIqProductGet(asc.mAid, asc.mPin, asc.mAppid,
                        asc.mAppid, b);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 向服务器请求一个客服详细信息.
     *
     * @param toPin
     * @return BaseMessage
     */
    public static BaseMessage createTcpUpGetAWaiterInfor(String toPin) {
        BaseMessage msg = null;
        try {
            AppContextSetting asc = AppContextSetting.getInst();
            if (null != asc) {
                // The single-waiter lookup sends no body. The waiter pin is the target, and a
                // fixed literal replaces the user's appid as the target app.
                msg = new TcpUpIqWaiterInforGet(asc.mAid, asc.mPin,
                        asc.mAppid, toPin, "chat.jd.com", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 向服务器请求多个客服详细信息.
     *
     * @param pins
     * @return BaseMessage
     */
    public static BaseMessage createTcpUpGetWaitersInfor(ArrayList<String> pins) {
        BaseMessage msg = null;
        try {
            AppContextSetting asc = AppContextSetting.getInst();
            if (null != asc) {
                // Unlike the single form, the pins travel in the body and the target is a fixed
                // literal string. A null list is not checked and is passed straight to the body.
                TcpUpIqWaiterInforGet.Body b = new TcpUpIqWaiterInforGet.Body(
                        pins);
                msg = new TcpUpIqWaiterInforGet(asc.mAid, asc.mPin,
                        asc.mAppid, "@im.jd.com", "chat.jd.com", b);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 转接客服请求.
     *
     * @param pid
     * @param verderId
     * @return BaseMessage
     */
    public static BaseMessage createTcpUpAssignWaiter(String pid, long verderId) {
        BaseMessage msg = null;
        try {
            AppContextSetting asc = AppContextSetting.getInst();
            if (null != asc) {
                // The third body value is always null here; pid and verderId are passed as given.
                TcpUpIqWaiterAssign.Body b = new TcpUpIqWaiterAssign.Body(pid,
                        verderId, null);
                msg = new TcpUpIqWaiterAssign(asc.mAid, asc.mPin, asc.mAppid,
                        asc.mAppid, b);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 客服评价上报服务器.
     *
     * @param toPin
     * @param pid
     * @param skuId
     * @param evaluation
     * @param score
     * @return BaseMessage
     */
    public static BaseMessage createTcpUpWaiterEvaluation(String toPin,
                                                          String pid, String skuId, String evaluation, int score) {
        BaseMessage msg = null;
        try {
            AppContextSetting asc = AppContextSetting.getInst();
            if (null != asc) {
                // score goes into the body unchanged, with no range check; evaluation and skuId
                // are not checked either.
                TcpUpIqWaiterEvaluate.Body b = new TcpUpIqWaiterEvaluate.Body(
                        pid, skuId, evaluation, score);
                // The evaluation is addressed to the waiter pin, with the same fixed target app as
                // the waiter-info lookup.
                msg = new TcpUpIqWaiterEvaluate(asc.mAid, asc.mPin, asc.mAppid,
                        toPin, "chat.jd.com", b);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 创建用户下线消息.
     *
     * @param userPin
     * @param userAppid
     * @param aid
     * @return BaseMessage TcpUpPresence
     */
    public static BaseMessage createTcpUpOffine(String userPin,
                                                String userAppid, String aid) {
        BaseMessage msg = null;
        // Same preconditions as the heartbeat: a non-empty pin and aid, otherwise null.
        if (!TextUtils.isEmpty(userPin) && !TextUtils.isEmpty(aid)) {
            // Differs from the heartbeat only in its show value and in carrying a status text.
            TcpUpPresence.Body body = new TcpUpPresence.Body("chat", "of", "下线");
            msg = new TcpUpPresence(aid, userPin, userAppid, userAppid, body);
        }
        return msg;
    }

    /**
     * 创建用户消息转接咨询消息.
     *
     * @param toPin
     * @param duration
     * @param kind
     * @param msgcontent
     * @return BaseMessage TcpUpMessageWaiterConsult
     */
    public static BaseMessage createTcpUpWaiterConsult(String toPin,
                                                       int duration, String kind, String msgcontent) {
        BaseMessage msg = null;
        try {
            // Only toPin is checked here. If getInst returns null, the field access throws, the
            // catch prints it and null is returned.
            AppContextSetting asc = AppContextSetting.getInst();
            if (!TextUtils.isEmpty(toPin)) {
                // The content string is wrapped in Ctt and then in a Body with kind and duration;
                // the fourth body value is null.
                TcpUpMessageWaiterConsult.Ctt c = new TcpUpMessageWaiterConsult.Ctt(
                        msgcontent);
                TcpUpMessageWaiterConsult.Body b = new TcpUpMessageWaiterConsult.Body(
                        c, kind, duration, null);
                msg = new TcpUpMessageWaiterConsult(asc.mAid, asc.mPin,
                        asc.mAppid, toPin, "chat.jd.com", b);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 创建Chat消息对象.
     *
     * @param to
     * @param toAppId
     * @param content
     * @param kind
     * @param duration
     * @return BaseMessage TcpUpMessageChat
     */
    public static BaseMessage createTcpUpMessageChat(String to,
                                                     String toAppId, String content, String kind,
                                                     int duration) {
        BaseMessage msg = null;
        try {
            AppContextSetting asc = AppContextSetting.getInst();
            // The recipient must be non-empty. Content, kind and duration go into the body
            // unchecked, and toAppId is used as given even when null.
            if (!TextUtils.isEmpty(to)) {
                TcpUpMessageChat.Body body = new TcpUpMessageChat.Body(content,
                        kind, duration);
                msg = new TcpUpMessageChat(asc.mAid, asc.mPin, asc.mAppid, to,
                        toAppId, body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 创建群消息对象.
     *
     * @param to
     * @param toAppId
     * @param content
     * @param kind
     * @param duration
     * @return
     */
    public static BaseMessage createTcpUpMessageGroupChat(String to,
                                                          String toAppId, String content, String kind,
                                                          int duration) {
        BaseMessage msg = null;
        try {
            AppContextSetting asc = AppContextSetting.getInst();
            if (!TextUtils.isEmpty(to)) {
                // The group id is both the message target and a body field, so to must hold the
                // gid.
                TcpUpMessageGroupChat.Body body = new TcpUpMessageGroupChat.Body(
                        to, content, kind, duration);
                msg = new TcpUpMessageGroupChat(asc.mAid, asc.mPin, asc.mAppid,
                        to, toAppId, body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 创建发送文件消息体.
     *
     * @param to
     * @param toAppId
     * @param filePath
     * @param fileSize
     * @return
     */
    public static BaseMessage createTcpUpMessageFile(String to,
                                                     String toAppId, String filePath, String fileSize) {
        BaseMessage msg = null;
        try {
            AppContextSetting asc = AppContextSetting.getInst();
            if (!TextUtils.isEmpty(to)) {
                // Only the path and size are set; the four remaining body values are null.
                TcpUpMessageFile.Body body = new TcpUpMessageFile.Body(filePath,
                        fileSize, null, null, null, null);
                msg = new TcpUpMessageFile(asc.mAid, asc.mPin,
                        asc.mAppid, to, toAppId, body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 创建发送群文件消息体.
     *
     * @param gid
     * @param toAppId
     * @param filePath
     * @param fileSize
     * @return
     */
    public static BaseMessage createTcpUpMessageGroupFile(String gid, String toAppId, String filePath, String fileSize) {
        BaseMessage msg = null;
        try {
            AppContextSetting asc = AppContextSetting.getInst();
            if (!TextUtils.isEmpty(gid)) {
                // Group-file counterpart: gid is the target and the first body value, and the four
                // trailing body values are null.
                TcpUpMessageGroupFile.Body body = new TcpUpMessageGroupFile.Body(gid, filePath, fileSize, null, null, null, null);
                msg = new TcpUpMessageGroupFile(asc.mAid, asc.mPin, asc.mAppid, gid, toAppId, body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 创建客服接收本地接受消息体.
     *
     * @param duration
     * @param kind
     * @param msgcontent
     * @return BaseMessage TcpDownMessageWaiterAnswer
     */
    public static BaseMessage createTcpDownWaiterAnswer(int duration,
                                                        String kind, String msgcontent) {
        BaseMessage msg = null;
        try {
            AppContextSetting asc = AppContextSetting.getInst();
            // No input is checked, and the consult Ctt and Body types are reused for this answer.
            // The constructor receives null as its second and third arguments and the user's pin
            // and appid as its fourth and fifth.
            TcpUpMessageWaiterConsult.Ctt c = new TcpUpMessageWaiterConsult.Ctt(
                    msgcontent);
            TcpUpMessageWaiterConsult.Body b = new TcpUpMessageWaiterConsult.Body(
                    c, kind, duration, null);
            msg = new TcpDownMessageWaiterAnswer(asc.mAid, null, null,
                    asc.mPin, asc.mAppid, b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 创建获取用户再线状体消息对象.
     *
     * @return BaseMessage TcpUpIqPreseceGet
     */
    public static BaseMessage createTcpUpIqPresenceGet(boolean isWaiter,
                                                       ArrayList<String> to) {
        BaseMessage msg = null;
        try {
            // A null or empty list returns null before the session is read.
            if (to != null && to.size() > 0) {
                AppContextSetting asc = AppContextSetting.getInst();
                TcpUpIqPreseceGet.Body body = new TcpUpIqPreseceGet.Body(to);
                String mAppId;
                // isWaiter chooses the target app: a fixed literal for waiters, the user's own
                // appid otherwise. The target itself is a fixed literal string, and the pins go in
                // the body.
                if (isWaiter) {
                    mAppId = "chat.jd.com";
                } else {
                    mAppId = asc.mAppid;
                }
                msg = new TcpUpIqPreseceGet(asc.mAid, asc.mPin, asc.mAppid,
                        "@im.jd.com", mAppId, body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 创建获取用户再线状体消息对象.
     *
     * @param to
     * @param toJdApp
     * @return
     */
    public static BaseMessage createTcpUpIqAPresenceGet(String to, String toJdApp) {
        BaseMessage msg = null;
        try {
            AppContextSetting asc = AppContextSetting.getInst();
            // Single-user variant with no input check and no body; to and toJdApp are used
            // directly as the target and the target app.
            msg = new TcpUpIqPreseceGet(asc.mAid, asc.mPin, asc.mAppid,
                    to, toJdApp, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 生成消息ID：UUID加当前时间戳的MD5
     *
     * @return
     */
    public static String creatMsgId() {
        String r;
        // A 36-character random UUID loses its four dashes to become 32 hex characters, then the
        // current epoch millisecond count is appended to form the digest input.
        String uuidv4 = UUID.randomUUID().toString().replace("-", "");
        String ts = uuidv4 + new Date().getTime();
        // Two calls in the same millisecond still differ because each uses a new random UUID.
        r = Md5Encrypt.md5(ts);
        return r;
    }

    /**
     * 根据用户的密码生成token信息，用于接口用户鉴权
     *
     * @param passWord
     * @return
     */
    public static String createToken(String passWord) {
        String token = null;
        try {
            // The key is fetched from JDToolkit on each call. A failure in getting it or in
            // encrypting is logged without the exception, and null is returned; createTcpUpAuth
            // then places that null in the auth body.
            String key = JDToolkit.getKey();
            token = AESUtils.encrypt(passWord, key);
        } catch (Exception e) {
            Log.e(TAG, "createToken wrong");
        }
        return token;
    }

    /**
     * 创建回执消息
     * @param msg
     * @return
     */
    public static BaseMessage createTcpUpReceipt(BaseMessage msg) {
        BaseMessage msgReceipt = null;
        try {
            AppContextSetting asc = AppContextSetting.getInst();
            // The receipt goes back to the sender of the given message, copying its from pin, from
            // app, message id and group id. A null msg or a null from field throws inside the try,
            // and the method returns null.
            msgReceipt = new TcpUpMessageReceipt(asc.mAid, asc.mPin,
                    asc.mAppid, msg.from.pin, msg.from.app, msg.mid, msg.gid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgReceipt;

    }

    /*
     * 请求服务器离线消息
     */
    public static TcpUpIqOfflineMessagePush createTcpUpOfflineMesssagePush() {
        TcpUpIqOfflineMessagePush msg = null;
        try {
            // Carries no body, only the session addressing with the user's own appid as the
            // target; the return type is the concrete request class.
            AppContextSetting asc = AppContextSetting.getInst();
            msg = new TcpUpIqOfflineMessagePush(asc.mAid, asc.mPin,
                    asc.mAppid, asc.mAppid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return msg;
    }

    /*
     * 创建群设置IQ消息
     */
    public static BaseMessage createTcpUpIqGroupSet(String gid, String name, int max, String kind, String intro,
                                                    String notice, String owner, String approvalRule) {
        BaseMessage msg = null;
        try {
            AppContextSetting asc = AppContextSetting.getInst();
            // All eight values go into the body unchecked, and the request is addressed to the
            // user's own appid.
            TcpUpIqGroupSet.Body body = new TcpUpIqGroupSet.Body(gid, name, max, kind, intro, notice, owner, approvalRule);
            msg = new TcpUpIqGroupSet(asc.mAid, asc.mPin, asc.mAppid, asc.mAppid, body);
            // Unlike most builders here, this one logs the built message at debug level and
            // reports failures through Log.e with the exception rather than printing a stack
            // trace.
            Log.d(TAG, "msgCreateNewGroup: " + msg.toString());
        } catch (Exception e) {
            Log.e(TAG, "pCreateMakeNewGroupMsg,Exception:", e);
        }
        return msg;
    }

    /**
     * 向服务端获得好友列表
     *
     * @param mRosterver
     * @return
     */
    public static BaseMessage createTcpUpIqRosterGet(int mRosterver) {
        TcpUpIqRosterGet msg = null;
        try {
            AppContextSetting asc = AppContextSetting.getInst();
            // The roster version number is passed into the body unchanged.
            TcpUpIqRosterGet.Body body = new TcpUpIqRosterGet.Body(mRosterver);
            msg = new TcpUpIqRosterGet(asc.mAid, asc.mPin, asc.mAppid,
                    asc.mAppid, body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 创建具体subscribe对象
     *
     * @param to  消息接收人
     * @param app 消息接收人appid
     * @return
     */
    public static BaseMessage createTcpUpPresenceSubscribe(String to, String app) {
        BaseMessage msg = null;
        try {
            AppContextSetting asc = AppContextSetting.getInst();
            // The body is always false followed by two nulls, so only to and app vary between
            // calls.
            TcpUpPresenceSubscribe.Body b = new TcpUpPresenceSubscribe.Body(
                    false, null, null);
            msg = new TcpUpPresenceSubscribe(asc.mAid, asc.mPin, asc.mAppid,
                    to, app, b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 创建具体subscribed对象
     *
     * @param to  消息接收人
     * @param app 消息接收人appid
     * @return
     */
    public static BaseMessage createTcpUpPresenceSubscribed(String to, String app) {
        BaseMessage msg = null;
        try {
            AppContextSetting asc = AppContextSetting.getInst();
            // No body is attached; only the target pin and app vary between calls.
            msg = new TcpUpPresenceSubscribed(asc.mAid, asc.mPin, asc.mAppid,
                    to, app);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 创建具体unsubscribe对象
     *
     * @param to   消息接收人
     * @param app  消息接收人appid
     * @param isTwo 是否双向删除
     * @return
     */
    public static BaseMessage createTcpUpPresenceUnsubscribe(String to, String app, boolean isTwo) {
        BaseMessage msg = null;
        try {
            AppContextSetting asc = AppContextSetting.getInst();
            // isTwo is the only body value.
            TcpUpPresenceUnsubscribe.Body b = new TcpUpPresenceUnsubscribe.Body(
                    isTwo);
            msg = new TcpUpPresenceUnsubscribe(asc.mAid, asc.mPin, asc.mAppid,
                    to, app, b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 创建具体unsubscribed对象
     *
     * @param to   消息接收人
     * @param app  消息接收人appid
     * @return
     */
    public static BaseMessage createTcpUpPresenceUnsubscribed(String to, String app) {
        BaseMessage msg = null;
        try {
            AppContextSetting asc = AppContextSetting.getInst();
            // The user and the body are both built from null values, so only the target pin and
            // app tell one call from another.
            TcpUpPresenceUnsubscribed.User u = new TcpUpPresenceUnsubscribed.User(
                    null);
            TcpUpPresenceUnsubscribed.Body b = new TcpUpPresenceUnsubscribed.Body(
                    null, u);
            msg = new TcpUpPresenceUnsubscribed(asc.mAid, asc.mPin, asc.mAppid,
                    to, app, b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 修改好友备注
     *
     * @param pin        用户pin
     * @param appid      用户appid
     * @param nameRemark 用户备注名称
     * @return
     */
    public static BaseMessage createTcpUpIqRosterItermSet(String pin, String appid, String nameRemark) {
        TcpUpIqRosterItemSet msg = null;
        try {
            AppContextSetting asc = AppContextSetting.getInst();
            // The friend is identified by a Uid built from appid, pin and the fixed third value
            // android, while the request itself targets the user's own appid.
            BaseMessage.Uid uid = new BaseMessage.Uid(appid, pin, "android");
            TcpUpIqRosterItemSet.User u = new TcpUpIqRosterItemSet.User(uid);
            TcpUpIqRosterItemSet.Body b = new TcpUpIqRosterItemSet.Body(
                    nameRemark, u);
            msg = new TcpUpIqRosterItemSet(asc.mAid, asc.mPin, asc.mAppid,
                    asc.mAppid, b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 好友列表移动分组
     *
     * @param labelId 分组标签id
     * @param pin     好友的pin
     * @param appid   好友的appid
     * @return
     */
    public static BaseMessage createTcpUpIqRosterItermMove(int labelId, String pin, String appid) {
        TcpUpIqRosterItemMove msg = null;
        try {
            AppContextSetting asc = AppContextSetting.getInst();
            // Same Uid shape as the remark update, but the third value is null here.
            BaseMessage.Uid uid = new BaseMessage.Uid(appid, pin, null);
            TcpUpIqRosterItemMove.User u = new TcpUpIqRosterItemMove.User(uid);
            TcpUpIqRosterItemMove.Body b = new TcpUpIqRosterItemMove.Body(
                    labelId, u);
            msg = new TcpUpIqRosterItemMove(asc.mAid, asc.mPin, asc.mAppid,
                    asc.mAppid, b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 创建好友标签
     *
     * @param labelName 标签名称
     * @param labelId   标签Id
     * @param seq       标签序号
     * @return
     */
    public static BaseMessage createTcpUpIqRosterLableSet(String labelName, int labelId, int seq) {
        TcpUpIqRosterLabelSet msg = null;
        try {
            AppContextSetting asc = AppContextSetting.getInst();
            // Name, id and sequence go into the body unchecked.
            TcpUpIqRosterLabelSet.Body b = new TcpUpIqRosterLabelSet.Body(labelName, labelId, seq);
            msg = new TcpUpIqRosterLabelSet(asc.mAid, asc.mPin, asc.mAppid,
                    asc.mAppid, b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 删除好友联系人标签
     *
     * @param labelId 标签Id
     * @return
     */
    public static BaseMessage createTcpUpIqRosterLableDelete(int labelId) {
        BaseMessage msg = null;
        try {
            AppContextSetting asc = AppContextSetting.getInst();
            // Only the label id is sent, addressed to the user's own appid.
            TcpUpIqRosterLabelDelete.Body b = new TcpUpIqRosterLabelDelete.Body(labelId);
            msg = new TcpUpIqRosterLabelDelete(asc.mAid, asc.mPin, asc.mAppid,
                    asc.mAppid, b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 设置签名和头像权限信息
     *
     * @param signature      签名
     * @param avatarPre      头像
     * @param visibility     可见性
     * @param rule           规则
     * @param blockOutOffMsg 屏蔽离线消息
     * @return
     */
    public static BaseMessage createTcpUpIqUserSettings(String signature, String avatarPre,
                                                        String visibility, String rule, boolean blockOutOffMsg) {
        BaseMessage msg = null;
        try {
            AppContextSetting asc = AppContextSetting.getInst();
            // The body receives visibility before avatarPre, the reverse of this method's
            // parameter order, so a change to either signature must keep that mapping.
            TcpUpIqUserSettings.Body b = new TcpUpIqUserSettings.Body(signature, visibility,
                    avatarPre, rule, blockOutOffMsg);
            msg = new TcpUpIqUserSettings(asc.mAid, asc.mPin, asc.mAppid,
                    asc.mAppid, b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 获取群设置
     *
     * @param gid
     * @return
     */
    public static BaseMessage createTcpUpIqGroupGet(String gid) {
        BaseMessage msg = null;
        try {
            AppContextSetting asc = AppContextSetting.getInst();
            // Only the group id is sent, addressed to the user's own appid.
            TcpUpIqGroupGet.Body b = new TcpUpIqGroupGet.Body(gid);
            msg = new TcpUpIqGroupGet(asc.mAid, asc.mPin, asc.mAppid,
                    asc.mAppid, b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 获取群用户列表
     *
     * @param gid
     * @param ver
     * @return
     */
    public static BaseMessage createTcpUpIqGroupRosterGet(String gid, int ver) {
        BaseMessage msg = null;
        try {
            AppContextSetting asc = AppContextSetting.getInst();
            // ver and the group id are passed to the body unchanged.
            TcpUpIqGroupRosterGet.Body b = new TcpUpIqGroupRosterGet.Body(gid, ver);
            msg = new TcpUpIqGroupRosterGet(asc.mAid, asc.mPin, asc.mAppid,
                    asc.mAppid, b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 群成员邀请
     *
     * @param gid
     * @param kind
     * @param invitee
     * @return
     */
    public static BaseMessage createTcpUpMessageGroupInvite(String gid, String kind, ArrayList<String> invitee) {
        BaseMessage msg = null;
        try {
            AppContextSetting asc = AppContextSetting.getInst();
            // The group object carries only gid and kind, with its two middle values null. The
            // body has a null second value and the invitee list, which is not checked for null or
            // empty.
            TcpUpMessageGroupInvite.Group g = new TcpUpMessageGroupInvite.Group(gid, null, null, kind);
            TcpUpMessageGroupInvite.Body b = new TcpUpMessageGroupInvite.Body(g, null, invitee);
            msg = new TcpUpMessageGroupInvite(asc.mAid, asc.mPin, asc.mAppid,
                    asc.mAppid, b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 创建接受群邀请消息
     *
     * @param gid
     * @param toPin
     * @param toAppid
     * @return
     */
    public static BaseMessage createTcpUpMessageGroupAccept(String gid, String toPin, String toAppid) {
        BaseMessage msg = null;
        try {
            AppContextSetting asc = AppContextSetting.getInst();
            // The acceptance is addressed to toPin and toAppid, and the group id is the only body
            // value.
            TcpUpMessageGroupAccept.Body b = new TcpUpMessageGroupAccept.Body(gid);
            msg = new TcpUpMessageGroupAccept(asc.mAid, asc.mPin, asc.mAppid,
                    toPin, toAppid, b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 修改群用户群备注
     *
     * @param gid
     * @param nameCard
     * @param pin
     * @param appid
     * @return
     */
    public static BaseMessage createTcpUpIqGroupRosterItermSet(String gid, String nameCard, String pin, String appid) {
        BaseMessage msg = null;
        try {
            AppContextSetting asc = AppContextSetting.getInst();
            // The member is identified by a Uid with a null third value, as in the roster move
            // builder.
            BaseMessage.Uid u = new BaseMessage.Uid(appid, pin, null);
            TcpUpIqGroupRosterItermSet.User user = new TcpUpIqGroupRosterItermSet.User(u);
            TcpUpIqGroupRosterItermSet.Body b = new TcpUpIqGroupRosterItermSet.Body(gid, nameCard, user);
            msg = new TcpUpIqGroupRosterItermSet(asc.mAid, asc.mPin, asc.mAppid,
                    asc.mAppid, b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 进入群聊
     *
     * @param gid
     * @param nameCard
     * @param avatar
     * @return
     */
    public static BaseMessage createTcpUpPresenceGroupIn(String gid, String nameCard, String avatar) {
        BaseMessage msg = null;
        try {
            AppContextSetting asc = AppContextSetting.getInst();
            // The fourth body value is the fixed literal chat and the fifth is null; nameCard and
            // avatar are passed as given.
            TcpUpPresenceGroupIn.Body b = new TcpUpPresenceGroupIn.Body(gid, nameCard, avatar, "chat", null);
            msg = new TcpUpPresenceGroupIn(asc.mAid, asc.mPin, asc.mAppid,
                    asc.mAppid, b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 退出群聊
     *
     * @param gid
     * @return
     */
    public static BaseMessage createTcpUpPresenceGroupOut(String gid) {
        BaseMessage msg = null;
        try {
            AppContextSetting asc = AppContextSetting.getInst();
            // Only gid is sent, and the request targets the user's own appid.
            TcpUpPresenceGroupOut.Body b = new TcpUpPresenceGroupOut.Body(gid);
            msg = new TcpUpPresenceGroupOut(asc.mAid, asc.mPin, asc.mAppid,
                    asc.mAppid, b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 群主踢人
     *
     * @param gid
     * @param toPin
     * @param toAppId
     * @return
     */
    public static BaseMessage createTcpUpPresenceGroupKick(String gid, String toPin, String toAppId) {
        BaseMessage msg = null;
        try {
            AppContextSetting asc = AppContextSetting.getInst();
            // The member being removed is the message target, while the body carries only the
            // group id.
            TcpUpPresenceGroupKick.Body b = new TcpUpPresenceGroupKick.Body(gid);
            msg = new TcpUpPresenceGroupKick(asc.mAid, asc.mPin, asc.mAppid,
                    toPin, toAppId, b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 解散群聊
     *
     * @param gid
     * @return
     */
    public static BaseMessage createTcpUpIqGroupDelete(String gid) {
        BaseMessage msg = null;
        try {
            AppContextSetting asc = AppContextSetting.getInst();
            // Same shape as the group exit request, but built with a different message class.
            TcpUpIqGroupDelete.Body b = new TcpUpIqGroupDelete.Body(gid);
            msg = new TcpUpIqGroupDelete(asc.mAid, asc.mPin, asc.mAppid,
                    asc.mAppid, b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 创建输入状态消息
     *
     * @param state     消息状态
     * @param toId      接收方id
     * @param toAppId   接收方appId
     * @return
     */
    public static BaseMessage createTcpUpMessageChatState(String state, String toId, String toAppId) {
        BaseMessage msg = null;
        try {
            AppContextSetting asc = AppContextSetting.getInst();
            // state goes into the body as given, and the notice is addressed to toId and toAppId.
            TcpUpMessageChatState.Body b = new TcpUpMessageChatState.Body(state);
            msg = new TcpUpMessageChatState(asc.mAid, asc.mPin, asc.mAppid,
                    toId, toAppId, b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

}
