/*
 * Requests the current user's group list and hands the whole reply to GroupDBHelper.groupsInsert
 * under setting.mPin. IqTask matches the reply by type and id and runs processResult on a
 * background executor before notifying the listener.
 */
package com.jd.platform.sdk.iq.task;

import com.jd.platform.sdk.AppContextSetting;
import com.jd.platform.sdk.db.GroupDBHelper;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.MessageFactory;
import com.jd.platform.sdk.message.receive.TcpDownIqGroupGetResult;

public class IqGroupGetTask extends IqTask{
	public static final String TAG = IqGroupGetTask.class.getSimpleName();


	

	
	public IqGroupGetTask(OnIqTaskFinishListener listener){
        super(listener);
    }
	
	public void sendGroupGetMsg(){
		try{
			BaseMessage msg = MessageFactory.createTcpUpIqGroupGet(null);
			sendMessage("iq_group_get_result", msg);
		}
		catch(Exception e){e.printStackTrace();}
	}
	
	@Override
	protected void processResult(BaseMessage msg){
		AppContextSetting setting = AppContextSetting.getInst();
		TcpDownIqGroupGetResult tcpDownIqGroupGetResult = (TcpDownIqGroupGetResult)msg;
		// The cast relies on IqTask forwarding only replies whose type matched
		// iq_group_get_result.
		GroupDBHelper.groupsInsert(setting.mPin, tcpDownIqGroupGetResult);
	}
	
}
