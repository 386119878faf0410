package com.jd.mutao.myinterface;

public interface SupportListener {
    void onClickSupport(int position);
}
