/*
 * Base class for request/response tasks over the packet channel. A subclass builds a request and
 * calls sendMessage, which records the expected reply type and the request, registers the task
 * with UiPacketReceiverMgr, sends the packet and arms a 60-second timeout. A reply of that type
 * with the same id runs processResult on the SingleThreadExecutor and then reports success on the
 * main thread. A "failure" reply with the same id, a timeout or a send error reports the matching
 * failure code instead. Every outcome passes through returnResult, which unregisters the task and
 * cancels the timeout before the listener is told on the main looper.
 */
package com.jd.platform.sdk.iq.task;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jd.platform.sdk.AppContextSetting;
import com.jd.platform.sdk.handle.packet.SendPacket;
import com.jd.platform.sdk.handle.packet.UiPacketListener;
import com.jd.platform.sdk.handle.packet.UiPacketReceiverMgr;
import com.jd.platform.sdk.http.SingleThreadExecutor;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.utils.Log;
import com.jd.platform.sdk.utils.ToastUtil;

public abstract class IqTask implements UiPacketListener {
	public static final String TAG = IqTask.class.getSimpleName();

	/**
	 * Handler message codes: WHAT_TIME_OUT marks the delayed timeout and WHAT_RESULT carries a
	 * finished result; they must differ from each other.
	 */
	private final int WHAT_TIME_OUT = 5;
	/**
	 * 60 * 1000 ms = 60 seconds from sending until a timeout is reported.
	 */
	private final int TIMEOUT_INTERVAL = 60 * 1000;
	private final int WHAT_RESULT = 7;

	/**
	 * Created in init on the main looper. It is null before the first send and after cancelIqTask,
	 * and a null handler also suppresses a pending success report.
	 */
	private Handler mHandler;
	/**
	 * Replies are matched against both this type and the id of originalMsg.
	 */
	private String exceptedMsgType;
	private BaseMessage originalMsg;

	protected OnIqTaskFinishListener listener;

	private final SendPacket sendPacket;

	public IqTask(OnIqTaskFinishListener listener) {
		this.listener = listener;
		// Send errors come back through MySendListner and end the task via returnResult.
		sendPacket = new SendPacket(new MySendListner());
	}

	/**
	 * Stops listening and drops the pending timeout; a success already running on the executor
	 * will find mHandler null and skip the listener.
	 */
	public void cancelIqTask() {
		UiPacketReceiverMgr.getInst().unregistUiPacketListener(this);
		if (mHandler != null) {
			mHandler.removeMessages(WHAT_TIME_OUT);
		}
		mHandler = null;
	}

	/**
	 * Each send overwrites the expected type, the request and the handler, so replies are matched
	 * only against the latest request.
	 */
	private void init(String exceptedMsgType, BaseMessage msg) {
		this.exceptedMsgType = exceptedMsgType;
		originalMsg = msg;

		try {
			mHandler = new Handler(AppContextSetting.getInst().getContext()
					.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == WHAT_TIME_OUT) {
						BaseMessage tempMsg = (BaseMessage) msg.obj;
						if (tempMsg != null) {
							// msg.obj is the original request, so on timeout the listener receives
							// the request rather than a reply.
							returnResult(OnIqTaskFinishListener.FAILED_OVER_TIME,
									tempMsg);
						}
						mHandler.removeMessages(WHAT_TIME_OUT);
					} else if (msg.what == WHAT_RESULT) {
						// Delivered through the handler on the main looper, so onIqTaskFinish runs
						// on the main thread.
						if (IqTask.this.listener != null) {
							IqTask.this.listener.onIqTaskFinish(msg.arg1,
									(BaseMessage) msg.obj);
						}
					}
				}
			};
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void sendMessage(String exceptedMsgType, BaseMessage msg)
			throws Exception {
		// init must run first: it sets the expected type before any reply can arrive and creates
		// the handler that openOverTime posts to.
		init(exceptedMsgType, msg);
		UiPacketReceiverMgr.getInst().registUiPacketListener(this);
		// Exceptions thrown while sending propagate to the subclass caller, which prints them.
		sendPacket.sendText(msg);
		openOverTime(msg);
	}

	// posts a delayed timeout message carrying the request
	private void openOverTime(BaseMessage originalMag) {
		Message tempMsg = Message.obtain();
		tempMsg.what = WHAT_TIME_OUT;
		tempMsg.obj = originalMag;
		mHandler.sendMessageDelayed(tempMsg, TIMEOUT_INTERVAL);
	}

	@Override
	public void onHandleSendPacket(BaseMessage msg) {
	}

	@Override
	public void onHandleReceivePacket(final BaseMessage message) {
		Log.i(TAG, "onHandlePacketMsg() --->");

		// Before the first send exceptedMsgType is null, so every packet is ignored.
		if (message == null || TextUtils.isEmpty(exceptedMsgType)) {
			return;
		}

		if (message.type.equals(exceptedMsgType)) {
			if (originalMsg != null && message.id.equals(originalMsg.id)) {
				// The handler is captured now because cancelIqTask may set mHandler to null while
				// processResult runs.
				final Handler handler = mHandler;
				SingleThreadExecutor.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						try {
							// Database work runs off the main thread; an exception here is
							// printed, and success is still reported.
							processResult(message);
						} catch (Exception e) {
							e.printStackTrace();
						}
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Skips the report if the task was cancelled in the meantime.
								if (mHandler != null) {
									returnResult(OnIqTaskFinishListener.SUCCESSFULL, message);
								}
							}
						});
					}
				});
			}
		} else if (message.type.equals("failure")) {
			// A failure reply with the same id ends the task at once on the calling thread,
			// without running processResult.
			if (originalMsg != null && message.id.equals(originalMsg.id)) {
				returnResult(OnIqTaskFinishListener.FAILED_FALURE, message);
			}
		}
	}

	private void returnResult(int code, BaseMessage message) {
		// Unregistering and removing the timeout first keeps later replies and the pending timeout
		// from reaching this task again.
		UiPacketReceiverMgr.getInst().unregistUiPacketListener(this);
		mHandler.removeMessages(WHAT_TIME_OUT);
		// With no reply or no recorded request, the task is torn down without calling the
		// listener.
		if (message == null || originalMsg == null) {
			return;
		}

		Message resultMsg = Message.obtain();
		resultMsg.what = WHAT_RESULT;
		resultMsg.arg1 = code;
		resultMsg.obj = message;
		mHandler.sendMessage(resultMsg);

		// The log and toast text combine the request class name, an outcome word chosen by code
		// (any code not listed falls through to the last word) and the reply class name.
		String s = code == OnIqTaskFinishListener.SUCCESSFULL ? "成功"
				: code == OnIqTaskFinishListener.FAILED_NET_INTERRUPTER ? "断网"
						: code == OnIqTaskFinishListener.FAILED_FALURE ? "错误"
								: "超时";
		Log.i(TAG,
				originalMsg.getClass().getSimpleName() + " : " + s + " : 结果："
						+ message.getClass().getSimpleName());
		ToastUtil.showMsg(originalMsg.getClass().getSimpleName() + " : " + s
				+ " : 结果：" + message.getClass().getSimpleName());

	}

	protected abstract void processResult(BaseMessage msg);

	/**
	 * Codes passed as the first argument of onIqTaskFinish. On timeout the second argument is the
	 * request; otherwise it is the received reply or the message handed over by the send listener.
	 */
	public interface OnIqTaskFinishListener {
		static final int SUCCESSFULL = 1;
		static final int FAILED_OVER_TIME = 2;
		static final int FAILED_NET_INTERRUPTER = 3;
		static final int FAILED_FALURE = 4;

		public void onIqTaskFinish(int code, BaseMessage msg);

	}

	private class MySendListner implements SendPacket.OnSendResultListner {

		@Override
		public void onSendResult(int code, BaseMessage msg) {
			// Send result 3 maps to FAILED_NET_INTERRUPTER and 2 maps to FAILED_OVER_TIME; any
			// other code is ignored, and the task keeps waiting for a reply or for its own
			// timeout.
			switch (code) {
			case 3:
				ToastUtil.showMsg("网断了");
				returnResult(OnIqTaskFinishListener.FAILED_NET_INTERRUPTER,
						msg);
				break;
			case 2:
				ToastUtil.showMsg("超时了");
				returnResult(OnIqTaskFinishListener.FAILED_OVER_TIME, msg);
				break;
			default:
				break;
			}

		}
	}
}
