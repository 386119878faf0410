/*
 * Holds one process-wide list of UiPacketListener objects and a local BroadcastReceiver that
 * routes the "packet.receive" and "packet.send" actions to a HandleUiPacket built with this
 * manager. dispatcherSendMessage reaches only SendPacket listeners through onHandleSendPacket,
 * while dispatcherReceiveMessage calls onHandleReceivePacket on every listener.
 * CreatUiPacketReceiver must run before getInst, and registerUiPacketBroadcastReceiver must run
 * before any broadcast can arrive.
 */
package com.jd.platform.sdk.handle.packet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.utils.Log;

import java.util.concurrent.CopyOnWriteArrayList;

public class UiPacketReceiverMgr extends BroadcastReceiver {

	private static final String TAG = "UiPacketReceiverMgr";
	
	private Context mContext;
	
	/** registered packet listeners */
	private CopyOnWriteArrayList<UiPacketListener> mPacketLIsteners = new CopyOnWriteArrayList<UiPacketListener>();
	
	private HandleUiPacket mUiPacketHandle;
	
	/**
	 * Prevents registering the same receiver twice; unregistering resets it.
	 */
	private boolean isRegistReceiver = false;

	private static UiPacketReceiverMgr inst;
	
	private UiPacketReceiverMgr(Context c) {
		Log.i(TAG, "UiPacketListenerBroadcast()------>");
		mContext = c;
		mUiPacketHandle = new HandleUiPacket(this);
	}
	
	/**
	 * Only the first call's context is kept; later calls return the existing instance and ignore
	 * c, though a null c still throws.
	 */
	synchronized public static UiPacketReceiverMgr CreatUiPacketReceiver(Context c) {
		if (c == null) {
			throw new NullPointerException("UiPacketReceiver context is null.");
		}

		if (inst == null) {
			inst = new UiPacketReceiverMgr(c);
		}
		return inst;
	}
	
	/**
	 * Throws NullPointerException until CreatUiPacketReceiver has run, so every SendPacket send
	 * depends on that order.
	 */
	synchronized public static UiPacketReceiverMgr getInst() {
		if (inst == null) {
			throw new NullPointerException("UiPacketReceiver : context is null.");
		}
		return inst;
	}

	/**
	 * register broadcast
	 */
	public void registerUiPacketBroadcastReceiver() {
		if (mContext != null && !isRegistReceiver) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.jd.platform.sdk.packet.receive");
			filter.addAction("com.jd.platform.sdk.packet.send");
			LocalBroadcastManager.getInstance(mContext).registerReceiver(this, filter);
			isRegistReceiver = true;
		}
	}

	/**
	 * destroy broadcast
	 */
	public void unregisterUiPacketBroadcastReceiver() {
		if (mContext != null) {
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(this);
			// Unregistering also drops every listener, so waiting SendPacket instances stop
			// getting echoes and acks, though their timeouts still fire.
			mPacketLIsteners.clear();
			isRegistReceiver = false;
		}
	}

	/**
	 * register event listener
	 * 
	 * @param packetListener
	 */
	public void registUiPacketListener(UiPacketListener packetListener) {
		if (packetListener != null) {
			// Duplicates are skipped, so a listener added twice is called once per dispatch and
			// removed by a single unregister.
			if (!mPacketLIsteners.contains(packetListener)) {
				try {
					mPacketLIsteners.add(packetListener);
				} catch (Exception e) {
					e.printStackTrace();
				}

				Log.i(TAG,
						"registUiPacketListener："
								+ packetListener.getClass().getSimpleName()
								+ ":个数：" + mPacketLIsteners.size());
			}
		}
	}

	/**
	 * destroy event listener
	 * 
	 * @param packetListener
	 */
	public void unregistUiPacketListener(UiPacketListener packetListener) {
		if (packetListener != null) {
			if (mPacketLIsteners.contains(packetListener)) {

				try {
					mPacketLIsteners.remove(packetListener);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				Log.i(TAG,
						"unregistUiPacketListener："
								+ packetListener.getClass().getSimpleName()
								+ ":个数 :" + mPacketLIsteners.size());
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.d(TAG, "UiPacketListenerBroadcast.onReceive()...action is="
				+ action);
		if ("com.jd.platform.sdk.packet.receive".equals(action)) {
			// handle receive packet
			mUiPacketHandle.handleReceivePacket(context, intent);
		} else if ("com.jd.platform.sdk.packet.send".equals(action)) {
			// handle send packet
			mUiPacketHandle.handleSendPacket(context, intent);
		}

	}

	/**
	 * 向监听器传递消息
	 */
	@SuppressWarnings({ "rawtypes" })
	public void dispatcherSendMessage(BaseMessage packet) {
		if (packet != null) {

			// CopyOnWriteArrayList iterates over a snapshot, so a SendPacket that removes itself
			// in returnSendResult during dispatch raises no ConcurrentModificationException and
			// the loop finishes.
			for (UiPacketListener hlr : mPacketLIsteners) {
				Log.w(TAG, "dispatcherMessage(), hlr: " + hlr.toString());
				if (hlr instanceof SendPacket) {
					hlr.onHandleSendPacket(packet);
				}
			}
		}
	}
	
	/**
	 * 向监听器传递消息
	 */
	@SuppressWarnings({ "rawtypes" })
	public void dispatcherReceiveMessage(BaseMessage packet) {
		if (packet != null) {

			for (UiPacketListener hlr : mPacketLIsteners) {
				Log.w(TAG, "dispatcherMessage(), hlr: " + hlr.toString());
				// Every listener gets received packets; each SendPacket keeps only a message_ack
				// carrying its own id.
				hlr.onHandleReceivePacket(packet);
			}
		}
	}

}
