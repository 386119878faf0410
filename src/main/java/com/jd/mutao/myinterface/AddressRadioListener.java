package com.jd.mutao.myinterface;

public interface AddressRadioListener {
    void RadioClick(int position);
}
