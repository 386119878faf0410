package com.jd.mutao.protocaldata;

public class SetProtraitData extends ProtocalBodyBase {
    String data;

    public void setData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
