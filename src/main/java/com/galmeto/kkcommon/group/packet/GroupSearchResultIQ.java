/*
 * IQ that sorts group search results into two lists, general groups and the user's own groups.
 * getResults returns these lists in a map under the keys "group" and "mygroup".
 */
package com.galmeto.kkcommon.group.packet;

import com.galmeto.kkcommon.group.message.GroupInfo;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class GroupSearchResultIQ extends IQ {
    private final String TAG=GroupSearchResultIQ.class.getSimpleName();
	private List<GroupInfo> groups=new ArrayList<GroupInfo>();
    private List<GroupInfo> myGroups=new ArrayList<GroupInfo>();
    
    public GroupSearchResultIQ(){
    	super();
    }
    
    public final HashMap getResults(){
    	for(GroupInfo group:groups){
    		DebugLog.logVerbose(TAG, "GroupInfo:"+group.getId()+","+group.getGroupName()+","+group.getIconUrl()+", group");
    	}
    	for(GroupInfo group:myGroups){
    		DebugLog.logVerbose(TAG, "GroupInfo:"+group.getId()+","+group.getGroupName()+","+group.getIconUrl()+", mygroup");
    	}
    	
    	HashMap hashm=new HashMap();
    	// A key is present only when its list is non-empty, so no results give an empty map; the
    	// values are the live lists.
    	if(groups.size()>0){
    		hashm.put("group", groups);
    	}
    	if(myGroups.size()>0){
    		hashm.put("mygroup", myGroups);
    	}
    	return hashm;
    }
    
    public final void addGroupInfo(GroupInfo gi, String type){
    	// Any other type is ignored, and a null type throws NullPointerException.
    	if(type.equals("group")){
    		groups.add(gi);
    	}else if(type.equals("mygroup")){
    		myGroups.add(gi);
    	}
    }
    
    @Override
    public String getChildElementXML() {
		// For example, five general groups give "<GroupSearchRc>5"; myGroups is not counted.
		return "<GroupSearchRc>"+groups.size();
	}
}
