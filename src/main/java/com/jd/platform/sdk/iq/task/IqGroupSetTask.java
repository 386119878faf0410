/*
 * Sends a group-settings request. On a matching reply it rebuilds a TcpDownIqGroupGetResult.Group
 * from the reply body and inserts it into the current user's local group store, so the stored
 * group holds the values the server returned rather than the ones sent.
 */
package com.jd.platform.sdk.iq.task;

import com.jd.platform.sdk.AppContextSetting;
import com.jd.platform.sdk.db.GroupDBHelper;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.MessageFactory;
import com.jd.platform.sdk.message.receive.TcpDownIqGroupGetResult;
import com.jd.platform.sdk.message.receive.TcpDownIqGroupSet;

public class IqGroupSetTask extends IqTask{
	public static final String TAG = IqGroupSetTask.class.getSimpleName();


	public IqGroupSetTask(OnIqTaskFinishListener listener){
        super(listener);
    }
	
	public void sendGroupSetMsg(String name,String kind,
			String intro,String notice,String approvalRule){
		try{
			// Only name, kind, intro, notice and approvalRule come from the caller; the other
			// factory arguments are fixed here (two nulls and 100).
			BaseMessage msg = MessageFactory.createTcpUpIqGroupSet(null,name, 100,kind, intro, notice, null, approvalRule);
			sendMessage("iq_group_set", msg);
		}
		catch(Exception e){e.printStackTrace();}
	}
	
	@Override
	protected void processResult(BaseMessage msg){
		TcpDownIqGroupSet tcpDownIqGroupSet = (TcpDownIqGroupSet)msg;
		AppContextSetting setting = AppContextSetting.getInst();
		// Fields are copied one by one from the reply body, so a new reply field reaches the
		// database only if it is also copied here.
		TcpDownIqGroupGetResult.Group group = new TcpDownIqGroupGetResult.Group();
		group.appid = tcpDownIqGroupSet.body.app;
		group.gid = tcpDownIqGroupSet.body.gid;
		group.name = tcpDownIqGroupSet.body.name;
		group.max = tcpDownIqGroupSet.body.max;
		group.kind = tcpDownIqGroupSet.body.kind;
		group.intro = tcpDownIqGroupSet.body.intro;
		group.notice = tcpDownIqGroupSet.body.notice;
		group.owner = tcpDownIqGroupSet.body.owner;
		group.approvalRule = tcpDownIqGroupSet.body.approvalRule;
		// groupInsert takes a single Group, unlike groupsInsert, which is used for a full group
		// list.
		GroupDBHelper.groupInsert(setting.mPin, 0,group);
	}

}
