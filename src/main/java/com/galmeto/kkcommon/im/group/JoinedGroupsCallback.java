/*
 * Sits between the joined-groups query and the caller's callback. On code 0 it collects every item
 * of the returned discovery page as a GroupInfo and passes the list to the owner's
 * groupDao.setGroups. It then forwards the same code and params to the optional callback under
 * getJoinedGroups.
 */
package com.galmeto.kkcommon.im.group;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smackx.packet.DiscoverItems;

import com.galmeto.kkcommon.group.packet.DiscoverPageIQ;
import com.galmeto.kkcommon.group.message.GroupInfo;
import com.galmeto.kkcommon.util.DebugLog;

final class JoinedGroupsCallback implements GroupManager.GroupCallback{

	final GroupManager owner;
	final GroupManager.GroupCallback callback;
	
	JoinedGroupsCallback(GroupManager owner,GroupManager.GroupCallback callback){
		this.owner = owner;
		this.callback = callback;
	}
	
	@Override
	public final void onResult(GroupAction action, int rc, Object... params) {
		DebugLog.logInfo(GroupManager.TAG, ">>getMyJoinedGroup onResult:"+ rc +" , "+params);
		if (rc == 0) {
			// On success params[0] must be a DiscoverPageIQ whose items are GroupInfo instances;
			// otherwise the casts throw.
			DiscoverPageIQ page = (DiscoverPageIQ)params[0];
			List<GroupInfo> groups = new ArrayList<GroupInfo>();
			Iterator<DiscoverItems.Item> groupIterator = page.getItems();
			while(groupIterator.hasNext()){
				GroupInfo group = (GroupInfo)groupIterator.next();
				DebugLog.logInfo(GroupManager.TAG, "getMyJoinedGroup:"+group.toString());
				groups.add(group);
			}
			this.owner.groupDao.setGroups(groups);
		}
		// The result is forwarded on failure as well, so the caller hears the outcome either way.
		if(this.callback != null){
			this.callback.onResult(GroupAction.getJoinedGroups, rc, params);
		}
	}

}
