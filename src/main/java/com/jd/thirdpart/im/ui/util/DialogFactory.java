/*
 * Builds dialogs. creatRequestDialog returns a plain Dialog with a custom style and a
 * caller-supplied layout, and leaves showing it to the caller. The other methods build an
 * AlertDialog with the info icon, show it at once and return the shown dialog. The first three of
 * those use the update_tip string as title; the last takes its title from the caller.
 */
package com.jd.thirdpart.im.ui.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;

import com.jd.mutao.R;

public class DialogFactory {
	@SuppressLint("ServiceCast")
	public static Dialog creatRequestDialog(Context context, int layout) {

		// Touching outside does not dismiss this dialog. It is not shown here, so the caller must
		// call show().
		Dialog notLoginDialog = new Dialog(context, R.style.CustomProgressDialog);
		notLoginDialog.setCanceledOnTouchOutside(false);
		notLoginDialog.setContentView(layout);
		notLoginDialog.getWindow();
		return notLoginDialog;
	}


	/**
	 * Builds a single-button dialog whose label comes from the caller instead of the ok string.
	 */
	public static Dialog showDialogWithTextOnlyOk(Context activity, String message,
			OnClickListener okListener,String Positive) {
		return new AlertDialog.Builder(activity)
				.setTitle(activity.getString(R.string.update_tip))
				.setMessage(message)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton(Positive, okListener)
				.show();
	}
	
	public static Dialog showDialogOnlyOk(Context activity, String message,
			OnClickListener okListener) {
		return new AlertDialog.Builder(activity)
				.setTitle(activity.getString(R.string.update_tip))
				.setMessage(message)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton(activity.getString(R.string.ok), okListener)
				.show();
	}
	
	/**
	 * 以对话框的形式显示消息 ok cancel
	 */
	public static Dialog showDialog(Context activity, String message,
			OnClickListener okListener) {
		// The cancel button has no listener, so a click on it only dismisses the dialog.
		return new AlertDialog.Builder(activity)
				.setTitle(activity.getString(R.string.update_tip))
				.setMessage(message)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton(activity.getString(R.string.ok), okListener)
				.setNegativeButton(activity.getString(R.string.cancel), null)
				.show();
	}

	public static Dialog showDialogWithTextOkCancel(Context activity,
			String title, String message, String okTxt,
			OnClickListener onClickOkListener, String cancelTxt,
			OnClickListener onClickNoListener,
			OnCancelListener onCancelListener, OnKeyListener onKeyListener) {
		// setCancelable(false) stops the back key and outside touches from cancelling, so
		// onCancelListener runs only if cancel() is called in code. onKeyListener still receives
		// key presses, which lets the caller handle back itself.
		return new AlertDialog.Builder(activity).setTitle(title)
				.setIcon(android.R.drawable.ic_dialog_info).setMessage(message)
				.setCancelable(false).setPositiveButton(okTxt, onClickOkListener)
				.setNegativeButton(cancelTxt, onClickNoListener)
				.setOnCancelListener(onCancelListener)
				.setOnKeyListener(onKeyListener).show();

	}

}
