package com.jd.mutao.myinterface;

public interface DialogClickListener {
    void onCloseClick();
    void onCancleClick();
    void onCommitClick(String content);
}
