package com.jd.mutao.protocaldata;

public class ConsummateInfoData extends ProtocalBodyBase {

}
