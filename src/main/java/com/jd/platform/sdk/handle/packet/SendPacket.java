/*
 * Sends one outgoing chat message per instance and reports how it ended to an OnSendResultListner:
 * success, timeout or no network. sendText hands the message to the service manager, while
 * sendFile first uploads the local file, puts the returned link into the message body and then
 * calls sendText. Each instance registers with UiPacketReceiverMgr and in the static sendMsgMap
 * keyed by message id, and a delayed Handler message arms a 30-second timeout. The first of a
 * matching echo or ack, the timeout, or a failure goes through returnSendResult, which tears this
 * down, notifies the listener and saves the message in the background.
 */
package com.jd.platform.sdk.handle.packet;

import android.os.Handler;
import android.os.Message;

import com.jd.platform.sdk.AppContextSetting;
import com.jd.platform.sdk.db.DBHelper;
import com.jd.platform.sdk.http.SingleThreadExecutor;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.UploadMessage;
import com.jd.platform.sdk.message.request.TcpUpMessageChat;
import com.jd.platform.sdk.message.request.TcpUpMessageFile;
import com.jd.platform.sdk.message.request.TcpUpMessageGroupChat;
import com.jd.platform.sdk.message.request.TcpUpMessageGroupFile;
import com.jd.platform.sdk.message.request.TcpUpMessageWaiterConsult;
import com.jd.platform.sdk.utils.AppUtil;
import com.jd.platform.sdk.utils.FileType;
import com.jd.platform.sdk.utils.FileUtils;
import com.jd.platform.sdk.utils.Log;
import com.jd.platform.sdk.utils.ToastUtil;
import com.jd.platform.sdk.utils.UploadAsyncTask;

import java.util.HashMap;

public class SendPacket implements UiPacketListener {
	
	private static final String TAG = "SendPacket";
	
	// time out return result
	public static final int TIMEOUT_INTERVAL = 30000;
	
	// time out msg
	public static final int WHAT_TIME_OUT = 5;
	
	/** 装有自身引用的集合 */
	private static HashMap<String, SendPacket> sendMsgMap = new HashMap<String, SendPacket>();

	/**
	 * returnSendResult passes these codes to onSendResult and logs SUCCESSFULL,
	 * FAILED_NET_INTERRUPTER and any other value as a timeout.
	 */
	public static interface OnSendResultListner {
		int SUCCESSFULL = 1;
		
		int FAILED_OVER_TIME = 2;
		
		int FAILED_NET_INTERRUPTER = 3;

		@SuppressWarnings("rawtypes")
		void onSendResult(int resultCode, BaseMessage msg);
	}

	/** 发送包后，接受返回结果监听 */
	private OnSendResultListner listner;

	/**
	 * The listener may be null; returnSendResult then skips the callback but still saves the
	 * message.
	 */
	public SendPacket(OnSendResultListner returnResultListner) {
		listner = returnResultListner;
	}

	/** 超时无响应处理 */
	private static Handler mHandler = new Handler(AppContextSetting.getInst().getContext()
			.getMainLooper()) {
		// Fires WHAT_TIME_OUT 30 s after openOverTime unless returnSendResult removed it first.
		// The handler is built when SendPacket is first loaded, on the main looper of
		// AppContextSetting's context, so that context must exist by then.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case WHAT_TIME_OUT:
				BaseMessage temMsg = (BaseMessage) msg.obj;
				if (temMsg != null) {
				    // State 2 marks a failed send, as in the no-network and upload-failure paths;
				    // 0 is set while sending and 1 on delivery.
				    temMsg.verForDBorUi.msg_send_state = 2;
					// The lookup finds the instance still waiting on this id; if a result was
					// already returned the entry is gone and no second callback fires.
					SendPacket p = sendMsgMap.get(temMsg.id);
					if (p != null) {
						p.returnSendResult(OnSendResultListner.FAILED_OVER_TIME,
								temMsg);
					}
				}
				
				try {
					// A timeout also restarts the service with the stored pin, password and app
					// id, whether or not an instance was found; a failure there is only logged.
					Log.e(TAG,"SendPacketTask msg time out and restart login");
					//msg time out restart service
					AppContextSetting.getInst().getServiceMgr().startServiceWithPin(AppContextSetting.getInst().mPin, AppContextSetting.getInst().mPwd, AppContextSetting.getInst().mAppid);
				} catch (Exception e) {
					Log.e(TAG,"SendPacketTask msg time out and restart login->"+e.toString());
				}
				
				// Clears any other pending timeout queued for the same message object, such as one
				// from sendFile plus one from the later sendText, so the message times out once.
				mHandler.removeMessages(WHAT_TIME_OUT, temMsg);
				break;

			default:
				break;
			}
		};
	};

	/** 留存用户发送的数据包 */
	private BaseMessage originalMsg;

	/**
	 * 发送消息 包括群消息
	 * 
	 * @param originalMag
	 *            消息包
	 */
	@SuppressWarnings("rawtypes")
	public void sendText(BaseMessage originalMag) {
		Log.i(TAG, "sendText() ---> ");
		if (originalMag != null) {
			try {
				// Registering before the send means the listener and map entry exist by the time a
				// result comes back, which returnSendResult and the timeout handler both need in
				// order to find this instance.
				UiPacketReceiverMgr.getInst().registUiPacketListener(this);
				originalMsg = originalMag;
				// A later send with the same id replaces this entry, so the timeout lookup and
				// upload callback then reach the newer instance instead.
				sendMsgMap.put(originalMag.id, this);
				originalMag.verForDBorUi.msg_state = 1;
                if (AppUtil.isNetworkAvailable(AppContextSetting.getInst().getContext())) {
					originalMag.verForDBorUi.msg_send_state = 0;
					AppContextSetting.getInst().getServiceMgr().sendMessage(originalMag);
					// The timer is armed only after the hand-off; returnSendResult cancels it.
					openOverTime(originalMag);
				}else{
					ToastUtil.showMsg("网络连接不可用，请稍候再试...");
					// Without network the failure is reported at once and no timeout is armed.
					originalMag.verForDBorUi.msg_send_state = 2;
					returnSendResult(
							OnSendResultListner.FAILED_NET_INTERRUPTER,
							originalMag);
				}
			} catch (Exception e) {
				e.printStackTrace();
				UiPacketReceiverMgr.getInst().unregistUiPacketListener(this);
			}
		}
	}

	/**
	 * 开启消息发送超时检测
	 */
	private void openOverTime(BaseMessage originalMag) {
		// obj holds the BaseMessage so that both the handler and removeMessages can match the
		// timeout by that object.
		Message tempMsg = Message.obtain();
		tempMsg.what = WHAT_TIME_OUT;
		tempMsg.obj = originalMag;
		mHandler.sendMessageDelayed(tempMsg, TIMEOUT_INTERVAL);
	}

	/**
	 * 发送文件
	 * 
	 * @param originalMsg
	 */
	@SuppressWarnings({ "rawtypes" })
	public void sendFile(BaseMessage originalMsg) {
		Log.i(TAG, "sendText() ---> ");
		if (originalMsg != null) {
			try {
				UiPacketReceiverMgr.getInst().registUiPacketListener(this);
				this.originalMsg = originalMsg;
				sendMsgMap.put(originalMsg.id, this);
				originalMsg.verForDBorUi.msg_state = 1;
				if (AppUtil.isNetworkAvailable(AppContextSetting.getInst()
						.getContext())) {
					originalMsg.verForDBorUi.msg_send_state = 0;
					// The upload is asynchronous, so this timer covers the upload and the send
					// after it; on upload success sendText arms a second timer on the same message
					// object.
					uploadFile(originalMsg);
					openOverTime(originalMsg);
				}else{
					ToastUtil.showMsg("网络连接不可用，请稍候再试...");
					originalMsg.verForDBorUi.msg_send_state = 2;
					returnSendResult(
							OnSendResultListner.FAILED_NET_INTERRUPTER,
							originalMsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				UiPacketReceiverMgr.getInst().unregistUiPacketListener(this);
			}
		}
	}

    /**
     * 上传文件
     */
    private void uploadFile(final BaseMessage originalMsg) throws Exception {
        if (originalMsg != null) {
            // The start time is taken before the upload so that file messages can report elapse as
            // the upload time in milliseconds.
            final Long startTime = System.currentTimeMillis();
            String localFilePath = null;
            int fileType = -1;
            // fileType stays -1 for an unmatched class or kind; otherwise image gives 1, generic
            // file 2, and voice or sound 3. For example, a TcpUpMessageChat with kind "voice"
            // uploads body.content as type 3.
            if (originalMsg instanceof TcpUpMessageChat) {// 上传文件类型：single消息、voice 消息、image 消息
                TcpUpMessageChat temSend = (TcpUpMessageChat) originalMsg;
                localFilePath = temSend.body.content;
                if (temSend.body.kind.equals("voice")) {
                    fileType = 3;
                } else if (temSend.body.kind.equals("image")) {
                    fileType = 1;
                }
            } else if (originalMsg instanceof TcpUpMessageGroupChat) {// 上传文件类型：
                // group消息
                TcpUpMessageGroupChat temSend = (TcpUpMessageGroupChat) originalMsg;
                localFilePath = temSend.body.content;
                if (temSend.body.kind.equals("voice")) {
                    fileType = 3;
                } else if (temSend.body.kind.equals("image")) {
                    fileType = 1;
                }
            } else if (originalMsg instanceof TcpUpMessageFile) {// 上传文件类型：
                // single文件
                TcpUpMessageFile temSend = (TcpUpMessageFile) originalMsg;
                // For file messages body.name holds the local path; FileType classifies that path,
                // images as 1 and everything else as 2.
                localFilePath = temSend.body.name;
                int type = FileType.getTypeInt(localFilePath);
                if (FileType.isImage(type)) {
                    fileType = 1;
                } else {
                    fileType = 2;
                }
            } else if (originalMsg instanceof TcpUpMessageGroupFile) {// 上传文件类型：
                // group 文件
                TcpUpMessageGroupFile temSend = (TcpUpMessageGroupFile) originalMsg;
                localFilePath = temSend.body.name;
                int type = FileType.getTypeInt(localFilePath);
                if (FileType.isImage(type)) {
                    fileType = 1;
                } else {
                    fileType = 2;
                }
            } else if (originalMsg instanceof TcpUpMessageWaiterConsult) {
                TcpUpMessageWaiterConsult temSend = (TcpUpMessageWaiterConsult) originalMsg;
                // For waiter consult messages the path is read from body.ctt.D, and kind "file",
                // "image" or "sound" gives 2, 1 or 3.
                localFilePath = temSend.body.ctt.D;
                if (temSend.body.kind.equals("file")) {
                    fileType = 2;
                } else if (temSend.body.kind.equals("image")) {
                    fileType = 1;
                } else if (temSend.body.kind.equals("sound")) {
                    fileType = 3;
                }
            }

            UploadMessage upload = new UploadMessage(localFilePath, fileType);
            UploadAsyncTask aTask = new UploadAsyncTask(null,
                    new UploadAsyncTask.OnUploadFinishListener() {
                        @Override
                        public void onUploadFinish(int result,
                                                   UploadMessage uploadMessage) {
                            // Ignores the callback unless this instance is still the one
                            // registered for the id; after a timeout, a result, or a newer send of
                            // the same id the entry is gone or replaced.
                            if (sendMsgMap.get(originalMsg.id) != SendPacket.this) {
                                return;
                            }
                            switch (result) {
                                // On success the local path in the body is replaced by the
                                // uploaded outLink and the message goes through sendText, which
                                // registers again and arms a new timeout.
                                case 1:
                                    ToastUtil.showMsg("上传文件成功");
                                    if (originalMsg instanceof TcpUpMessageChat) {
                                        TcpUpMessageChat temSend = (TcpUpMessageChat) originalMsg;
                                        temSend.body.content = uploadMessage.outLink;
                                        sendText(temSend);
                                    }else if (originalMsg instanceof TcpUpMessageGroupChat) {
                                        TcpUpMessageGroupChat temSend = (TcpUpMessageGroupChat) originalMsg;
                                        temSend.body.content = uploadMessage.outLink;
                                        sendText(temSend);
                                    }

                                    else if (originalMsg instanceof TcpUpMessageFile) {
                                        Long endTime = System.currentTimeMillis();
                                        TcpUpMessageFile temSend = (TcpUpMessageFile) originalMsg;
                                        // getFileName shortens the name and its extension becomes
                                        // body.type; elapse is the upload time as a decimal
                                        // string, for example "1500" for a 1.5 s upload.
                                        temSend.body.name = FileUtils.getFileName(temSend.body.name);
                                        temSend.body.url = uploadMessage.outLink;
                                        temSend.body.type = FileType.getExtension(temSend.body.name);
                                        temSend.body.elapse =  String.valueOf(endTime-startTime);
                                        sendText(temSend);
                                    }
                                    else if(originalMsg instanceof TcpUpMessageGroupFile){
                                        Long endTime = System.currentTimeMillis();
                                        TcpUpMessageGroupFile temSend = (TcpUpMessageGroupFile) originalMsg;
                                        temSend.body.name = FileUtils.getFileName(temSend.body.name);
                                        temSend.body.url = uploadMessage.outLink;
                                        temSend.body.type = FileType.getExtension(temSend.body.name);
                                        temSend.body.elapse =  String.valueOf(endTime-startTime);
                                        sendText(temSend);
                                    }else if (originalMsg instanceof TcpUpMessageWaiterConsult) {
                                        TcpUpMessageWaiterConsult temSend = (TcpUpMessageWaiterConsult) originalMsg;
                                        temSend.body.ctt.D = uploadMessage.outLink;
                                        sendText(temSend);
                                    }

                                    break;
                                // Results 2 and 3 are both reported as FAILED_NET_INTERRUPTER; any
                                // other value matches no case, so the pending timeout reports it
                                // later.
                                case 2:
                                case 3:
                                    originalMsg.verForDBorUi.msg_send_state = 2;
                                    returnSendResult(
                                            OnSendResultListner.FAILED_NET_INTERRUPTER,
                                            originalMsg);
                                    ToastUtil.showMsg("上传文件失败");
                                    break;
                            }
                        }
                    });
            aTask.execute(upload);
        }

    }

	/**
	 * 主界面接受UI层广播，处理发包返回结果
	 */
	@Override
	public void onHandleSendPacket(BaseMessage sendMsg) {
		// Reached through dispatcherSendMessage; originalMsg stays null until sendText or sendFile
		// has stored a message.
		if (sendMsg != null && originalMsg != null) {
			// Both type and id must match, so an echo with the same id but a different type is
			// ignored.
			if (sendMsg.type.equals(originalMsg.type)
					&& sendMsg.id.equals(originalMsg.id)) {
				// 返回处理结果
				sendMsg.verForDBorUi.msg_send_state = 1;
				returnSendResult(OnSendResultListner.SUCCESSFULL, sendMsg);
			}
		}
	}

	/**
	 * 主界面接受TCP服务返回，处理发包结果
	 */
	@Override
	public void onHandleReceivePacket(BaseMessage receiverMsg) {
		if (receiverMsg != null && originalMsg != null) {
			// Only a "message_ack" with the same id counts; every other incoming packet is ignored
			// here.
			if (receiverMsg.type.equals("message_ack")
					&& receiverMsg.id.equals(originalMsg.id)) {// 若为回执消息并消息id
				// 返回处理结果
				receiverMsg.verForDBorUi.msg_send_state = 1;
				// Both the ack and the stored message are marked delivered, because the listener
				// receives the ack while the database save below reads originalMsg.
				originalMsg.verForDBorUi.msg_send_state = 1;
				returnSendResult(OnSendResultListner.SUCCESSFULL, receiverMsg);
			}
		}
	}

	/**
	 * 返回发送消息的处理结果
	 * 
	 * @param result
	 * @param origialMag
	 */
	@SuppressWarnings("rawtypes")
	private void returnSendResult(int result, final BaseMessage origialMag) {
		// Every result path ends here; a null message leaves all registration and timers in place.
		if (origialMag != null) {
			UiPacketReceiverMgr.getInst().unregistUiPacketListener(this);
            // Timeouts are matched by the stored originalMsg object, the same object openOverTime
            // queued.
            mHandler.removeMessages(WHAT_TIME_OUT, originalMsg);
			// Once the entry is dropped, later timeouts and upload callbacks for this id find
			// nothing and return.
			sendMsgMap.remove(origialMag.id);
            if (listner != null) {
                listner.onSendResult(result, origialMag);
            }

            // Saving runs on the shared single-thread executor, so writes happen in submission
            // order and off the caller's thread; the task reads this instance's originalMsg, not
            // the passed message.
            SingleThreadExecutor.getInstance().execute(new Runnable() {
                public void run() {
                    try {
                        BaseMessage chatMessage = null;
                        DBHelper dbhelper = AppContextSetting.getInst().db();
                        AppContextSetting beans = AppContextSetting.getInst();
                        // Waiter consult messages are stored as they are, the other four types are
                        // converted with changToDBCanSaveMsg, and any other class leaves
                        // chatMessage null, so nothing is saved.
                        if (originalMsg instanceof TcpUpMessageWaiterConsult) {
                            chatMessage = originalMsg;
                        } else if (originalMsg instanceof TcpUpMessageChat) {
                            chatMessage = ((TcpUpMessageChat) originalMsg).changToDBCanSaveMsg();
                        } else if (originalMsg instanceof TcpUpMessageFile) {
                            chatMessage = ((TcpUpMessageFile) originalMsg).changToDBCanSaveMsg();
                        } else if (originalMsg instanceof TcpUpMessageGroupChat) {
                            chatMessage = ((TcpUpMessageGroupChat) originalMsg).changToDBCanSaveMsg();
                        } else if (originalMsg instanceof TcpUpMessageGroupFile) {
                            chatMessage = ((TcpUpMessageGroupFile) originalMsg).changToDBCanSaveMsg();
                        }

                        if (chatMessage != null) {
                            // An existing row for this id under the current pin is updated;
                            // otherwise a new row is saved under the sender's pin, so repeated
                            // results for one id don't add duplicates.
                            if (dbhelper.isHaveTheMsg(beans.mPin, chatMessage.id)) {
                                dbhelper.updateChatMsg(chatMessage.id, chatMessage);
                            } else {
                                dbhelper.saveChatMsg(chatMessage.from.pin, chatMessage);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

			// Any code other than SUCCESSFULL or FAILED_NET_INTERRUPTER is logged and shown as a
			// timeout.
			String resultStr;
			if (result == OnSendResultListner.SUCCESSFULL) {
				resultStr = "成功";
			}else if (result == OnSendResultListner.FAILED_NET_INTERRUPTER) {
				resultStr = "断网";
			}else {
				resultStr = "超时";
			}
			Log.i(TAG, originalMsg.getClass().getSimpleName()+":发送"+resultStr);
			ToastUtil.showMsg(originalMsg.getClass().getSimpleName()+":发送"+resultStr);
		}
	}
}
