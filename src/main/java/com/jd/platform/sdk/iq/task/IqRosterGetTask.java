/*
 * Fetches the current user's friend roster for a given version and inserts the reply body into the
 * friend list under setting.mPin.
 */
package com.jd.platform.sdk.iq.task;

import com.jd.platform.sdk.AppContextSetting;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.MessageFactory;
import com.jd.platform.sdk.message.receive.TcpDownIqRosterGetResult;

public class IqRosterGetTask extends IqTask{
	public static final String TAG = IqRosterGetTask.class.getSimpleName();


	

	
	public IqRosterGetTask(OnIqTaskFinishListener listener){
        super(listener);
    }
	
	public void sendRosterGetMsg(int ver){
		try{
			// ver is forwarded unchanged; the reply must be of type iq_roster_get_result and carry
			// this request's id.
			BaseMessage msg = MessageFactory.createTcpUpIqRosterGet( ver);
			sendMessage("iq_roster_get_result", msg);
		}
		catch(Exception e){e.printStackTrace();}
	}
	
	@Override
	protected void processResult(BaseMessage msg){
		AppContextSetting setting = AppContextSetting.getInst();
		TcpDownIqRosterGetResult tcpDownIqRosterGetResult = (TcpDownIqRosterGetResult)msg;
		// The whole body goes to the database in one call.
		setting.db().friendListInsert(setting.mPin, tcpDownIqRosterGetResult.body);
	}
	
}
