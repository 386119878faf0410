/*
 * Creates a friend label with the given name and, when the server replies, inserts the label from
 * the reply into the current user's label list.
 */
package com.jd.platform.sdk.iq.task;

import com.jd.platform.sdk.AppContextSetting;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.MessageFactory;
import com.jd.platform.sdk.message.receive.TcpDownIqRosterLabelSet;

public class IqRosterLableSetTask extends IqTask{
	public static final String TAG = IqRosterLableSetTask.class.getSimpleName();


	

	
	public IqRosterLableSetTask(OnIqTaskFinishListener listener){
        super(listener);
    }
	
	public void sendRosterLableSetMsg(String name){
		try{
			// Only the name comes from the caller; the two other factory arguments are fixed at 0.
			BaseMessage msg = MessageFactory.createTcpUpIqRosterLableSet( name, 0, 0);
			sendMessage("iq_roster_label_set", msg);
		}
		catch(Exception e){e.printStackTrace();}
	}
	
	@Override
	protected void processResult(BaseMessage msg){
		TcpDownIqRosterLabelSet message = (TcpDownIqRosterLabelSet) msg;

        AppContextSetting setting = AppContextSetting.getInst();
        if ( message == null || message.body == null)
            return;

        // The whole reply message is passed on, not just its body.
        setting.db().friendListLabelInsert(setting.mPin, message);
	}
	
}
