/*
 * Base for every group chat message kind, holding the shared id, sender, group, state, read and
 * sent flags and sort time. It builds the wire XML as msgtype, then msgid, then the subclass's
 * getBodyXml. Subclasses supply the type number, the body XML and parseBody, which fills their own
 * fields from a map of element names to texts. Sorting uses sortTime with the newest first, and
 * equality uses only msgId.
 */
package com.galmeto.kkcommon.group.message;

import java.util.Map;
import java.util.UUID;

public abstract class ChatMessage implements Comparable {
    
    private String msgId;
    private long userId;
    private long groupId;
    
    private int state;
    private boolean read;
    private long sortTime;
    private boolean sent;
    
    public ChatMessage() {
        // nothing   
    }
    
    /**
     * Reads the id through getMsgId, so a source without an id is first given a random one and the
     * copy then shares it.
     */
    public ChatMessage(final ChatMessage message) {
        if (message != null) {
            msgId = message.getMsgId();
            userId = message.userId;
            groupId = message.groupId;
            state = message.state;
            read = message.read;
            if (message.sortTime > 0) {
                sortTime = message.sortTime;
            }
            sent = message.sent;
        }
    }
    
    public abstract int getMsgType();

    public abstract void parseBody(Map<String, String> property);
    
    public abstract String getBodyXml();
    
    /**
     * A subclass whose getBodyXml returns null gets only the msgtype and msgid elements. The
     * getMsgId call here also fixes the id of a message that had none.
     */
    public String toXml() {
        final StringBuilder builder = new StringBuilder();
        
        builder.append("<msgtype>" + getMsgType() + "</msgtype>");
        builder.append("<msgid>" + getMsgId() + "</msgid>");
        if (getBodyXml() != null) {
            builder.append(getBodyXml());
        }
        
        return builder.toString();
    }
    
    public final void setRead(final boolean isRead) {
        read = isRead;
    }
    
    public final boolean isRead() {
        return read;
    }
    
    @Override
    public int compareTo(final Object obj) {
        // Orders by sortTime descending: if this is 100 and obj is 200, the result is 1, so this
        // sorts after obj.
        long temp = ((ChatMessage) obj).sortTime;
        return temp > sortTime ? 1 : (temp == sortTime ? 0 : -1);
    }

    @Override
    public boolean equals(final Object o) {
        
        if (o == null || !(o instanceof ChatMessage)) {
            return false;
        }
        
        // Only ids are compared, so a message whose msgId field is still null is never equal to
        // any message.
        if (msgId != null && msgId.equals(((ChatMessage) o).getMsgId())) {
            return true;
        }
        
        return false;
    }

    public final void setState(final int state) {
        this.state = state;
    }

    public final int getState() {
        return state;
    }

    public final void setGroupId(final long groupId) {
        this.groupId = groupId;
    }

    public final void setUserId(final long userId) {
        this.userId = userId;
    }

    /**
     * The sender's user id, which the group listeners keep in userId.
     */
    public final long getUserId() {
        return userId;
    }

    /**
     * The group id, which the group listeners keep in groupId.
     */
    public final long getGroupId() {
        return groupId;
    }

    public final String getMsgId() {
        // The id is created lazily as a random UUID the first time it is asked for, and is kept
        // from then on.
        if (msgId == null) {
            msgId = UUID.randomUUID().toString();
        }
        return msgId;
    }

    public final void setMsgId(final String messageId) {
        msgId = messageId;
    }

    public final long getSortTime() {
        return sortTime;
    }

    public final void setSortTime(final long pSortTime) {
        // Zero or negative times are ignored, so sortTime stays at its last positive value or at
        // 0.
        if (pSortTime > 0) {
            sortTime = pSortTime;
        }
    }

    public final void setSent(final boolean isSent) {
        sent = isSent;
    }
    
    public final boolean isSent() {
        return sent;
    }
}
