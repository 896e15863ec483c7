/*
 * System notice of type 10 carrying a name, a reason and an acting user id. Name and reason are
 * entity-escaped with StringUtils.escapeForXML on output, and the actor goes out as a plain
 * number.
 */
package com.galmeto.kkcommon.group.message;

import android.text.TextUtils;

import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;

public final class SystemMessage extends ChatMessage {
    
    private String name;
    
    private long actor;
    
    private String reason;

    @Override
    public final int getMsgType() {
        return 10;
    }
    
    @Override
    public final void parseBody(final Map<String, String> map) {
        name = map.get("name");
        reason = map.get("reason");
        // The actor may arrive as a full JID, and StringUtils.parseName keeps the part before "@",
        // so "1001@host" yields 1001. A non-numeric result leaves actor unchanged and only prints
        // the error.
        final String strActor = map.get("actor");
        if (!TextUtils.isEmpty(strActor)) {
            String sActor = strActor;
            if (sActor.indexOf("@") != -1) {
                sActor = StringUtils.parseName(strActor);
            }
            try {
                actor = Long.parseLong(sActor);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            
        }
    }
    
    public final void setName(final String pname) {
        name = pname;
    }
    
    public final void setReason(final String pReason) {
        reason = pReason;
    }

    
    public final void setActor(final long pActor) {
        actor = pActor;
    }
 
    @Override
    public final String getBodyXml() {
        final String nameXml = "<name>" + StringUtils.escapeForXML(name) + "</name>";
        final String reasonXml = "<reason>" + StringUtils.escapeForXML(reason) + "</reason>";
        final String actorXml = "<actor>" + actor + "</actor>";
        
        return nameXml + reasonXml + actorXml;
    }
    
    public final String getName() {
        return name;
    }

    public final long getActor() {
        return actor;
    }

    public final String getReason() {
        return reason;
    }
    
    public final String toString() {
        return "[ChatSystemMessage:" + getSortTime() + "]";
    }
}
