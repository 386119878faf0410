package com.jd.mutao.custome_component;

import android.app.Dialog;
import android.content.Context;

import com.jd.mutao.R;

/**
 * 加载中对话框（内容文字不显示，样式 R.style.loadingDialog）
 */
public class LoadingDialog extends Dialog {
	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.layout_loading_popup_window);
		setCanceledOnTouchOutside(false);
	}
}
