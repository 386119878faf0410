/*
 * Controls NotificationService by sending it intents. Each public method packs a Bundle, holding
 * either an order code under "tos_order" or a message under the packet key, and starts the service
 * with it as extras. The methods without a Context parameter use the context given to the
 * constructor.
 */
package com.jd.platform.sdk.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.jd.platform.sdk.AppContextSetting;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.LocalMessage;
import com.jd.platform.sdk.utils.Log;

public final class ServiceManager
{
    private final static String LOGTAG = "ServiceManager";
    /**
     * The context used by startServiceWithPin, sendOrder, sendMessage and the no-argument
     * stopService.
     */
    Context mContext;
    private String mHost;
    private String mPort;
    private SharedPreferences mSharedPreferences;

    public ServiceManager(Context context)
    {
        mContext = context;
        Log.d(LOGTAG, "ServiceManager()...");
    }

    public void startService(Context context, Bundle data)
    {
        Intent serviceIntent = new Intent(context, NotificationService.class);
        // With a null bundle no intent is sent at all, so the service is neither started nor given
        // any order.
        if (data != null) {
            serviceIntent.putExtras(data);
            context.startService(serviceIntent);
        }
    }

    public void stopService(Context context)
    {
        Log.i(LOGTAG, "ServiceManager->stopService");
        Intent serviceIntent = new Intent(context, NotificationService.class);
        context.stopService(serviceIntent);
    }

    /**
     * Order 1 together with the pin, password and app ID, all placed as extras for the service to
     * read.
     */
    public void startServiceWithPin(String pin, String pwd,String appid)
    {
        Log.i(LOGTAG, "ServiceManager->startServiceWithPin : " + pin);
        Bundle bundle = new Bundle();
        bundle.putInt("tos_order", 1);
        bundle.putString("tos_pin", pin);
        bundle.putString("tos_pwd", pwd);
        bundle.putString("tos_appid", appid);
        startService(mContext,bundle);
    }
    
    public void sendOrder(int orderType){
        Bundle bundle = new Bundle();
        bundle.putInt("tos_order", orderType);
        startService(mContext,bundle);
    }
    
    public void sendMessage(Object messageObj) throws NullPointerException
    {
        Bundle bundle = new Bundle();
        
        // A BaseMessage is stamped with the app ID from AppContextSetting before being queued; if
        // that lookup throws, the message is sent without it.
        if(messageObj instanceof BaseMessage) {
            try{
                 ((BaseMessage) messageObj).aid = AppContextSetting.getInst().mAid;
            }catch (Exception e){
                //SDK应用未初始化
            }
            
            bundle.putSerializable("jd_im_sdk_packet_key", (BaseMessage) messageObj);
        }else if(messageObj instanceof LocalMessage) {
            bundle.putSerializable("jd_im_sdk_packet_key", (LocalMessage) messageObj);
        }
        
        // For any other object, null included, the bundle is empty but not null, so the service is
        // still started, carrying no packet.
        startService(mContext,bundle);
    }

    
    public void stopService()
    {
        Log.d(LOGTAG, "stopService() ------->");
        stopService(mContext);
    }

}
