/*
 * Models one row of a message list as a BaseRecord plus four fields: a timestamp, an unread count,
 * a read flag and a group id. One constructor builds the row from a ChatMessage. It takes the
 * current profile id from CommonSetting, the group name from the group cache and the sender's
 * nickname from ContactManager. Another constructor copies an existing row field by field.
 */
package com.galmeto.kkcommon.model;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.im.group.ImManager;
import com.galmeto.kkcommon.chat.db.ContactManager;
import com.galmeto.kkcommon.chat.db.GroupCache;
import com.galmeto.kkcommon.group.message.ChatMessage;
import com.galmeto.kkcommon.group.message.FaceMessage;
import com.galmeto.kkcommon.group.message.GroupInfo;
import com.galmeto.kkcommon.group.message.SystemMessage;
import com.galmeto.kkcommon.group.message.TextMessage;

public final class MsgSheet extends BaseRecord {

    /**
     * -1 marks timestamp and groupId as not yet set.
     */
    public MsgSheet() {
        super();
        timestamp = -1;
        groupId = -1;
    }

    /**
     * Builds a type-12 sheet from a chat message, and unReadCount goes into unreadCount.
     */
    public MsgSheet(ChatMessage msg, int unReadCount) {
        super();
        this.setType(12);
        CommonSetting setting = CommonSetting.getInstance();

        this.setTargetId(setting.getProfileUserId());
        // groupId takes the message's group id, which the group lookup below also uses as its
        // key.
        this.groupId = msg.getGroupId();
        this.unreadCount = unReadCount;

        this.setCreateTime(msg.getSortTime());
        // timestamp is given the message's user id, and that same value is the key for the contact
        // lookup below, so the row's content ends up as that user's nickname.
        this.timestamp = msg.getUserId();
        this.setStatus(msg.getMsgType());
        GroupCache groupCache = ImManager.getInstance().getGroupManager().getGroupDao();
        if (groupCache != null) {
            // The group name is stored in the avatar field. When the group cache is missing or has
            // no entry for this id, avatar stays unset.
            GroupInfo groupInfo = groupCache.getGroup(msg.getGroupId());
            if (groupInfo != null)
                this.setAvatar(groupInfo.getGroupName());
        }
        com.galmeto.kkcommon.group.message.UserProfile contact = ContactManager.getInstance().getContact(timestamp, null);
        if (contact != null)
            this.setContent(contact.getNickname());

        // Only types 10, 21 and 24 fill the signature, and each cast needs msg to be the matching
        // subclass. Only type 10 also sets userId; any other type leaves both signature and userId
        // unset.
        switch (msg.getMsgType()) {
            case 10:// 系统通知消息到userId
                this.setSignature(((SystemMessage) msg).getReason());
                this.setUserId(((SystemMessage) msg).getActor());
                break;
            case 21:
                this.setSignature(((TextMessage) msg).getText());
                break;
            case 24:
                this.setSignature(((FaceMessage) msg).getGifName());
                break;
        }
    }

    // 复制一份messageSheet
    public MsgSheet(MsgSheet msgSheet) {
        super();
        // Copies fields one by one, so a field later added to BaseRecord or to this class must
        // also be copied here, or the copy keeps that field's default.
        this.setUserId(msgSheet.getUserId());
        this.setName(msgSheet.getName());
        this.setAvatar(msgSheet.getAvatar());
        this.setSignature(msgSheet.getSignature());
        this.setCreateTime(msgSheet.getCreateTime());
        this.setType(msgSheet.getType());
        this.setCount(msgSheet.getCount());
        this.setTargetId(msgSheet.getTargetId());
        this.setSort(msgSheet.getSort());
        this.setStatus(msgSheet.getStatus());
        this.setContent(msgSheet.getContent());
        this.unreadCount = msgSheet.unreadCount;
        this.timestamp = msgSheet.timestamp;
        this.groupId = msgSheet.groupId;
        this.read = msgSheet.read;
    }

    /** The message type is kept as the status, as the chat-message constructor stores it. */
    public final void setMsgType(int msgType) {
        setStatus(msgType);
    }

    public final int getMsgType() {
        return getStatus();
    }

    /** The context (the room of a room message) is kept as groupId. */
    public final void setContextId(long contextId) {
        this.groupId = contextId;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setRead(boolean read) {
        this.read = read;
    }

    public final void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public final void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public final boolean equals(Object object) {
        // Two sheets are equal only when BaseRecord's equality holds and their group ids match, so
        // rows that differ only in group are distinct. unreadCount, read and timestamp are not
        // compared.
        if (object instanceof MsgSheet) {
            MsgSheet msg = (MsgSheet) object;
            return super.equals(object) && msg.groupId == this.groupId;
        } else
            return false;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final int getUnreadCount() {
        return unreadCount;
    }

    public final long getGroupId() {
        return groupId;
    }

    public final boolean isRead() {
        return read;
    }

    @Override
    public final String toString() {
        // Shows only avatar, signature and type; for example, a type-12 row for group "Friends"
        // whose text is "hello" prints as "MsgSheet:[Friends,hello,12]".
        String s = "MsgSheet:[";
        s += this.getAvatar();
        s += "," + this.getSignature();
        s += "," + this.getType();
        s += "]";
        return s;
    }

    private long timestamp;
    private int unreadCount;
    private boolean read;
    private long groupId;
}
