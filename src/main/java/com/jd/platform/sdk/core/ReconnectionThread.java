/*
 * Runs a background loop that every 10 seconds checks the network through HttpNetUtils and the
 * manager's connection state. When the network is up and the manager is not connected, it sends
 * 103 to the notification service's handler and asks the manager to connect on its executor. When
 * the manager is already connected, or the network is down (which also sends 104), it waits on its
 * own monitor. The loop holds this thread's lock, which wait() releases, so it resumes on notify
 * or interrupt. An interrupt ends the loop and posts connectionFailed with that exception.
 */
package com.jd.platform.sdk.core;

import com.jd.platform.sdk.http.HttpNetUtils;
import com.jd.platform.sdk.utils.Log;

public class ReconnectionThread extends Thread
{
    private final static String LOGTAG = "ReconnectionThread";
    /**
     * 10 * 1000 = 10000 ms; the sleep comes before each check, so the first reconnect attempt
     * happens 10 s after start.
     */
    private static final long mReconnectTime = 10 * 1000;
    private final NetCoreManager mNetCoreMgr ;

    ReconnectionThread(NetCoreManager netCoreMgr)
    {
        mNetCoreMgr = netCoreMgr;
    }

    @Override
    public void run()
    {
        synchronized(this)
        {
            try
            {
                // The interrupt flag is only tested between iterations; an interrupt during sleep
                // or wait arrives as InterruptedException instead, which clears the flag and
                // leaves through the catch.
                while (!this.isInterrupted())
                {
                    Log.d(LOGTAG, "ReconnectionThread->Trying to reconnect");
                    Thread.sleep(mReconnectTime);

                    //the network is ok
                    //NotificationService notify network status for the reason that the app should check network status before action
                    if(HttpNetUtils.isNetworkAvailable(mNetCoreMgr.getNotificationService())){
                        if ( !mNetCoreMgr.isConnected() )
                        {
                            mNetCoreMgr.getNotificationService().mHandler.sendEmptyMessage(103);
                             // There is no wait on this path, so after the next 10 s sleep the
                             // state is checked again, repeating until the manager reports
                             // connected.
                             mNetCoreMgr.connectInRunOnExecutorService(); //此次需要马上重连
                        } else {
                            Log.d(LOGTAG, "ReconnectionThread->into wait()");
                            // Waits with no timeout; after a notify the loop sleeps another 10 s
                            // before checking again.
                            wait();
                        }
                    }else{
                        Log.d(LOGTAG, "ReconnectionThread->network is unavailable");
                        mNetCoreMgr.getNotificationService().mHandler.sendEmptyMessage(104);
                        wait();
                    }
                }
                //end while
                
            }
            catch (InterruptedException e)
            {
                Log.d(LOGTAG, "ReconnectionThread->InterruptedException:"+e.toString());
                /*
                 * 异常时，通知UI
                 * */

                mNetCoreMgr.getNotificationService().mHandler.post(
                        new Runnable(){
                            // Runs on the handler's thread rather than this one; the caught
                            // exception is captured by the Runnable and passed on as the failure
                            // cause.
                            public void run(){
                                mNetCoreMgr.getConnectionListener().connectionFailed(e);
                            }
                        }
                );
            }
            // Reached both after a normal loop exit and after an interrupt, still inside the lock.
            Log.d(LOGTAG, "ReconnectionThread->quit run");
        }
    }

}
