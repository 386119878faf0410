/*
 * Mutable holder for connection and login values; port starts at -1, the others at null.
 */
package com.jd.platform.sdk.db;

public class UserInfo {
    public String host = null;
    public int port = -1;

    public String userPin = null;
    public String userPwd = null;
    public String userAppid = null;

    public String aid = null;
}
