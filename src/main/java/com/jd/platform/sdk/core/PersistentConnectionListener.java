/*
 * Relays connection lifecycle callbacks for NetCoreManager to the notification service's handler
 * as numbered messages. A close on error clears the manager's shared static connection ID and
 * sends 101. A failed connection sends 102. A successful one logs in through the manager, but only
 * if the manager's connection exists and reports connected. A normal close and a reconnect
 * countdown are only logged.
 */
package com.jd.platform.sdk.core;

import com.jd.platform.sdk.core.net.IConnectionListener;
import com.jd.platform.sdk.utils.Log;

/**
 * 连接的管理更新
 *
 */
public class PersistentConnectionListener implements IConnectionListener
{

    private final static String LOGTAG = "PersistentConnectionListener";
    private final NetCoreManager mNetCoreMgr ;

    public PersistentConnectionListener(NetCoreManager netCoreMgr) {
        mNetCoreMgr = netCoreMgr;
    }


    @Override
    public void connectionClosed() {
        Log.d(LOGTAG, "PersistentConnectionListener->connectionClosed()...");
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        Log.d(LOGTAG, "PersistentConnectionListener->connectionClosedOnError()...");
        // Setting the shared ID to 0 makes CoreNetConnection.isConnectionValid accept any
        // connection until a new ID is set, so a stale connection is not disconnected for a
        // mismatch in the meantime.
        NetCoreManager.mConnectionID = 0;
        if(null != e){
            Log.d(LOGTAG, "PersistentConnectionListener->the connectionClosedOnError() reason is:"+e.toString());
        }

        // notify the UI thread about the connection error
        mNetCoreMgr.getNotificationService().mHandler.sendEmptyMessage(101);
    }

    @Override
    public void reconnectingIn(int seconds) {
        Log.d(LOGTAG, "PersistentConnectionListener->reconnectingIn()...");
    }

    @Override
    public void connectionFailed(Exception e)
    {
        Log.d(LOGTAG, "PersistentConnectionListener->connectionFailed()...");
        if(null != e)
        {
            Log.d(LOGTAG, "PersistentConnectionListener->the reconnectionFailed() reason is:"+e.toString());
        }
		
        /*只有当用户已经登录成功，即所谓的自动登录，重连状态
         * */
        Log.d(LOGTAG, "PersistentConnectionListener->connectionFailed()...已有用户登录成功，属于后台自动登录状态，进行登录重连");
        mNetCoreMgr.getNotificationService().mHandler.sendEmptyMessage(102);
    }

    @Override
    public void connectionSuccessful() 
    {
        Log.d(LOGTAG, "connectionSuccessful()...");
        // With no connection yet there is nothing to log in on, and returning here avoids calling
        // isConnected on null.
        if(mNetCoreMgr.getConnection() == null )
        {
            return;
        }

        if ( mNetCoreMgr.getConnection().isConnected() )
        {
            Log.d(LOGTAG, "connectionSuccessful()...current connection is->"+mNetCoreMgr.getConnection().isConnected()+"  conn id->"+NetCoreManager.mConnectionID);
            try
            {
                // Login failures are printed and dropped, so they never propagate to whoever fired
                // connectionSuccessful.
                mNetCoreMgr.Login();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

    }

}
