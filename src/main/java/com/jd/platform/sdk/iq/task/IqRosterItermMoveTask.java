/*
 * Moves a friend to another label on the server. When the reply confirms, it updates that friend's
 * label in the local friend list to the labelId carried by the reply.
 */
package com.jd.platform.sdk.iq.task;

import com.jd.platform.sdk.AppContextSetting;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.MessageFactory;
import com.jd.platform.sdk.message.receive.TcpDownIqRosterItemMove;

public class IqRosterItermMoveTask extends IqTask {
	public static final String TAG = IqRosterItermMoveTask.class.getSimpleName();


	

	
	public IqRosterItermMoveTask(OnIqTaskFinishListener listener){
        super(listener);
    }
	
	public void sendRosterItermMoveMsg(int labelId,String pin,
			String appid){
		try{
			BaseMessage msg = MessageFactory.createTcpUpIqRosterItermMove(labelId,pin,appid);
			sendMessage("iq_roster_item_move", msg);
		}
		catch(Exception e){e.printStackTrace();}
	}
	
	@Override
	protected void processResult(BaseMessage msg){
		TcpDownIqRosterItemMove message = (TcpDownIqRosterItemMove) msg;

        AppContextSetting setting = AppContextSetting.getInst();
        // A reply lacking a body or a user leaves the store untouched, and IqTask still reports
        // success afterwards.
        if ( message == null || message.body == null || message.body.user == null)
            return;

        // The friend is looked up by the reply's uid pin within the current user's list.
        setting.db().friendListItemUpdate(setting.mPin, message.body.user.uid.pin, message.body.labelId);
	}
	
}
