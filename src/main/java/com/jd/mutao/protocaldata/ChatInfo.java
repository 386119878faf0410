package com.jd.mutao.protocaldata;

import java.io.Serializable;

public class ChatInfo implements Serializable {

	private String pin ;
    private String headImage ;

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

}
