package com.jd.mutao.myinterface;

public interface ListFouseListener {
    void onFouseClick(int position);

    void onQuitFouseClick(int position);

    void onCheckAcitvity(int position);
}
