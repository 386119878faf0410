package com.jd.mutao.http;

/**
 * Request codes go to RequestUrl and come back to listeners, which tell responses apart only by
 * this number, so values must stay distinct. Codes 0 to 4 are error codes, not requests. Errors
 * for REQUEST_GET_IMAGE are not passed to listeners.
 */
public interface RequestType {

    /**
     * onError reports unmatched errors as -1, not this value.
     */
    int REQUEST_ERR = 0;

    /**
     * 1, 2 and 3 are the err_value codes RequestProtocal.onError sends for network, timeout and
     * server errors, so keep them in step.
     */
    int REQUEST_NETWORK_ERR = 1;

    int REQUEST_TIMEOUT = 2;

    int REQUEST_SERVER_ERR = 3;

    int REQUEST_DATA_ERR = 4;

    // 加载图片
    int REQUEST_GET_IMAGE = 5;

    int REQUEST_GET_IMAGE_CACHE = 6;

    // 用户登录
    int REQUEST_USER_LOGIN = 7;

    int REQUEST_USER_LOGOUT = 8;

    // HTTPS 用户登录
    int REQUEST_HTTPS_USER_LOGIN = 9;

    int REQUEST_LOAD_SPLASH_IMAGE = 10;

    int REQUEST_USER_STATE = 11;

    // 注册
    int REQUEST_USER_REGIST = 12;

    // 验证码
    int REQUEST_REGIST_CODE = 13;

    // 获取通讯录列表
    int REQUEST_GET_ADDRESS_LIST = 14;

    // 更新基本信息
    int REQUEST_CONSUMMATE_INFO = 15;

    // 获取节目列表
    int REQUEST_GET_PROGRAM_LIST = 16;

    // 获取节目信息
    int REQUEST_GET_PROGRAM_DETAIL = 17;

    // 参加活动
    int REQUEST_JOIN_ACITVITY = 18;

    int REQUEST_QUIT_ACTIVITY = 19;

    // 关注活动
    int REQUEST_FOUSE_ACTIVITY = 20;

    // 取消关注
    int REQUEST_QUIT_FOUSE_ACTIVITY = 21;

    // 活动参加人员
    int REQUEST_GET_JOIN_MEMBER = 22;

    // 获取精彩照片
    int REQUEST_GET_SPLENDID_PHOTO = 23;

    // 获取群组列表
    int REQUEST_GET_TEAMLIST = 24;
    // 获取群组相册列表
    int REQUEST_GET_TEAM_PHOTOLIST = 25;
    // 关注群组
    int REQUEST_FOUSE_TEAM = 26;
    // 取消关注群组
    int REQUEST_QUITE_FOUSE_TEAM = 27;
    // 获取自己详细信息
    int REQUEST_GET_MYINFO = 28;
    // 删除我的印象
    int REQUEST_DELETE_MYIMPRESS = 29;
    //  重新上传头像
    int REQUEST_UPLOAD_PORTRAIT = 30;
    // 获取智能推荐
    int REQUEST_GET_RECOMMENT_INFO = 31;
    // 设置智能推荐
    int REQUEST_SET_RECOMMENT_INFO = 32;
    // 提交修改后的信息
    int REQUEST_SET_MYINFO = 33;
    // 我的活动
    int REQUEST_GET_MY_ACTIVITY = 34;
    // 我的活动 -- 我关注的
    int REQUEST_GET_MY_FOUSE_ACTIVITY = 35;
    // 我的群组
    int REQUEST_GET_MY_TEAM = 36;
    // 好友页面 -- 推荐列表
    int REQUEST_GET_RECOMMEND_LIST = 37;
    // 好友页面 -- 好友详情
    int REQUEST_GET_FRIEND_DETAIL = 38;
    // 好友页面 -- 我喜欢的列表
    int REQUEST_GET_I_LIKE_LIST = 39;
    // 好友页面 -- 喜欢我的列表
    int REQUEST_GET_LIKE_ME_LIST = 40;
    // 好友页面 -- 与我相关的
    int REQUEST_GET_WE_BELONG_LIST = 41;
    // 好友页面 -- 接受好友请求
    int REQUEST_ACCEPT_FRIEND = 42;
    // 好友页面 -- 加好友请求
    int REQUEST_ADD_FRIEND = 43;
    // 好友页面 -- 我喜欢的 -- 删除
    int REQUEST_I_LIKE_FRIEND_CANCLE = 44;
    // 好友页面 -- 喜欢我的 -- 删除
    int REQUEST_LIKE_ME_FRIEND_CANCLE = 45;
    // 好友页面 -- 喜欢我的 -- 已读
    int REQUEST_LIKE_ME_READ_MSG = 46;
    // 好友页面 -- 删除好友
    int REQUEST_DELETE_FRIEND = 47;
    // 上传图片
    int REQUEST_UPLOAD_PICTURE = 48;
    // 删除图片
    int REQUEST_DELETE_PICTURE = 49;
    // 设置头像
    int REQUEST_SET_PROTRAIT = 50;
    // 设置印象
    int REQUEST_SET_FRIEND_IMPRESS = 51;
    // 获取群组详情
    int REQUEST_GET_TEAM_DETAIL = 52;
    // 支持活动
    int REQUEST_SUPPORT_ACTIVITY = 53;
    // 返回列表为空
    int REQUEST_LIST_NULL = 54;
    // 获取最新活动通告
    int REQUEST_GET_NEW_ACTIVTIY = 55;
    // 重新登录
    int REQUEST_RELOGIN = 56;
    /**
     * getMutaoData skips request logging for this type.
     */
    int REQUEST_LOG = 57;
    // 查看新版本信息
    int REQUEST_CHECK_VERSION = 58;
    int REQUEST_GET_NEW_STATE = 59;
    // 查看好友TA的更新内容
    int REQUEST_SET_FRIEND_NEW_STATE = 60;
    // 查看找我,看我更新内容
    int REQUEST_SET_FINDME_NEW_STATE = 61;
    // 根据手机通讯录获取用户信息
    int REQUEST_GET_USERLIST_BY_PIN = 62;
    // 获取群组详情
    int REQUEST_GET_GROUPINFO_BY_GID = 63;
    // 获取好友在线状态
    int REQUEST_GET_FRIEND_STATE = 64;

}
