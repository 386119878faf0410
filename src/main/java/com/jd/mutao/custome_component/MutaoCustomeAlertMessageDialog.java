package com.jd.mutao.custome_component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jd.mutao.R;

/**
 * 提示对话框：标题、提示文字、右边确定（回调后关闭）、左边取消
 */
public class MutaoCustomeAlertMessageDialog extends Dialog {
	public MutaoCustomeAlertMessageDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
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

		public MutaoCustomeAlertMessageDialog create() {
			MutaoCustomeAlertMessageDialog dialog = new MutaoCustomeAlertMessageDialog(
					context, R.style.MutaoCustomeInputDialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.layout_alert_message_dialog, null);
			((TextView) layout.findViewById(R.id.layout_alert_message_dialog_title_layout_title)).setText(title);
			((TextView) layout.findViewById(R.id.layout_alert_message_dialog_textview)).setText(message);
			MutaoCustomeInputDialog.setButton(dialog, (Button) layout.findViewById(R.id.layout_alert_message_dialog_button_right),
					positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			MutaoCustomeInputDialog.setButton(dialog, (Button) layout.findViewById(R.id.layout_alert_message_dialog_button_left),
					negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		public MutaoCustomeAlertMessageDialog show() {
			MutaoCustomeAlertMessageDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
