/*
 * Sets a name card on one friend and, after the matching reply, writes the reply's namecard into
 * that friend's local entry.
 */
package com.jd.platform.sdk.iq.task;

import com.jd.platform.sdk.AppContextSetting;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.MessageFactory;
import com.jd.platform.sdk.message.receive.TcpDownIqRosterItemSet;

public class IqRosterItermSetTask extends IqTask{
	public static final String TAG = IqRosterItermSetTask.class.getSimpleName();


	

	
	public IqRosterItermSetTask(OnIqTaskFinishListener listener){
        super(listener);
    }
	
	public void sendRosterItermSetMsg(String toPin,String toAppId,String namecard){
		try{
			// Arguments map in order to the factory: target pin, target app id, name card.
			BaseMessage msg = MessageFactory.createTcpUpIqRosterItermSet(toPin, toAppId, namecard);
			sendMessage("iq_roster_item_set", msg);
		}
		catch(Exception e){e.printStackTrace();}
	}
	
	@Override
	protected void processResult(BaseMessage msg){
		TcpDownIqRosterItemSet tcpDownIqRosterItemSet = (TcpDownIqRosterItemSet)msg;
		// Without a body nothing is written, but the listener still receives a success through
		// IqTask.
		if(tcpDownIqRosterItemSet==null||tcpDownIqRosterItemSet.body==null){
    		return;
    	}
		AppContextSetting setting = AppContextSetting.getInst();
		// The pin and namecard are both read from the reply, so the stored value is the one the
		// server returned.
		setting.db().friendListItemNamecardUpdate(setting.mPin, tcpDownIqRosterItemSet.body.user.uid.pin, tcpDownIqRosterItemSet.body.namecard);  

	}
	
}
