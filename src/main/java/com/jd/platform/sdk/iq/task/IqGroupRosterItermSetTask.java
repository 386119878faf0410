/*
 * Sends a member's name card for a group and, when the server confirms, updates that member's
 * stored name to the namecard in the reply.
 */
package com.jd.platform.sdk.iq.task;

import com.jd.platform.sdk.AppContextSetting;
import com.jd.platform.sdk.db.GroupDBHelper;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.MessageFactory;
import com.jd.platform.sdk.message.receive.TcpDownIqGroupRosterItemSet;

public class IqGroupRosterItermSetTask extends IqTask{
	public static final String TAG = IqGroupRosterItermSetTask.class.getSimpleName();


	

	
	public IqGroupRosterItermSetTask(OnIqTaskFinishListener listener){
        super(listener);
    }
	
	public void sendGroupRosterItermSetMsg(String gid,String namecard,
			String pin,String appid){
		try{
			// Arguments are forwarded in the order gid, namecard, pin, appid.
			BaseMessage msg = MessageFactory.createTcpUpIqGroupRosterItermSet(gid,namecard,pin,appid);
			sendMessage("iq_group_roster_item_set", msg);
		}
		catch(Exception e){e.printStackTrace();}
	}
	
	@Override
	protected void processResult(BaseMessage msg){
		TcpDownIqGroupRosterItemSet tcpDownIqGroupRosterItemSet = (TcpDownIqGroupRosterItemSet)msg;
		// A reply without a body changes nothing locally, but IqTask still reports it to the
		// listener as a success.
		if(tcpDownIqGroupRosterItemSet==null||tcpDownIqGroupRosterItemSet.body==null){
    		return;
    	}
		AppContextSetting setting = AppContextSetting.getInst();
		// The member is found by the pin inside the reply's user uid, within the current user's
		// store.
		GroupDBHelper.updateGroupMemberByName(setting.mPin, tcpDownIqGroupRosterItemSet.body.user.uid.pin, tcpDownIqGroupRosterItemSet.body.namecard);

	}
	
}
