/*
 * Mutable record of one message: title, body, sender user id, send time, tag, id, a state kept
 * within 0 to 2, and a done flag. A group join extension can fill most of it in one step.
 */
package com.galmeto.kkcommon.group.message;

import com.galmeto.kkcommon.group.packet.GroupJoinInfoExtension;

public final class MessageInfo {
    public MessageInfo() {
    }

    /**
     * Maps the extension's application to userId, nick to title, desc to body and date to
     * sendTime, and starts state at 0. msgId, tag and done keep their defaults. A null extension
     * throws NullPointerException.
     */
    public MessageInfo(GroupJoinInfoExtension packetExtension) {
        this.userId = packetExtension.getApplication();
        this.title = packetExtension.getNick();
        this.body = packetExtension.getDesc();
        this.state = 0;
        this.sendTime = packetExtension.getDate();
    }

    public final long getMsgId() {
        return msgId;
    }

    /**
     * Out-of-range values are ignored and the old state is kept, so setState(-1) after setState(2)
     * leaves 2; getState widens the value to long.
     */
    public final void setState(int state) {
        if (state > 2 || state < 0) {
            return;
        }
        this.state = state;
    }

    public final void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void markDone(boolean done) {
        this.done = done;
    }

    public final long getUserId() {
        return userId;
    }

    public final void setUserId(long userId) {
        this.userId = userId;
    }

    public final void setBody(String body) {
        this.body = body;
    }

    public final String getTitle() {
        return title;
    }

    public final void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final String getBody() {
        return body;
    }

    public final String getTag() {
        return tag;
    }

    public final long getSendTime() {
        return sendTime;
    }

    public final long getState() {
        return state;
    }

    public final boolean isDone() {
        return done;
    }

    private String title;
    private String body;
    private long userId;
    private long sendTime;
    private String tag;
    private long msgId;
    private int state;
    private boolean done;
}
