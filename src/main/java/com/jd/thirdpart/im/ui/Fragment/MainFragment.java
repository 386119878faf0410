/*
 * Hosts one chat or friend-list fragment inside door_contents, chosen by the "action" extra of the
 * launching intent. onCreate and onNewIntent both call init, which copies the intent's extras
 * (group, friend and seller bundles, pid, venderId, transfer message) into public fields that
 * fragments can reach through BaseFragment's mMainFragment, then calls switchToFragment.
 * currentDialog is static, so every instance shares it; onDestroy clears it. A receiver for the
 * finish action is registered in onCreate and unregistered in onDestroy. The "photo" preference
 * decides whether init switches fragments, and onBackPressed removes it.
 */
package com.jd.thirdpart.im.ui.Fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Window;

import com.jd.mutao.R;
import com.jd.platform.sdk.message.receive.TcpDownMessageWaiterAnswer;
import com.jd.platform.sdk.utils.Log;
import com.jd.thirdpart.im.ui.BaseApplication;
import com.jd.thirdpart.im.ui.NotifyActivitysBroadcast;
import com.jd.thirdpart.im.ui.util.DialogFactory;

public class MainFragment extends FragmentActivity {
	private static final String TAG = MainFragment.class.getSimpleName();
	public boolean isTransfer=false;
	public TcpDownMessageWaiterAnswer tcpDownAnswer;
	/**
	 * init refreshes only the bundle that matches the action extra; the other two, and the strings
	 * read from them, keep values from earlier intents.
	 */
	public Bundle user,seller,group;
	public String pid,fnickname,fpin,groupId,groupName,spin,snickname,skuid,from;
	public long venderId;
	public Dialog dialog;
	private SharedPreferences mSharedPreferences;
	private FragmentManager fragmentManager;
	private FragmentTransaction ft;	
	private ChatFragment mChatFragment;
	private ChatFriendFragment mChatFriendFragment;
	private GroupChatFragment mGroupChatFragment;
	private FriendListFragment mFriendListFragment;	
	public static final String flagGroupChatDialog = "frgGroupChat";
	public static final String flagFriendChatDialog = "frgFriendChat";
	public static final String flagChatDialog = "frgChat";
	public static final String flagFriendDialog = "frgFriend";
	public static final String flagGroupListDialog = "frgGroupList";
	/**
	 * Static, so it is shared across instances; init and switchToFragment set it and onDestroy
	 * clears it.
	 */
	private static String currentDialog;
	private NotifyActivitysBroadcast mNotifyBroadcast;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		Log.i(TAG, "MainFragment->onCreate() ------>");
		// Portrait is requested only when another orientation is set, so an activity already in
		// portrait skips the call.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		BaseApplication.getInst().addActivity(this);
		// requestWindowFeature must run before setContentView a few lines below, or the platform
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSharedPreferences = getSharedPreferences("jd_im_sdk_client_preferences", 0);
		setContentView(R.layout.act_main_holder);
		// The receiver must exist before registerAppReceiver passes it to registerReceiver.
		mNotifyBroadcast=new NotifyActivitysBroadcast(this);
		registerAppReceiver();//注册页面关闭监听的广播
		init();
	}	
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		Log.i(TAG, "MainFragment->onNewIntent() ------>");
		super.onNewIntent(intent);
		// setIntent makes getIntent inside init return the new intent; without it init would
		// reread the original launch intent.
		setIntent(intent);
		init();
	}

	@Override
	protected void onDestroy() {
		unregisterAppReceiver();
		currentDialog = null;
		// removeActivity is wrapped so that a failure there still lets super.onDestroy run.
		try{
		   BaseApplication.getInst().removeActivity(this);
		}catch(Exception e){}
		super.onDestroy();
	}
	
	@SuppressLint("NewApi") 
	private void init(){
		Intent intent = getIntent();
		String whichDialog = intent.getStringExtra("action");
		from= intent.getStringExtra("from");
		currentDialog = whichDialog;
		// Each branch needs the bundle named for its action, since getString is called on it
		// without a null check; missing keys inside the bundle default to "".
		if(flagGroupChatDialog.equals(whichDialog)){
			group = intent.getBundleExtra("group");
			groupId = group.getString("groupId", "");
			groupName = group.getString("groupName","");		
		}else if(flagFriendChatDialog.equals(whichDialog)){
			user = intent.getBundleExtra("user");	
			fpin = user.getString("fpin", "");
			fnickname = user.getString("fnickname", "");
		}else if(flagChatDialog.equals(whichDialog)){
			seller = intent.getBundleExtra("seller");
			spin = seller.getString("spin", "");
			snickname = seller.getString("snickname", "");
		}
		pid=intent.getStringExtra("pid");
		// When the extras are absent, venderId is 0, isTransfer is false and tcpDownAnswer is
		// null.
		venderId = intent.getLongExtra("venderId", 0);
		isTransfer=intent.getBooleanExtra("transfer", false);
		tcpDownAnswer=(TcpDownMessageWaiterAnswer)intent.getSerializableExtra("transferMsg");
		// init builds a new progress dialog each time; switchToFragment dismisses it only when it
		// reuses a cached fragment.
		dialog = DialogFactory.creatRequestDialog(this,com.jd.mutao.R.layout.jd_dongdong_sdk_customprogressdialog);		
		fragmentManager = getSupportFragmentManager();
		Log.i(TAG, "MainFragment->init() ------>currentDialog->" + currentDialog);
		String strPhoto = mSharedPreferences.getString("photo", null);
		Log.i(TAG, "MainFragment->init() ------>strPhoto->" + strPhoto);
		boolean needSendCameraPhoto = false;
		if (!TextUtils.isEmpty(strPhoto)) {
			needSendCameraPhoto = true;
		}
		// A non-empty "photo" value suppresses the switch. For example, photo set and action
		// "frgChat" leaves door_contents unchanged, and an empty or missing action also skips it.
		if (needSendCameraPhoto == false && !TextUtils.isEmpty(whichDialog)) {
			Log.i(TAG, "MainFragment->init() ------>switch to chat dialog");
			switchToFragment(whichDialog);
		}
	}

	/**
	 * Each known tag reuses its cached fragment, creating it on first use, and replaces what is in
	 * door_contents under that tag. An unrecognised tag, such as flagGroupListDialog, still begins
	 * and commits an empty transaction. tag must be non-null, since equals is called on it.
	 */
	public void switchToFragment(String tag) {
		  ft = fragmentManager.beginTransaction();			
		  if (tag.equals(flagChatDialog)) {
			currentDialog = flagChatDialog;
			if(mChatFragment == null){
				mChatFragment = new ChatFragment();
			}else{
				// A cached fragment means this is a repeat switch, so the progress dialog is
				// dismissed; on first creation the dialog is left as it is.
				dialog.dismiss();
			}
			ft.replace(com.jd.mutao.R.id.door_contents, mChatFragment, tag);
		} else if (tag.equals(flagFriendDialog)) {
			currentDialog = flagFriendDialog;
			if(mFriendListFragment == null){
				mFriendListFragment = new FriendListFragment();
			}else{
				dialog.dismiss();
			}
			ft.replace(com.jd.mutao.R.id.door_contents, mFriendListFragment, tag);
		} else if (tag.equals(flagFriendChatDialog)) {
			currentDialog = flagFriendChatDialog;
			if(mChatFriendFragment == null){
				mChatFriendFragment = new ChatFriendFragment();
			}else{
				dialog.dismiss();
			}
			ft.replace(com.jd.mutao.R.id.door_contents, mChatFriendFragment, tag);
		} else if (tag.equals(flagGroupChatDialog)) {
			currentDialog = flagGroupChatDialog;
			if(mGroupChatFragment == null){
				mGroupChatFragment = new GroupChatFragment();
			}else{
				dialog.dismiss();
			}
			ft.replace(com.jd.mutao.R.id.door_contents, mGroupChatFragment, tag);
		}
		ft.commit();
	}
	
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.d(TAG, "MainFragment()onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "MainFragment()onSaveInstanceState");
		super.onSaveInstanceState(outState);
    }
    
    @Override
    public void onBackPressed() {
        // Removing "photo" lets the next init switch fragments again. commit writes synchronously
        // before the activity goes back.
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.remove("photo");
        edit.commit();
        super.onBackPressed();
    }
        
	private void registerAppReceiver() {
		IntentFilter filter = new IntentFilter();			
		// Only the finish action is registered; NotifyActivitysBroadcast, built with this
		// activity, handles it.
		filter.addAction("com.jd.im.notify.finish");	
		registerReceiver(mNotifyBroadcast, filter);
	}
	
	private void unregisterAppReceiver() {
		// Unregistering a receiver that is not registered throws IllegalArgumentException; the
		// catch keeps onDestroy going.
		try{
		   unregisterReceiver(mNotifyBroadcast);
		}catch(Exception e){}
	}
            
}
