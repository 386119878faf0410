/*
 * Defines internal failure reasons, each pairing a numeric code with a Chinese message, plus
 * lookups by code or by message and a table that turns third-party takeaway API codes into
 * internal codes. Both lookups scan values() in declaration order and return the first match, or
 * null when nothing matches. The table is filled by a static block that runs once every constant
 * has been constructed.
 */
package com.jd.mutao.utils;

import java.util.HashMap;
import java.util.Map;

public enum InternalFailedReasonEnums {
    Param(1, "参数验证没通过"),
    DBError(2, "数据库异常"),
    JSONTOMAP(3, "网关返回数据,本地转map失败"),
    GWDATAERROR(4, "网关返回数据错误"),
    JSONTOOBJECT(5, "网关返回数据,转object失败"),
    CookiesNotNull(6, "Cookies,不可以为空"),
    UnLogin(7, "未登陆"),
    UploadError(8,"img上传失败"),
    SaveLocalError(9,"本地保存订座订单失败"),
    ParamLocalError(10,"订座参数后台验证失败"),
    ParamRemoteError(11,"订座参数不合法，或者没通过GUID验证"),
    RemoteError(12,"订座服务器内部错误"),
    RemoteOtherError(13,"订座第三方服务器接口其它错误"),
    InvokeRemoteError(14,"订座第三方接口调用失败"),
    TkLaterThanReachTime(15,"早于该餐厅最早送达时间"),
    TkLaterThanSendTime(16,"超出外卖的最后配送时间"),
    TkOutOfServiceTime(17,"不在该餐厅的服务时间内"),
    TkBelowDeliveryFeed(18,"未达到餐厅的起送金额"),
    TkFoodOutOfServiceTime(19,"当前时间段无法提供此菜品"),
    TkUnavailableAddress(20,"商家不支持此配送地址"),
    TkFoodRelationError(21,"菜品关联关系错误"),
    TkHasNoFoodError(22,"没有可以配送的菜品，请重新选择菜品"),
    TkSystemBusy(23,"系统繁忙"),
    TkJsonToCartError(24,"外卖订单JSON转对象失败"),
    TkQuantityNotEnough(24,"某菜品起够数量不够"),
    TkNoSupportInvoice(25,"目标餐厅不支持发票"),
    TkThirdInterfaceInnerError(26,"外卖服务器内部错误"),
    TkInvalidCart(27,"购物车信息错误"),
    TkUnSyncPrice(28,"订单后台计算价格与前台显示不一致"),
    NoCircleData(29,"没有找到匹配的店铺"),
    TencentAddressInterfaceError(30,"腾讯地址获取经纬度失败"),
    TencentToBaiduLocationError(31,"腾讯坐标转百度坐标失败");

    /**
     * Every constant passes both values, so the null fallbacks in toCode and toName apply only to
     * a constant declared with null.
     */
    private Integer code;
    private String name;

    InternalFailedReasonEnums(Integer code, String name) {
        this.code = code;
        this.name = name;
    }

    public Integer toCode() {
        return code == null ? this.ordinal() : code;
    }

    public String toName() {
        return name == null ? this.name() : name;
    }

    /**
     * Returns the Chinese message rather than the constant name, so string concatenation and
     * logging show the message.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Linear scan in declaration order; the first constant whose code equals the argument wins.
     * Example: 7 returns UnLogin and 99 returns null. A null code throws NullPointerException,
     * since equals is called on it.
     */
    public static InternalFailedReasonEnums enumValueOf(Integer code) {
        InternalFailedReasonEnums[] enums = values();
        InternalFailedReasonEnums target = null;
        for (int i = 0; i < enums.length; i++) {
            if (code.equals(enums[i].toCode())) {
                target = enums[i];
                break;
            }
        }
        return target;
    }

    /**
     * Matches the message text, ignoring case, not the constant identifier: "数据库异常" returns
     * DBError while "DBError" returns null. A null name throws NullPointerException.
     */
    public static InternalFailedReasonEnums enumValueOf(String name) {
        InternalFailedReasonEnums[] enums = values();
        InternalFailedReasonEnums target = null;
        for (int i = 0; i < enums.length; i++) {
            if (name.equalsIgnoreCase(enums[i].toName())) {
                target = enums[i];
                break;
            }
        }
        return target;
    }

    /**
     * 外卖第三方API 返回码，需要转成 新接口返回码;
     * No26:18,19,20,21,22,23 需要转成 外卖服务端返回 内部返回码 26
     */
    public static final Map<Integer, Integer> tkInterfaceValueMap = new HashMap<Integer, Integer>();
    static {
        // Enum constants are initialised before static blocks, so the toCode() calls inside see
        // fully constructed constants.
        initTkInterfaceValueMap();
    }

    /**
     * Keys are third-party codes 1 to 23 and values internal codes; any other key has no entry, so
     * get returns null for it.
     */
    private static void initTkInterfaceValueMap() {
        // Most codes collapse to 26, TkThirdInterfaceInnerError; only 12→18, 15→25, 16→15 and
        // 17→17 keep a specific meaning. Example: third-party 12 becomes 18, TkBelowDeliveryFeed.
        tkInterfaceValueMap.put(1, InternalFailedReasonEnums.TkThirdInterfaceInnerError.toCode());
        tkInterfaceValueMap.put(2, InternalFailedReasonEnums.TkThirdInterfaceInnerError.toCode());
        tkInterfaceValueMap.put(3, InternalFailedReasonEnums.TkThirdInterfaceInnerError.toCode());
        tkInterfaceValueMap.put(4, InternalFailedReasonEnums.TkThirdInterfaceInnerError.toCode());
        tkInterfaceValueMap.put(5, InternalFailedReasonEnums.TkThirdInterfaceInnerError.toCode());
        tkInterfaceValueMap.put(6, InternalFailedReasonEnums.TkThirdInterfaceInnerError.toCode());
        tkInterfaceValueMap.put(7, InternalFailedReasonEnums.TkThirdInterfaceInnerError.toCode());
        tkInterfaceValueMap.put(8, InternalFailedReasonEnums.TkThirdInterfaceInnerError.toCode());
        tkInterfaceValueMap.put(9, InternalFailedReasonEnums.TkThirdInterfaceInnerError.toCode());
        tkInterfaceValueMap.put(10, InternalFailedReasonEnums.TkThirdInterfaceInnerError.toCode());
        tkInterfaceValueMap.put(11, InternalFailedReasonEnums.TkThirdInterfaceInnerError.toCode());
        tkInterfaceValueMap.put(12, InternalFailedReasonEnums.TkBelowDeliveryFeed.toCode());
        tkInterfaceValueMap.put(13, InternalFailedReasonEnums.TkThirdInterfaceInnerError.toCode());
        tkInterfaceValueMap.put(14, InternalFailedReasonEnums.TkThirdInterfaceInnerError.toCode());
        tkInterfaceValueMap.put(15, InternalFailedReasonEnums.TkNoSupportInvoice.toCode());
        tkInterfaceValueMap.put(16, InternalFailedReasonEnums.TkLaterThanReachTime.toCode());
        tkInterfaceValueMap.put(17, InternalFailedReasonEnums.TkOutOfServiceTime.toCode());
        tkInterfaceValueMap.put(18, InternalFailedReasonEnums.TkThirdInterfaceInnerError.toCode());
        tkInterfaceValueMap.put(19, InternalFailedReasonEnums.TkThirdInterfaceInnerError.toCode());
        tkInterfaceValueMap.put(20, InternalFailedReasonEnums.TkThirdInterfaceInnerError.toCode());
        tkInterfaceValueMap.put(21, InternalFailedReasonEnums.TkThirdInterfaceInnerError.toCode());
        tkInterfaceValueMap.put(22, InternalFailedReasonEnums.TkThirdInterfaceInnerError.toCode());
        tkInterfaceValueMap.put(23, InternalFailedReasonEnums.TkThirdInterfaceInnerError.toCode());
    }
}
