/*
 * Keeps an in-memory list of GroupInfo objects, with the newest additions first, and serializes
 * every access on one lock object. Lookups, updates and removals scan the list linearly and match
 * on getId. addGroup refuses ids already present, while setGroups replaces the whole content
 * exactly as given. getGroup hands callers the stored instance itself, whereas getGroups returns a
 * fresh list.
 */
package com.galmeto.kkcommon.chat.db;

import com.galmeto.kkcommon.group.message.GroupInfo;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组缓存
 */
public class GroupCache {
    private static final String TAG = GroupCache.class.getSimpleName();
    private List<GroupInfo> groups = new ArrayList<GroupInfo>();
    /**
     * Guards every read and write of groups. getGroups hands out a copy, so iterating it
     * afterwards needs no lock.
     */
    private Object lock = new Object();
    public GroupCache(){}
    
    /**
     * get group by group id
     * @param groupId
     */
    public final GroupInfo getGroup(long groupId) {
    	// Returns the cached instance, so changes a caller makes to it are seen through the cache;
    	// returns null when no id matches.
    	synchronized (lock) {
	    	if(groups !=null && groups.size()>0){
	    		for(int i =0;i< groups.size();i++){
	    			if(groups.get(i).getId()==groupId){
	    				return groups.get(i);
	    			}
	    		}
	    	}
    	}
    	return null;
	}
    
    /**
     * get group list
     */
    public final List<GroupInfo> getGroups() {
    	synchronized (lock) {
    		return new ArrayList<GroupInfo>(groups);
    	}
    }
    
    /**
     * add one group
     * @param group
     */
    public final void addGroup(GroupInfo group) {
    	if (group == null) {
    		DebugLog.logError(TAG, "add group failed groupinfo==null");
    	}else{
    		DebugLog.logInfo(TAG, "add group id="+group.getId());
    		synchronized(lock){
            	// containsGroup takes the same lock again, and Java monitors are reentrant, so
            	// this nesting does not block.
            	if(containsGroup(group.getId())){
            		DebugLog.logInfo(TAG, "add group "+group.getName()+" is exist");
            	}else{
            		// Inserting at index 0 keeps the most recently added group first in getGroups.
            		groups.add(0, group);
            	}
    		}
    	}
    }
    
    /**
     * set group list
     * @param groups
     */
    public final void setGroups(List<GroupInfo> groups) {
    	// A null list is ignored and the current content is kept. The given list is copied without
    	// removing duplicate ids, so later lookups hit the first match.
    	if(groups !=null){
	    	synchronized(lock){
		    	if(this.groups !=null){
		    		this.groups.clear();
		    	}else{
		    		this.groups = new ArrayList<GroupInfo>();
		    	}
		    	this.groups.addAll(groups);
	    	}
    	}
    }
    
    public final void clear(){
    	synchronized(lock){
	    	if(groups!=null){
	    		groups.clear();
	    	}
    	}
    }
    
    public final void updateGroup(GroupInfo group) {
    	if(group==null){
    		DebugLog.logError(TAG, "updateGroup failed groupinfo==null");
    	}else{
    		synchronized(lock){
    			if(groups !=null && groups.size()>0){
    				for(int i=0;i< groups.size();i++){
    					// Replaces the entry in place so the group keeps its position; an id not
    					// in the cache is not added.
    					if(groups.get(i).getId()==group.getId()){
    						groups.remove(i);
    						groups.add(i, group);
    						DebugLog.logInfo(TAG, "updateGroup success groupId="+group.getId());
    						break;
    					}
    				}
    			}
    		}
    	}
    }
    
    
    /**
     * 判断是否包含该群组
     * @param groupId
     */
    public final boolean containsGroup(long groupId) {
    	synchronized(lock){
    		for(int i = 0; i < groups.size(); i++){
	    		if(groupId ==groups.get(i).getId()){
	    			return true;
	    		}
	    	}
    	}
    	return false;
    }
    
    public final void removeGroup(long groupId) {
    	DebugLog.logInfo(TAG, "remove groupId="+groupId);
    	synchronized(lock){
	    	if(groups !=null && groups.size()>0){
				// Only the first entry with this id is removed.
				for(int i=0;i< groups.size();i++){
					if(groups.get(i).getId()==groupId){
						groups.remove(i);
						DebugLog.logInfo(TAG, "remove group success groupId="+groupId);
						break;
					}
				}
			}
    	}
    }

}
