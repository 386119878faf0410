/*
 * Requests online presence either for a list of pins or for a single user. For list replies it
 * writes each returned presence into both the friend list and the conversation list of the current
 * user. List replies arrive as TcpDownPresences; a single-user reply arrives as TcpDownPresence
 * and leaves the store unchanged here, though the listener is still notified.
 */
package com.jd.platform.sdk.iq.task;

import com.jd.platform.sdk.AppContextSetting;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.MessageFactory;
import com.jd.platform.sdk.message.receive.TcpDownPresence;
import com.jd.platform.sdk.message.receive.TcpDownPresences;

import java.util.ArrayList;

public class IqPresenceGetTask extends IqTask {
    public static final String TAG = IqPresenceGetTask.class.getSimpleName();

    public IqPresenceGetTask(OnIqTaskFinishListener listener) {
        super(listener);
    }

    /**
     * Returns when pins is null or empty, without sending, registering or starting a timeout;
     * isWaiters is passed to the factory unchanged.
     */
    public void sendIqPresenceGetMsg(boolean isWaiters, ArrayList<String> pins) {
        if (pins == null || pins.size() == 0)
            return;

        try {
            BaseMessage msg = MessageFactory.createTcpUpIqPresenceGet(isWaiters, pins);
            // The expected reply type is presences, so only the list form of reply completes this
            // request.
            sendMessage("presences", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendIqAPresenceGetMsg(String toPin, String toAppId) {
        try {
            BaseMessage msg = MessageFactory.createTcpUpIqAPresenceGet(toPin, toAppId);
            // Expects a reply of type presence for the one user identified by toPin and toAppId.
            sendMessage("presence", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void processResult(BaseMessage msg) {
        final AppContextSetting setting = AppContextSetting.getInst();
        // The runtime class of the reply, not the method that sent the request, decides which
        // branch runs.
        if(msg instanceof TcpDownPresences){
        	TcpDownPresences tcpDownPresences = (TcpDownPresences)msg;
        	if(tcpDownPresences==null||tcpDownPresences.body==null||
        			tcpDownPresences.body.presencesList==null){
        		return;
        	}
        	for(TcpDownPresences.Presences p:tcpDownPresences.body.presencesList){
        		// Entries missing a uid or a presence are skipped. Each remaining entry updates
        		// friend status first and conversation status second, both keyed by its pin.
        		if(p.uid!=null&&p.presence!=null){
        			setting.db().friendListItemStatusUpdate(setting.mPin, p.uid.pin, p.presence.presence);
        			setting.db().updateConversationItemStatus(setting.mPin, p.uid.pin, p.presence.presence);
        		}
        	}
        }
        else if(msg instanceof TcpDownPresence){
        	
        }
    }

}
