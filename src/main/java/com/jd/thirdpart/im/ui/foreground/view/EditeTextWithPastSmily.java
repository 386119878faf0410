/*
 * EditText that takes over the context-menu paste so pasted text gets smiley spans from
 * SmileyParser. It snapshots the current text and selection on the UI thread, then reads the
 * clipboard and builds the spans on SingleThreadPoolUtil's worker. The edited copy is posted back
 * through a Handler to setText on the thread that created the view. All other menu items go to
 * EditText unchanged.
 */
package com.jd.thirdpart.im.ui.foreground.view;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.jd.thirdpart.im.ui.util.SingleThreadPoolUtil;
import com.jd.thirdpart.im.ui.util.SmileyParser;

/** 输入框，长按后粘贴文字的功能中增加了表情图片的替换 */
public class EditeTextWithPastSmily extends EditText {

	/**
	 * Bound to the thread that constructs the view, normally the UI thread, so the posted setText
	 * runs there.
	 */
	private final Handler mHandler = new Handler();

	private Context context;

	public EditeTextWithPastSmily(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public EditeTextWithPastSmily(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public EditeTextWithPastSmily(Context context) {
		super(context);
		this.context = context;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTextContextMenuItem(int id) {
		boolean consumed;
		switch (id) {
		case android.R.id.paste:
			// A copy, so the worker thread never edits the view's live Editable; setText later
			// swaps the copy in.
			final Editable editable = Editable.Factory.getInstance().newEditable(getEditableText());
			final int start = getSelectionStart();// 未复制粘贴前，光标应该在这里
			final int end = getSelectionEnd();// 长按后，光标会在这里，有可能和起始位置不一样，我们要做的是替换
			SingleThreadPoolUtil.execute(new Runnable() {
				@Override
				public void run() {
					CharSequence cs = null;
					// ClipData exists from API 11; older devices use the text-only
					// android.text.ClipboardManager.
					if (Build.VERSION.SDK_INT >= 11) {
						ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
						android.content.ClipData clip = cm.getPrimaryClip();
						if (clip != null && clip.getItemCount() > 0) {
							cs = clip.getItemAt(0).getText();
						}
					} else {
						android.text.ClipboardManager cm = (android.text.ClipboardManager) context
								.getSystemService(Context.CLIPBOARD_SERVICE);
						CharSequence text = cm.getText();
						cs = text == null ? null : text.toString();
					}
					// An empty clipboard leaves the text untouched, yet the paste is still
					// reported as consumed.
					if (cs == null) {
						return;
					}
					cs = SmileyParser.getInstance().addSmileySpans(cs);
					// Replaces the selection with the spanned text, e.g. "hello" with selection
					// 1..3 becomes "h" + pasted + "lo"; a negative start or an end past the length
					// appends instead.
					if (start >= 0 && end <= editable.length()) {// 范围有效则替换
						editable.replace(start, end, cs);
					} else {// 范围无效则在后面增加
						editable.append(cs);
					}
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							setText(editable);
						}
					});
				}
			});
			// Returns before the background paste finishes, so the text changes slightly after
			// this call.
			consumed = true;
			break;
		default:
			consumed = super.onTextContextMenuItem(id);
			break;
		}
		return consumed;
	}
}
