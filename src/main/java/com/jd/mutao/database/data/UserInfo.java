/*
 * Holds one user record as a plain mutable bean: a Long id, a pin string and a head image string,
 * each exposed through a getter and setter with no checks.
 */
package com.jd.mutao.database.data;

public class UserInfo {

    private Long id;

    private String UserPin;

    private String UserHeadImg;

    public UserInfo() {
    }


    /**
     * Sets only the id, leaving pin and head image null until set.
     */
    public UserInfo(Long id) {
        this.id = id;
    }

    public UserInfo(Long id, String UserPin, String UserHeadImg) {
        this.id = id;
        this.UserPin = UserPin;
        this.UserHeadImg = UserHeadImg;
    }
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserPin() {
        return UserPin;
    }

    public void setUserPin(String UserPin) {
        this.UserPin = UserPin;
    }

    public String getUserHeadImg() {
        return UserHeadImg;
    }

    public void setUserHeadImg(String UserHeadImg) {
        this.UserHeadImg = UserHeadImg;
    }
}
