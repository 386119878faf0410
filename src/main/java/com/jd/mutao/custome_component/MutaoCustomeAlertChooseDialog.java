package com.jd.mutao.custome_component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.mutao.R;

/**
 * 选项对话框：每个选项一行，点击回调 onClick(dialog, 选项序号)；底部一个取消按钮
 */
public class MutaoCustomeAlertChooseDialog extends Dialog {
	public MutaoCustomeAlertChooseDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String[] items = new String[0];
		private String negativeButtonText;
		DialogInterface.OnClickListener chooseListener,
				negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String[] items) {
			this.items = items;
			return this;
		}

		public Builder setChooseListener(DialogInterface.OnClickListener listener) {
			this.chooseListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public MutaoCustomeAlertChooseDialog create() {
			final MutaoCustomeAlertChooseDialog dialog = new MutaoCustomeAlertChooseDialog(
					context, R.style.MutaoCustomeInputDialog);
			LayoutInflater inflater = LayoutInflater.from(context);
			View layout = inflater.inflate(R.layout.layout_alert_choose_dialog, null);
			((TextView) layout.findViewById(R.id.layout_alert_choose_dialog_title_layout_title)).setText(title);
			LinearLayout chooseLayout = (LinearLayout) layout.findViewById(R.id.layout_alert_choose_dialog_choose_layout);
			for (int i = 0; i < items.length; i++) {
				View item = inflater.inflate(R.layout.layout_choose_item, chooseLayout, false);
				((TextView) item.findViewById(R.id.layout_choose_item_text)).setText(items[i]);
				final int which = i;
				item.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (chooseListener != null) {
							chooseListener.onClick(dialog, which);
						}
					}
				});
				chooseLayout.addView(item);
			}
			MutaoCustomeInputDialog.setButton(dialog, (Button) layout.findViewById(R.id.layout_alert_choose_dialog_button_left),
					negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		public MutaoCustomeAlertChooseDialog show() {
			MutaoCustomeAlertChooseDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
