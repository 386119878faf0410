/*
 * Asks the server to delete a group and, once the matching reply arrives, removes that group and
 * its member rows from the local store of the current user (setting.mPin). IqTask handles sending,
 * reply matching, timeout and the listener callback.
 */
package com.jd.platform.sdk.iq.task;

import com.jd.platform.sdk.AppContextSetting;
import com.jd.platform.sdk.db.GroupDBHelper;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.MessageFactory;
import com.jd.platform.sdk.message.receive.TcpDownIqGroupDelete;

public class IqGroupDeleteTask extends IqTask{
	public static final String TAG = IqGroupDeleteTask.class.getSimpleName();


	
	public IqGroupDeleteTask(OnIqTaskFinishListener listener){
        super(listener);
    }
	
	public void sendGroupDeleteMsg(String gid){
		try{
			BaseMessage msg = MessageFactory.createTcpUpIqGroupDelete(gid);
			// The reply must have type iq_group_delete and this request's id; an exception while
			// building or sending is printed and not rethrown.
			sendMessage("iq_group_delete", msg);
		}
		catch(Exception e){e.printStackTrace();}
	}
	
	@Override
	protected void processResult(BaseMessage msg){
		AppContextSetting setting = AppContextSetting.getInst();
		TcpDownIqGroupDelete tcpDownIqGroupDelete = (TcpDownIqGroupDelete)msg;
		if(tcpDownIqGroupDelete==null||tcpDownIqGroupDelete.body==null){
    		return;
    	}
		// Both the group row and the member rows are keyed by the gid taken from the reply, not by
		// the gid that was sent.
		GroupDBHelper.groupDelete(setting.mPin, tcpDownIqGroupDelete.body.gid);
		GroupDBHelper.groupUsersDelete(setting.mPin, tcpDownIqGroupDelete.body.gid);

	}
	
}
