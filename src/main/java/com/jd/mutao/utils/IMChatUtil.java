/*
 * Logs the current user into the IM SDK, then opens one of the chat screens. Each public
 * Start/Open method first calls ChatLogin with the application context. ChatLogin reads the stored
 * pin and the AES-decrypted password from the default shared preferences, resolves the app id
 * once, and starts the SDK login. The method then builds an Intent, in most cases with an "action"
 * extra that selects what the target screen shows. Person and group chat also store a "groupchat"
 * flag in shared preferences first.
 */
package com.jd.mutao.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.jd.mutao.preferences.SharedPreferencesWraper;
import com.jd.platform.sdk.JdImSdkWrapper;
import com.jd.platform.sdk.message.receive.TcpDownIqWaiterAssignResult;
import com.jd.platform.sdk.utils.AESUtils;
import com.jd.thirdpart.im.ui.Fragment.MainFragment;
import com.jd.thirdpart.im.ui.activity.ChatListActivity;
import com.jd.thirdpart.im.ui.activity.GroupListActivity;
import com.jd.thirdpart.im.ui.util.ManifestUtil;

/**
 * IM工具类
 * */
public class IMChatUtil {

	/**
	 * App id cached across all calls; it stays null until ChatLogin has run once, after which the
	 * manifest is not read again.
	 */
	private static String mAppid=null;
	public static void ChatLogin(Context context){
		
		// A missing key yields an empty pin or password, which is still passed to the SDK.
		String account_pin=SharedPreferencesWraper.getDefaultSharedPreferences().getString("pin_mutao","");
		String account_password=AESUtils.decryptPassword(SharedPreferencesWraper.getDefaultSharedPreferences().getString("password_mutao",""));
		
		if(mAppid==null){
			// The cast needs the Application itself, which is why every caller passes
			// getApplicationContext(); an Activity here would throw ClassCastException outside the
			// try block.
			mAppid=ManifestUtil.applicationGetMetaData((Application)context, "projectnameappid");
		}
		
        // Init or login failures are only printed, so the calling Start/Open method still opens
        // its screen after a failed login.
        try
        {
            JdImSdkWrapper.init(context);
            JdImSdkWrapper.launcer(account_pin, account_password, mAppid);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
	}
	
	/**
	 * Returns null if ChatLogin has not been called yet.
	 */
	public static String getAppid(){
		return mAppid;
	}
	

    /**
     * 进入客服聊天界面
     * @param id:店铺ID
     * */
    public static void StartPopChat(Context context,long id){
        // Application context, because ChatLogin casts it to Application; the original context is
        // still used to start the activity.
        ChatLogin(context.getApplicationContext());

        // An empty product body and empty pid/skuid are sent, so the customer-service chat is tied
        // to the shop only.
        TcpDownIqWaiterAssignResult.Body mProduct = new TcpDownIqWaiterAssignResult.Body();
        Intent intent = new Intent(context,
                MainFragment.class);
        intent.putExtra("from", "com.jd.platform.start.im.assignwaiter");
        intent.putExtra("pid", "");
        intent.putExtra("skuid", "");
        // Stored as a long extra, so the receiver must read it as a long.
        intent.putExtra("venderId", id);
        intent.putExtra("product", mProduct);
        // 商家信息
        Bundle seller = new Bundle();
        intent.putExtra("seller", seller);
        // frgChat tells MainFragment to open the customer-service chat view.
        intent.putExtra("action", "frgChat");
        context.startActivity(intent);
    };

    
    /**
     * 进入聊天列表界面
     * */
    public static void StartChatList(Context context){
    	ChatLogin(context.getApplicationContext());
    	Intent intent = new Intent(context,
                ChatListActivity.class);
        intent.putExtra("action", "com.jd.platform.start.im.globalask");
        context.startActivity(intent);
    }
    
    
    /**
     * 进入个人聊天界面
     * @param friendpin:对方PIN
     * */
    public static void StartPersionChat(Context context,String friendpin){
    	ChatLogin(context.getApplicationContext());

        // 设置群聊标示
        SharedPreferences preferences = SharedPreferencesWraper
                .getDefaultSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        // commit writes synchronously, so the flag is saved before the chat screen starts and
        // reads it.
        editor.putBoolean("groupchat", false);
        editor.commit();



        // 跳转到主界面，MainFragment
        Intent intent = new Intent(context,
                MainFragment.class);
        // 好友信息
        Bundle friendBundle = new Bundle();
        friendBundle.putString("fpin", friendpin);
        intent.putExtra("action", "frgFriendChat");
        intent.putExtra("user", friendBundle);
        context.startActivity(intent);
    }
    
    /**
     * 进入群聊天界面
     * @param groupid
     * @param groupname
     * */
    public static void StartGroupChat(Context context,String groupid,String groupname){
    	ChatLogin(context.getApplicationContext());

        // 设置群聊标示
        SharedPreferences preferences = SharedPreferencesWraper
                .getDefaultSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        // Same flag as in person chat, set true here so the shared chat screen treats the
        // conversation as a group.
        editor.putBoolean("groupchat", true);
        editor.commit();

        Intent intent = new Intent(context,
                MainFragment.class);
        // 群聊信息
        Bundle groupBundle = new Bundle();
        groupBundle.putString("groupId", groupid);
        groupBundle.putString("groupName", groupname);
        intent.putExtra("action", "frgGroupChat");
        // The receiver reads groupId and groupName from the "group" bundle.
        intent.putExtra("group", groupBundle);
        context.startActivity(intent);
    }
    
    
    /**
     * 打开群列表界面
     * */
    public static void OpenGroupListActvity(Context context){
    	ChatLogin(context.getApplicationContext());
    	Intent intent = new Intent(context, GroupListActivity.class);
    	context.startActivity(intent);
    }

    /**
     * 打开聊天列表界面
     * */
    public static void OpenChatListActivity(Context context){
    	ChatLogin(context.getApplicationContext());
    	
    	Intent intent = new Intent(context, ChatListActivity.class);
    	context.startActivity(intent);
    }
    
    /**
     * Opens the friend list through MainFragment's frgFriend action, after logging in like the
     * other entry points.
     */
    public static void OpenFriendListActvity(Context context){
    	ChatLogin(context.getApplicationContext());
    	Intent intent = new Intent(context, MainFragment.class);
    	intent.putExtra("action", "frgFriend");
    	context.startActivity(intent);
    }
}
