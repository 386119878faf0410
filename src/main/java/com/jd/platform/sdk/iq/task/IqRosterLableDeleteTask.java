/*
 * Deletes a friend label by id on the server. On the reply it removes the label locally and
 * reassigns that label's members, using the id from the reply body for both steps.
 */
package com.jd.platform.sdk.iq.task;

import com.jd.platform.sdk.AppContextSetting;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.MessageFactory;
import com.jd.platform.sdk.message.receive.TcpDownIqRosterLabelDelete;

public class IqRosterLableDeleteTask extends IqTask{
	public static final String TAG = IqRosterLableDeleteTask.class.getSimpleName();


	

	
	public IqRosterLableDeleteTask(OnIqTaskFinishListener listener){
        super(listener);
    }
	
	public void sendRosterLableDeleteMsg(int id){
		try{
			BaseMessage msg = MessageFactory.createTcpUpIqRosterLableDelete(id);
			// The request completes on a reply of type iq_roster_label_delete with a matching id.
			sendMessage("iq_roster_label_delete", msg);
		}
		catch(Exception e){e.printStackTrace();}
	}
	
	@Override
	protected void processResult(BaseMessage msg){
		TcpDownIqRosterLabelDelete message = (TcpDownIqRosterLabelDelete) msg;

        AppContextSetting setting = AppContextSetting.getInst();
        if ( message == null || message.body == null)
            return;

        // This call takes the id first and the pin second, the reverse of the argument order in
        // the next call.
        setting.db().friendListLabelDelete(message.body.id, setting.mPin);
        // members of the deleted label move to label 1
        setting.db().friendListLabelItemUpdateForDelete(setting.mPin, 1, message.body.id);
	}
	
}
