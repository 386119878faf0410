/*
 * A title-less square dialog with a text field, an OK button, a cancel button and a close icon,
 * which passes each click to an optional DialogClickListener. The constructors build the views
 * through customeDialog(), so the setters can be used right after construction. OK rejects text
 * longer than 16 characters with a toast and keeps the dialog open. Every other handled click, and
 * a valid OK, dismisses the dialog.
 */
package com.jd.mutao.custome_component;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.mutao.R;
import com.jd.mutao.app.ApplicationImpl;
import com.jd.mutao.myinterface.DialogClickListener;

public class ShowMessageDialog extends Dialog implements View.OnClickListener{

	private Context mContext;
	private ImageView mClose;
	private Button mOk;
	private Button mCancle;
	private DialogClickListener mListener;
	private EditText mEditText;
	private TextView mTitleTextView;
	public ShowMessageDialog(Context context) {
		super(context);
		mContext = context;
		customeDialog();
	}

	public ShowMessageDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		customeDialog();
	}

	public void customeDialog() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_show_message_dialog);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = (int)(ApplicationImpl.getScreenWidth() - 50 * ApplicationImpl.getDensity());
		lp.height = lp.width;
		getWindow().setAttributes(lp);
		mTitleTextView = (TextView) findViewById(R.id.layout_show_message_dialog_title_bar_title);
		mClose = (ImageView) findViewById(R.id.layout_show_message_dialog_title_bar_close);
		mClose.setOnClickListener(this);
		
		mOk = (Button) findViewById(R.id.layout_show_message_dialog_ok);
		mCancle = (Button) findViewById(R.id.layout_show_message_dialog_cancle);
		mOk.setOnClickListener(this);
		mCancle.setOnClickListener(this);
		
		mEditText = (EditText) findViewById(R.id.layout_show_message_dialog_content);
	}
	
	public void setOnClickListener(DialogClickListener listener){
		mListener = listener;
	}
	
	public void setMessage(String message){
		if(mEditText != null){
			mEditText.setText(message);
		}
	}
	
	public void setEditEnable(boolean enable) {
		mEditText.setEnabled(enable);
	}
	
	public void setTitleText(String title) {
		mTitleTextView.setText(title);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_show_message_dialog_title_bar_close:
			if (mListener != null) {
				// Close reports onCloseClick, which is separate from cancel's onCancleClick,
				// though both dismiss the dialog.
				mListener.onCloseClick();
			}
			this.dismiss();
			break;
		case R.id.layout_show_message_dialog_ok:
			if(mEditText != null){
				String content = mEditText.getText().toString();
				// length() counts UTF-16 chars, so 16 passes and 17 shows the toast, with return
				// leaving the dialog open. This check runs even when no listener is set.
				if (content.length() > 16) {
					MyToast.makeText(mContext, "您的评价不能超过16个字！", MyToast.TOAST_TIMER_SHORT).show();
					return;
				}
			}
			if (mListener != null) {
				// The text is read again after the check, so the listener receives exactly the
				// text that passed it.
				mListener.onCommitClick(mEditText.getText().toString());
			}
			this.dismiss();
			break;
		case R.id.layout_show_message_dialog_cancle:
			if (mListener != null) {
				mListener.onCancleClick();
			}
			this.dismiss();
			break;
		default:
			break;
		}
		
	}
}
