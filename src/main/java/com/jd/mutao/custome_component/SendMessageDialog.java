/*
 * A title-less, square dialog with a text field, a close icon and two action icons, which reports
 * clicks to a DialogClickListener. Both constructors call customeDialog(), which inflates the
 * layout, sizes the window and caches the views, so setters used afterwards act on views that
 * already exist. Send can enforce a character limit set with setMaxCount(), and
 * setOnlyLeftBtn/setOnlyRightBtn rearrange the two action rows by layout weight. Each click
 * handled here dismisses the dialog, except a send whose text is over the limit.
 */
package com.jd.mutao.custome_component;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.mutao.R;
import com.jd.mutao.app.ApplicationImpl;
import com.jd.mutao.myinterface.DialogClickListener;

public class SendMessageDialog extends Dialog implements View.OnClickListener{

	private Context mContext;
	private ImageView mClose;
	private ImageView mDelete;
	private ImageView mSend;
	private DialogClickListener mListener;
	private EditText mEditText;
	private LinearLayout mDeleteLine;
	private LinearLayout mSendLine;
	private TextView mTitle;
	/**
	 * Zero turns off the length check on send. A positive value caps the text length.
	 */
	private int mMaxCount = 0;
	public SendMessageDialog(Context context) {
		super(context);
		mContext = context;
		customeDialog();
	}

	public SendMessageDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		customeDialog();
	}

	public void customeDialog() {
		// requestWindowFeature has to come before setContentView, which is why it runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_send_message_dialog);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The window is the screen width minus 50 density-scaled units wide, and its height equals
		// its width.
		lp.width = (int)(ApplicationImpl.getScreenWidth() - 50 * ApplicationImpl.getDensity());
		lp.height = lp.width;
		getWindow().setAttributes(lp);
		
		mClose = (ImageView) findViewById(R.id.layout_send_message_dialog_title_bar_close);
		mClose.setOnClickListener(this);
		
		mSend = (ImageView) findViewById(R.id.layout_send_message_dialog_send);
		mSend.setOnClickListener(this);
		
		mDelete = (ImageView) findViewById(R.id.layout_send_message_dialog_delete);
		mDelete.setOnClickListener(this);
		
		mEditText = (EditText) findViewById(R.id.layout_send_message_dialog_content);
		
		mDeleteLine = (LinearLayout) findViewById(R.id.layout_send_message_dialog_delete_line);
		mSendLine = (LinearLayout) findViewById(R.id.layout_send_message_dialog_send_line);
		
		mTitle = (TextView) findViewById(R.id.layout_send_message_dialog_title_bar_title);
	}
	
	public void setMaxCount(int count) {
		mMaxCount = count;
	}
	
	public void setOnClickListener(DialogClickListener listener){
		mListener = listener;
	}
	
	public void setEnableEdit(boolean enable) {
		if (mEditText != null) {
			mEditText.setEnabled(enable);
		}
	}
	public void setMessage(String messString){
		if(mEditText != null){
			mEditText.setText(messString);
		}
	}
	
	public void setTitleText(String title){
		if (mTitle != null) {
			mTitle.setText(title);
		}
	}
	
	public void setOnlyLeftBtn(boolean one) {
		if (one) {
			// The delete row takes weight 2 so it fills the space the hidden send row leaves. The
			// else branch sets both rows back to weight 1 and makes both visible.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mDeleteLine.getLayoutParams();
			params.weight = 2.0f;
			mDeleteLine.setLayoutParams(params);
			
			mSendLine.setVisibility(View.GONE);
		} else {
			LinearLayout.LayoutParams delete_param = (LinearLayout.LayoutParams) mDeleteLine.getLayoutParams();
			delete_param.weight = 1.0f;
			mDeleteLine.setLayoutParams(delete_param);
			
			mDeleteLine.setVisibility(View.VISIBLE);
			
			LinearLayout.LayoutParams send_param = (LinearLayout.LayoutParams) mSendLine.getLayoutParams();
			send_param.weight = 1.0f;
			mSendLine.setLayoutParams(send_param);
			
			mSendLine.setVisibility(View.VISIBLE);
		}
	}
	public void setOnlyRightBtn(boolean one) {
		if (one) {
			// Mirrors setOnlyLeftBtn with the two rows swapped: the send row takes weight 2 and
			// the delete row is hidden.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSendLine.getLayoutParams();
			params.weight = 2.0f;
			mSendLine.setLayoutParams(params);
			
			mDeleteLine.setVisibility(View.GONE);
		} else {
			LinearLayout.LayoutParams delete_param = (LinearLayout.LayoutParams) mDeleteLine.getLayoutParams();
			delete_param.weight = 1.0f;
			mDeleteLine.setLayoutParams(delete_param);
			
			mDeleteLine.setVisibility(View.VISIBLE);
			
			LinearLayout.LayoutParams send_param = (LinearLayout.LayoutParams) mSendLine.getLayoutParams();
			send_param.weight = 1.0f;
			mSendLine.setLayoutParams(send_param);
			
			mSendLine.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_send_message_dialog_title_bar_close:
			// The dialog closes whether or not a listener was set. The listener is called only
			// when both the listener and the text field exist.
			if (mListener != null && mEditText != null) {
				mListener.onCloseClick();
			}
			this.dismiss();
			break;
		case R.id.layout_send_message_dialog_delete:
			if (mListener != null && mEditText != null) {
				mListener.onCancleClick();
			}
			this.dismiss();
			break;
		case R.id.layout_send_message_dialog_send:
			if (mListener != null && mEditText != null) {
				// With no listener set, this whole block is skipped, including the length check,
				// and the dialog simply closes.
				if (mMaxCount == 0 ) {
					mListener.onCommitClick(mEditText.getText().toString());					
				} else {
					// Text over the limit keeps the dialog open: the toast shows, and return skips
					// dismiss(). With a limit of 100, for example, 101 characters are rejected and
					// 100 pass.
					if (mEditText.getText().toString().length() > mMaxCount) {
						MyToast.makeText(mContext, "最多只能输入100个字符", MyToast.TOAST_TIMER_SHORT).show();
						return;
					}
					mListener.onCommitClick(mEditText.getText().toString());
				}
			}
			this.dismiss();
			break;
		default:
			break;
		}
	}
}
