package com.jd.mutao.custome_component;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.jd.mutao.R;

/**
 * 拨打领队电话：显示号码，点“呼叫”打开拨号盘
 */
public class MobileDialDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private TextView mMessage;

	public MobileDialDialog(Context context) {
		super(context, R.style.MutaoCustomeInputDialog);
		mContext = context;
		setContentView(R.layout.layout_mobile_dial_dialog);
		mMessage = (TextView) findViewById(R.id.layout_mobile_dial_dialog_message);
		findViewById(R.id.layout_mobile_dial_dialog_title_bar_close).setOnClickListener(this);
		findViewById(R.id.layout_mobile_dial_dialog_call).setOnClickListener(this);
	}

	public void setNumber(String number) {
		mMessage.setText(number);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layout_mobile_dial_dialog_call) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mMessage.getText().toString()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
		dismiss();
	}
}
