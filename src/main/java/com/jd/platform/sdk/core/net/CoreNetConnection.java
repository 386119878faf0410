/*
 * Manages one SSL socket connection to the server for NetCoreManager. connect opens the socket,
 * and initConnection then assigns a connection ID and starts a PacketWriter and PacketReader over
 * data streams. sendPacket hands messages to the writer, and before the manager reports
 * authentication it lets through only "auth" packets. shutdown clears the login state and closes
 * threads, socket and streams once. disconnect also cleans up and drops the reader and writer.
 * notifyConnectionError closes the connection and tells every registered listener, unless the
 * manager holds a different non-zero ID.
 */
package com.jd.platform.sdk.core.net;

import com.jd.platform.sdk.core.NetCoreManager;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.utils.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class CoreNetConnection extends AbstractConnection {
	private static String TAG = "CoreNetConnection";
    /**
     * 0 means no ID has been assigned. initConnection draws one only while it is 0 and resets it
     * to 0 after a failed setup, so reconnecting this object after a success keeps the same ID.
     */
    private volatile long mConnectionID = 0;
    private NetCoreManager mNetCoreMgr;
    PacketReader mPacketReader;
    PacketWriter mPacketWriter;
    Socket mSocket;
    /**
     * True only once both packet threads have started; false again after shutdown or a failed
     * setup.
     */
    private boolean mConnected = false;
    /**
     * Set true by shutdown before the socket is closed, and false once a new socket connects;
     * while true, shutdown skips its teardown, so repeated calls close things only once.
     */
    private volatile boolean mSocketClosed = false;


    public CoreNetConnection(String host, int port, NetCoreManager netCoreMgr) {
        super(host, port);
        mNetCoreMgr = netCoreMgr;
    }

    @Override
    public long getConnectionID() {
        return mConnectionID;
    }
    
    public NetCoreManager getNetCoreManager(){
        return mNetCoreMgr;
    }

    @Override
    public boolean isConnected() {
        return mConnected;
    }
    
    /*
     * 验证连接ID跟管理器当前连接ID是否相同
     * 
     * */
    public  boolean isConnectionValid(){
        // A manager ID of 0 counts as valid. Otherwise a mismatch disconnects this connection and
        // returns false: own ID 5 against manager ID 7 gives false, so a superseded connection
        // shuts itself down.
        boolean ret = true;
        
      /*
     * 当登录未成功时,不用关闭连接
     * */
        if(0 == NetCoreManager.mConnectionID){
            Log.e(TAG, "CoreNetConnection.isConnectionValid()11111 NetCoreManager.mConnectionID  == 0 "+"->>>>id is->"+mConnectionID+"   Mgr Id is ->"+NetCoreManager.mConnectionID);
            
        }else{
            //在原连接未完全销毁的情况下,可能会出现ID不一致
            if(mConnectionID != NetCoreManager.mConnectionID){
                Log.e(TAG, "CoreNetConnection.isConnectionValid()22222 "+"id is->"+mConnectionID+"   Mgr Id is ->"+NetCoreManager.mConnectionID);
            }
            if (mConnectionID != NetCoreManager.mConnectionID) {
                Log.e(TAG, "CoreNetConnection.isConnectionValid()333333 "+"id is->"+mConnectionID+"   Mgr Id is ->"+NetCoreManager.mConnectionID);
                //重置登陆状态
                disconnect();
                ret = false;
            }
        }
        return ret;
    }


    public boolean isSocketClosed() {
        return mSocketClosed;
    }

    /**
     * Has two stages. The auto-login aid for the current user is cleared and auth is set false on
     * every call. Stopping the packet threads and closing socket and streams happens only while
     * the socket is not yet marked closed.
     */
    protected void shutdown() {
        Log.d(TAG, "CoreNetConnection->shutdown() socketClosed value is->"+mSocketClosed);
        
        // 重置自动登录用的aid
        mNetCoreMgr.getNotificationService().db().updateAidForAutoLogin(mNetCoreMgr.mgUserInfo.userPin,"");
        
        mNetCoreMgr.setAuth(false); // 关闭连接要把登录状态清除,否则会引起登录前的状态packet操作
        
        if (!mSocketClosed) {
            if (mPacketReader != null)
                mPacketReader.shutdown();
            if (mPacketWriter != null)
                mPacketWriter.shutdown();
            // give the reader and writer threads a moment to stop
            try{
                // Pauses 150 ms so the reader and writer threads can stop before the socket under
                // them is closed; any exception from the pause is ignored.
                Thread.sleep(150);
            } catch ( Exception e) {
                
            }  
         	 // Marked before closing, so a repeated call to shutdown skips this whole block.
         	 mSocketClosed = true;
            try {
                mSocket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }  

            mConnected = false;

            if (mReader != null) {
                try {
                    mReader.close();
                } catch (Throwable ignore) {
                }

                mReader = null;
            }
            if (mWriter != null) {
                try {
                    mWriter.close();
                } catch (Throwable ignore) {
                }

                mWriter = null;
            }

            try {
                mSocket.close();
            } catch (Exception e) {
            }
        }
     }


    /**
     * Synchronized, so two callers cannot tear down and null the packet objects at the same time.
     */
    @Override
     public synchronized void disconnect() {
    	 Log.d(TAG, "Connection->disconnect()");
        
         // Auth is cleared even when the early return below is taken.
         mNetCoreMgr.setAuth(false); // 关闭连接要把登录状态清除,否则会引起登录前的状态packet操作
        
         PacketReader reader = mPacketReader;
         PacketWriter packetWriter = mPacketWriter;
         // Both packet objects are null after a failed setup or an earlier disconnect; then
         // nothing is left to tear down.
         if (reader == null || packetWriter == null)
         {
             return;
         }
    
         // shutdown stops the threads and socket before cleanup runs on writer then reader.
         // Nulling both fields makes the next initConnection build fresh ones.
         shutdown();
         packetWriter.cleanup();
         mPacketWriter = null;
        
         reader.cleanup();
         mPacketReader = null;
     }


    /**
     * Returns false without sending when not connected, when the packet is null or when there is
     * no writer. The writer field is read once into a local, so the check and the send use the
     * same object.
     */
    @Override
    public boolean sendPacket(BaseMessage packet) {
 		PacketWriter writer = mPacketWriter;
 		if (!isConnected() || packet == null || writer == null) {
 			return false;
 		}
 		// "auth" packets are sent before authentication. Every other type goes out only once the
 		// manager reports isAuth, and otherwise false is returned.
 		if (packet.type.equals("auth"))
 		{
            return writer.sendPacket(packet);
 		}
 		else if (mNetCoreMgr.isAuth())
 		{
 			return writer.sendPacket(packet);
 		}
 		return false; 
        
    }


    /**
     * Replaces the stored host and port, then runs the normal connect with them.
     */
    public boolean connect(String host, int port) {
        mHost = host;
        mPort = port;
        return connect();
    }

    /**
     * Always asks createSocket for an SSL socket and connects with a 30000 ms timeout. Any
     * failure, including socket creation and errors in initConnection, is wrapped in a
     * CoreDefException and only logged. Callers therefore learn the outcome solely from the
     * returned isConnected value.
     */
    @Override
    public boolean connect() {
        Exception failure = null;
        try {
            // Create the socket for this new connection
            mSocket = createSocket(true);
            mSocket.connect(new InetSocketAddress(mHost, mPort), 30000);
            // Cleared only after the socket connects, so a later shutdown will tear this new
            // socket down.
            mSocketClosed = false;
            initConnection();
        } catch (UnknownHostException uhe) {
            String errorMessage = "Could not connect to " + mHost + ":"
                    + mPort + ".";
            Log.d(TAG, "Exception:CoreNetConnection->connectUsingConfiguration() UnknownHostException->"+uhe.toString());
            failure = new CoreDefException(errorMessage,
                    new CoreNetError(CoreNetError.Condition.remote_server_timeout,
                            errorMessage), uhe);

        } catch (IOException ioe) {
            Log.d(TAG, "Exception:CoreNetConnection->connectUsingConfiguration() IOException->"+ioe.toString());
            String errorMessage = "Error connecting to " + mHost + ":"
                    + mPort + ".";
            failure = new CoreDefException(errorMessage,
                    new CoreNetError(CoreNetError.Condition.remote_server_error,
                            errorMessage), ioe);
        } catch (Exception e) {
            Log.d(TAG, "Exception:CoreNetConnection->connectUsingConfiguration() Exception->"+e.toString());
            String errorMessage = "Error connecting to " + mHost + ":"
                    + mPort + ".";
            failure = new CoreDefException(errorMessage,
                    new CoreNetError(CoreNetError.Condition.socket_error,
                            errorMessage), e);
        }
        if (failure != null) {
    	   Log.e(TAG, "Exception:CoreNetConnection->connection failed"+failure.toString());
        }
        return isConnected();
    }  
    /**
     * With bssl true, any factory failure becomes an IllegalStateException, which connect catches
     * as a socket error; with false a plain Socket is returned.
     */
    private Socket createSocket(boolean bssl) {
    	if (bssl) {
    		try {
    			return DefaultSSLSocketFactory.getSocketFactory_2().createSocket();
    		} catch (Exception e) {
    			throw new IllegalStateException("Could not create SSL socket", e);
    		}
    	}
    	return new Socket();
    }
    /**
     * Sets up the packet reader and writer on the connected socket.
     *
     * @throws Exception if there is an error initializing the connection
     */
    private void initConnection() throws Exception {


        // Reader and writer survive shutdown, so reconnecting this object reinitialises them with
        // init(). They are built afresh only when either one is null, as after disconnect or a
        // failed setup.
        boolean isFirstInitialization = mPacketReader == null || mPacketWriter == null;

        if(0 == mConnectionID){
            Log.d(TAG, "CoreNetConnection->initConnection() the connectionId is->"+mConnectionID);
            mConnectionID = NetCoreManager.createConnectionId();
        }
        initReaderAndWriter();
        try {
            if (isFirstInitialization) {
                mPacketWriter = new PacketWriter(this);
                mPacketReader = new PacketReader(this);
            } else {
                mPacketWriter.init();
                mPacketReader.init();
            }
            // The writer starts before the reader. mConnected becomes true only if both startups
            // succeed without throwing.
            mPacketWriter.startup();
            mPacketReader.startup();
            mConnected = true;
        } catch (Exception ex) {
            // An exception occurred in setting up the connection.  Clean up as well as we can.
            if (mPacketWriter != null) {
                try {
                    mPacketWriter.shutdown();
                } catch (Throwable ignore) {
                }
                mPacketWriter = null;
            }
            if (mPacketReader != null) {
                try {
                    mPacketReader.shutdown();
                } catch (Throwable ignore) {
                }
                mPacketReader = null;
            }
            if (mReader != null) {
                try {
                    mReader.close();
                } catch (Throwable ignore) {
                }
                mReader = null;
            }
            if (mWriter != null) {
                try {
                    mWriter.close();
                } catch (Throwable ignore) {
                }
                mWriter = null;
            }

            if (mSocket != null) {
                try {
                    mSocket.close();
                } catch (Exception expt) {
                }
                mSocket = null;
            }
            // The ID is reset so the next attempt draws a new one; the exception is rethrown for
            // connect to catch and log.
            mConnected = false;
            mConnectionID = 0;
            throw ex;
        }
    }

    /**
     * Initializes the reader and writer for this connection.
     *
     * @throws CoreDefException thrown if anything goes wrong
     **/
    private void initReaderAndWriter() throws CoreDefException {
        try {
            // Wraps the socket's own streams. Any IOException here becomes a CoreDefException,
            // which makes initConnection fail before any packet objects are created.
            mReader = new DataInputStream( mSocket.getInputStream() );
            mWriter = new DataOutputStream( mSocket.getOutputStream() );
        } catch (IOException ioe) {
            Log.d(TAG, "Exception:CoreNetConnection->initReaderAndWriter() IOException->"+ioe.toString());
            throw new CoreDefException(
                    "Error establishing connection with server.",
                    new CoreNetError(CoreNetError.Condition.remote_server_error,
                            "Error establishing connection with server."),
                    ioe);
        }
       }

       /**
        * Needs a successful connect first, since mPacketWriter is null before initConnection and
        * after disconnect.
        */
       public void startKeepAlive()
       {
            mPacketWriter.startKeepAliveProcess();
       }

    /**
     * A connection superseded by a newer non-zero manager ID is disconnected inside
     * isConnectionValid, and its listeners are not told. Otherwise it is shut down and each
     * listener's connectionClosedOnError is called. A listener that throws has its exception
     * printed, and the remaining listeners still run.
     */
    public void notifyConnectionError(Exception e) {
        /*
        * 验证连接ID跟管理器当前连接ID是否相同，如果不相同则主动关闭
        *
        *
        * */
        if ( isConnectionValid() ) {
            if (null != e) {
                Log.d(TAG, "CoreNetConnection->notifyConnectionError->Closes the connection temporary." + "and Exception is->" + e.toString());
            } else {
                Log.d(TAG, "CoreNetConnection->notifyConnectionError->Closes the connection temporary." + "and Exception is->");
            }
            shutdown();
            for (IConnectionListener listener : mConnectionListeners) {
                try {
                    listener.connectionClosedOnError(e);
                } catch (Exception e1) {
                    // Catch and print any exception so we can recover
                    // from a faulty listener
                    e1.printStackTrace();
                }
            }
        }
    }

}
