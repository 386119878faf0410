package com.jd.platform.sdk.core.net;

import com.jd.platform.sdk.message.BaseMessage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds host, port, streams and the listener and collector registries shared by concrete
 * connections. The registries are concurrent, so listeners can be added or removed while another
 * thread runs the fire methods.
 */
public abstract class AbstractConnection
{
	private static final AtomicInteger connectionCounter = new AtomicInteger(0);
	protected String mHost;
	protected int mPort;
	protected DataInputStream mReader;
	protected DataOutputStream mWriter;
	protected final Collection<IConnectionListener> mConnectionListeners = new CopyOnWriteArrayList<IConnectionListener>();
	/**
	 * Every instance takes the next value of a process-wide counter starting at 0: the first
	 * connection gets 0, the second 1.
	 */
	protected final int mConnectionCounterValue = connectionCounter.getAndIncrement();	
	/**
	 * 管理异步接收的消息
	 */
	protected final Collection<PacketCollector> mCollectors = new ConcurrentLinkedQueue<PacketCollector>();
	/**
	 * 收到消息时的回调实现
	 */
	protected final Map<IPacketListener, ListenerWrapper> mRecvListeners = new ConcurrentHashMap<IPacketListener, ListenerWrapper>();
	/**
	 * 发送消息完毕后的回调实现
	 */
	protected final Map<IPacketListener, ListenerWrapper> mSendListeners = new ConcurrentHashMap<IPacketListener, ListenerWrapper>();

	protected AbstractConnection(String host, int port)
	{
		mHost = host;
		mPort = port;
	}
	public String getHost()
	{
		return mHost;
	}
	public int getPort()
	{
		return mPort;
	}	
	/**
	 * Always true here; a subclass can override it.
	 */
	protected boolean isReconnectionAllowed()
	{
		return true;
	}
	/**
	 * Add a connection listener to this connection that will be notified when
	 * the connection closes or fails.
	 * 
	 * @param connectionListener
	 *            a connection listener.
	 */
	public void addConnectionListener(IConnectionListener connectionListener)
	{
		// A null listener is ignored silently, and a duplicate is skipped, so each listener gets
		// an event once.
		if (connectionListener == null)
		{
			return;
		}
		if (!mConnectionListeners.contains(connectionListener))
		{
			mConnectionListeners.add(connectionListener);
		}
	}
	/**
	 * Remove a connection listener from this connection.
	 * 
	 * @param connectionListener
	 *            a connection listener.
	 */
	public void removeConnectionListener(IConnectionListener connectionListener)
	{
		mConnectionListeners.remove(connectionListener);
	}
	/**
	 * Returns a list of all of the active listeners on this connection.
	 * 
	 * @return all the active listeners on the connection.
	 */
	public Collection<IConnectionListener> getConnectionListeners()
	{
		// Returns the live list itself. Iterating it while others change it is allowed because it
		// is copy-on-write.
		return mConnectionListeners;
	}
	/**
	 * Creates a new packet collector for this connection. A packet filter
	 * determines which packets will be accumulated by the collector.
	 * 
	 * @param packetFilter
	 *            the packet filter to use.
	 * @return a new packet collector.
	 */
	public PacketCollector createPacketCollector(IPacketFilter packetFilter)
	{
		// The collector is registered before it is returned. It stays in mCollectors until
		// removePacketCollector is called.
		PacketCollector collector = new PacketCollector(this, packetFilter);
		mCollectors.add(collector);
		return collector;
	}
	/**
	 * Remove a packet collector of this connection.
	 * 
	 * @param collector
	 *            a packet collector which has been created by this connection.
	 */
	protected void removePacketCollector(PacketCollector collector)
	{
		mCollectors.remove(collector);
	}

	/**
	 * 返回保存在缓存中的包集合
	 * 
	 * @return all the active packet collectors for this connection.
	 */
	protected Collection<PacketCollector> getPacketCollectors()
	{
		return mCollectors;
	}

	/**
	 * 在收到消息时通知回调监听器
	 * 
	 * @param packetListener
	 *            the packet listener to notify of new packets.
	 * @param packetFilter
	 *            the packet filter to use.
	 */
	public void addPacketRecvListener(IPacketListener packetListener,
			IPacketFilter packetFilter)
	{
		// Unlike addConnectionListener, null throws here. Adding the same listener again replaces
		// its wrapper, so the latest filter wins.
		if (packetListener == null)
		{
			throw new NullPointerException("Packet listener is null.");
		}
		ListenerWrapper wrapper = new ListenerWrapper(packetListener,packetFilter);
		mRecvListeners.put(packetListener, wrapper);
	}
	/**
	 * Removes a packet listener for received packets from this connection.
	 * 
	 * @param packetListener
	 *            the packet listener to remove.
	 */
	public void removePacketListener(IPacketListener packetListener)
	{
		// Affects receive listeners only; send listeners are removed through
		// removePacketSendListener.
		mRecvListeners.remove(packetListener);
	}

	/**
	 * Returns the current registered packet listeners for received packets.
	 * 
	 * @return a map of listener wrappers.
	 */
	protected Map<IPacketListener, ListenerWrapper> getPacketListeners()
	{
		return mRecvListeners;
	}	
	/**
	 * 处理包接收
	 * @param packet
	 */
	protected void firePacketReceivedListeners(final BaseMessage packet)
	{
		// Each wrapper applies its own filter. An exception from one listener ends the loop, and
		// the remaining listeners are not called for that packet.
		for (ListenerWrapper listenerWrapper : mRecvListeners.values())
		{
			listenerWrapper.notifyListener(packet);
		}
	}

	/**
	 * When a packet is sent out, the listeners with a filter that matches the
	 * sent packet will be invoked.
	 * 
	 * @param packetListener
	 *            the packet listener to notify of sent packets.
	 * @param packetFilter
	 *            the packet filter to use.
	 */
	public void addPacketSendListener(IPacketListener packetListener,
			IPacketFilter packetFilter)
	{
		// Same rules as addPacketRecvListener: null throws and re-adding replaces the filter.
		if (packetListener == null)
		{
			throw new NullPointerException("Packet listener is null.");
		}
		ListenerWrapper wrapper = new ListenerWrapper(packetListener, packetFilter);
		mSendListeners.put(packetListener, wrapper);
	}

	/**
	 * 从连接中移除回调
	 * 
	 * @param packetListener
	 *            the packet listener to remove.
	 */
	public void removePacketSendListener(IPacketListener packetListener)
	{
		mSendListeners.remove(packetListener);
	}

	/**
	 * 获取回调集合
	 * 
	 * @return a collection of listener wrappers.
	 */
	protected Map<IPacketListener, ListenerWrapper> getPacketSendListeners()
	{
		return mSendListeners;
	}

	/**
	 * 处理消息发送
	 * 
	 * @param packet
	 */
	protected void firePacketSendListeners(final BaseMessage packet)
	{
		for (ListenerWrapper listenerWrapper : mSendListeners.values())
		{
			listenerWrapper.notifyListener(packet);
		}
	}

	/**
	 * Connects to the server.
	 *
	 * @return true if connected.
	 */
	public abstract boolean connect();

	/**
	 * Returns true if currently connected to the server.
	 *
	 * @return true if connected.
	 */
	public abstract boolean isConnected();

	/**
	 * Returns the current connection id.
	 *
	 * @return connection id
	 */
	public abstract long getConnectionID();

	/**
	 * Closes the connection and cleans up the resources used by it.
	 */
	public abstract void disconnect();

	/**
	 * Sends a packet over the connection.
	 *
	 * @param packet the packet to send.
	 * @return true if the packet was handed over for sending.
	 */
	public abstract boolean sendPacket(BaseMessage packet);

	protected static class ListenerWrapper
	{
		private IPacketListener mPacketListener;
		private IPacketFilter mPacketFilter;
		public ListenerWrapper(IPacketListener packetListener, IPacketFilter packetFilter)
		{
			this.mPacketListener = packetListener;
			this.mPacketFilter = packetFilter;
		}
		public void notifyListener(BaseMessage packet)
		{
			// A null filter accepts every packet.
			if (mPacketFilter == null || mPacketFilter.accept(packet))
			{
				mPacketListener.processPacket(packet);
			}
		}
	}
}
