/*
 * Builds a select-style dialog from one of three layouts, filling in its title and up to two
 * buttons. Callers set text, listeners and an optional layout resource on Builder, then call
 * create() or show(). create() picks the title and button view ids that belong to the chosen
 * layout, hides any button whose text was never set, and wires each listener to receive the dialog
 * and a DialogInterface button constant. The positive (right) button also dismisses the dialog
 * after its listener runs, while the negative (left) button leaves closing to its listener.
 */
package com.jd.mutao.custome_component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jd.mutao.R;

public class MutaoCustomeSelectDialog extends Dialog{
	public MutaoCustomeSelectDialog(Context context) {
		super(context);
	}

	public MutaoCustomeSelectDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Settings are only stored in fields, and nothing is inflated until create(), so the setters
	 * may be called in any order. The deprecation suppression covers FILL_PARENT, which create()
	 * uses.
	 */
	@SuppressWarnings("deprecation")
	public static class Builder {
		private Context context;
		private String title;
		private String positiveButtonText;
		private String negativeButtonText;

		/**
		 * A null listener leaves its button visible when it has text, but with no click handler.
		 */
		DialogInterface.OnClickListener positiveButtonClickListener,
				negativeButtonClickListener;
		private View layout;
		/**
		 * -1 means no layout was chosen, and create() then falls back to the single select layout.
		 */
		private int resId = -1;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setView(int resId) {
			this.resId = resId;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setTitle(int titleId) {
			// getText returns a CharSequence, and the cast to String works only when the resource
			// holds plain, unstyled text.
			this.title = (String) context.getText(titleId);
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}


		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public MutaoCustomeSelectDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final MutaoCustomeSelectDialog dialog = new MutaoCustomeSelectDialog(
					context, R.style.MutaoCustomeInputDialog);
			final int titleId;
			final int rightId;
			final int leftId;
			// Both -1 and the single select layout map to that layout. The ids chosen in each
			// branch must belong to the inflated layout, because findViewById below searches only
			// that view tree.
			if (resId == -1 || resId == R.layout.layout_common_select_view){
				layout = inflater.inflate(R.layout.layout_common_select_view, null);
				titleId = R.id.layout_common_select_title_layout_title;
				rightId = R.id.layout_common_select_button_right;
				leftId = R.id.layout_common_select_button_left;
			} else if (resId == R.layout.layout_common_double_select_view) {
				layout = inflater.inflate(resId, null);
				titleId = R.id.layout_common_double_select_title_layout_title;
				rightId = R.id.layout_common_double_select_button_right;
				leftId = R.id.layout_common_double_select_button_left;
			} else if (resId == R.layout.layout_common_triple_select_view) {
				layout = inflater.inflate(resId, null);
				titleId = R.id.layout_common_triple_select_title_layout_title;
				rightId = R.id.layout_common_triple_select_button_right;
				leftId = R.id.layout_common_triple_select_button_left;
			} else {
				titleId = 0;
				rightId = 0;
				leftId = 0;
			}
			
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			((TextView)layout.findViewById(titleId)).setText(title);
			// A null text means this button was never configured, so it is removed with GONE,
			// which frees its space instead of showing a blank button.
			if (positiveButtonText != null) {
				((Button) layout.findViewById(rightId))
						.setText(positiveButtonText);
				if (positiveButtonClickListener != null) {
					((Button) layout.findViewById(rightId))
							.setOnClickListener(new View.OnClickListener() {
								// The listener runs with BUTTON_POSITIVE before dismiss(), so it
								// still sees the dialog open.
								public void onClick(View v) {
									positiveButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
									dialog.dismiss();
								}
							});
				}
			} else {
				layout.findViewById(rightId).setVisibility(
						View.GONE);
			}
			if (negativeButtonText != null) {
				((Button) layout.findViewById(leftId))
						.setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					((Button) layout.findViewById(leftId))
							.setOnClickListener(new View.OnClickListener() {
								// No dismiss follows here, so the listener must call
								// dialog.dismiss() itself if the dialog should close.
								public void onClick(View v) {
									negativeButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				layout.findViewById(leftId).setVisibility(
						View.GONE);
			}
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * Builds the dialog through create(), displays it at once, and returns it so the caller
		 * can dismiss it later.
		 */
		public MutaoCustomeSelectDialog show() {
			MutaoCustomeSelectDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
