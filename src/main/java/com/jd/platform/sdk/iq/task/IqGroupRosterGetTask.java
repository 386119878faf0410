/*
 * Fetches the member list of one group and stores the reply as group users of the current user.
 * The ver argument goes into the request unchanged, and this class does not read or keep it.
 */
package com.jd.platform.sdk.iq.task;

import com.jd.platform.sdk.AppContextSetting;
import com.jd.platform.sdk.db.GroupDBHelper;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.MessageFactory;
import com.jd.platform.sdk.message.receive.TcpDownIqGroupRosterGetResult;

public class IqGroupRosterGetTask extends IqTask{
	public static final String TAG = IqGroupRosterGetTask.class.getSimpleName();


	

	
	public IqGroupRosterGetTask(OnIqTaskFinishListener listener){
        super(listener);
    }
	
	public void sendGroupRosterGetMsg(String gid,int ver){
		try{
			BaseMessage msg = MessageFactory.createTcpUpIqGroupRosterGet(gid,ver);
			// Only a reply of type iq_group_roster_get_result that carries this request's id
			// reaches processResult.
			sendMessage("iq_group_roster_get_result", msg);
		}
		catch(Exception e){e.printStackTrace();}
	}
	
	@Override
	protected void processResult(BaseMessage msg){
		AppContextSetting setting = AppContextSetting.getInst();
		TcpDownIqGroupRosterGetResult tcpDownIqGroupRosterGetResult = (TcpDownIqGroupRosterGetResult)msg;
		// Runs on the IqTask background executor, before the listener is called on the main
		// thread.
		GroupDBHelper.groupUsersInsert(setting.mPin, tcpDownIqGroupRosterGetResult); 
	}
	
}
