/*
 * Keeps a RosterChangeListener attached to the connection's roster from construction until detach,
 * and lists mutual friends as contact profiles. The constructor registers the listener and detach
 * removes it, so detach must be called for the listener to stop receiving roster changes.
 */
package com.galmeto.kkcommon.im.group;

import java.util.ArrayList;
import java.util.Collection;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPConnection;

import com.galmeto.kkcommon.group.message.UserProfile;
import com.galmeto.kkcommon.chat.db.ContactManager;
import com.galmeto.kkcommon.util.DebugLog;

public class   FriendRoster {
	
	static final String logTag = FriendRoster.class.getSimpleName();
	
	private XMPPConnection connection;
	
	RosterListener rosterListener = new RosterChangeListener(this);
	
	FriendRoster(XMPPConnection connection){
		this.connection = connection;
		this.connection.getRoster().addRosterListener(this.rosterListener);
	}
	
	final void detach(){
		this.connection.getRoster().removeRosterListener(this.rosterListener);
	}
	
	/**
	 * Returns an empty list when not logged in. Only entries whose subscription type prints as
	 * "both" are included. The part of the user address before @ must parse as a long, so 42@host
	 * gives contact 42; entries that fail to parse are skipped with a stack trace.
	 */
	public final ArrayList<UserProfile> getFriends(){
		ArrayList<UserProfile> result = new ArrayList<UserProfile>();
		
		if(ImManager.getInstance().isLogined()){
			Collection<RosterEntry> allEntities = this.connection.getRoster().getEntries();
			for(RosterEntry entry : allEntities){
				DebugLog.logInfo(logTag, "RosterEntry:"+entry.toString());
				if(entry.getType().toString().equals("both")){
					try{
						long uid = Long.valueOf(entry.getUser().split("@")[0]).longValue();
						ContactManager mgr = ContactManager.getInstance();
						result.add(mgr.getContact(uid, null));
					}catch(NumberFormatException e){
						e.printStackTrace();
					}
				}
			}
		}
		
		return result;
	}

}
