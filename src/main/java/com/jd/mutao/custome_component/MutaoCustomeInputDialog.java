package com.jd.mutao.custome_component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jd.mutao.R;

/**
 * 输入对话框：右边确定（回调后关闭），左边取消；回调里用 getMessage() 取输入
 */
public class MutaoCustomeInputDialog extends Dialog {
	private EditText mEditor;

	public MutaoCustomeInputDialog(Context context, int theme) {
		super(context, theme);
	}

	public String getMessage() {
		return mEditor.getText().toString();
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private int messageLength = 0;
		private String positiveButtonText;
		private String negativeButtonText;
		DialogInterface.OnClickListener positiveButtonClickListener,
				negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessageLength(int length) {
			this.messageLength = length;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public MutaoCustomeInputDialog create() {
			final MutaoCustomeInputDialog dialog = new MutaoCustomeInputDialog(
					context, R.style.MutaoCustomeInputDialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.layout_edit_dialog, null);
			((TextView) layout.findViewById(R.id.layout_edit_dialog_title_layout_title)).setText(title);
			dialog.mEditor = (EditText) layout.findViewById(R.id.layout_edit_dialog_editor);
			if (messageLength > 0) {
				dialog.mEditor.setFilters(new InputFilter[] { new InputFilter.LengthFilter(messageLength) });
			}
			if (message != null) {
				dialog.mEditor.setText(message);
			}
			setButton(dialog, (Button) layout.findViewById(R.id.layout_edit_dialog_button_right),
					positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, (Button) layout.findViewById(R.id.layout_edit_dialog_button_left),
					negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		public MutaoCustomeInputDialog show() {
			MutaoCustomeInputDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}

	// 确定按钮回调后关闭对话框，取消按钮由回调自己关闭
	static void setButton(final Dialog dialog, Button button, String text,
			final DialogInterface.OnClickListener listener, final int which) {
		if (text == null) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(dialog, which);
				}
				if (which == DialogInterface.BUTTON_POSITIVE) {
					dialog.dismiss();
				}
			}
		});
	}
}
