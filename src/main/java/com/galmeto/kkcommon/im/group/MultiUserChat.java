package com.galmeto.kkcommon.im.group;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromMatchesFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.UserStatusListener;
import org.jivesoftware.smackx.packet.MUCUser;

/**
 * Smack's MultiUserChat with what GroupManager and DestroyGroupTask call on it beyond Smack 3.2.1:
 * the nickname given at construction, the unread count and the own affiliation that the room's
 * answer to the join carries, destroy naming the owner, and kicked told the room's jid
 * (UserStatusChangeListener.kicked).
 */
public class MultiUserChat extends org.jivesoftware.smackx.muc.MultiUserChat {

    private final Connection connection;
    private final String nickname;
    private int unreadMessage;
    private String affiliation;

    public MultiUserChat(Connection connection, String room, String nickname) {
        super(connection, room);
        this.connection = connection;
        this.nickname = nickname;
    }

    /**
     * Joins as Smack does, and keeps from the room's own presence the affiliation
     * (muc#user item) and the unread count (&lt;x xmlns="jabber:x:muc#unread"&gt;&lt;count&gt;).
     */
    @Override
    public synchronized void join(String nickname, String password, DiscussionHistory history, long timeout)
            throws XMPPException {
        PacketCollector collector = connection.createPacketCollector(new AndFilter(
                new FromMatchesFilter(getRoom() + "/" + nickname), new PacketTypeFilter(Presence.class)));
        try {
            super.join(nickname, password, history, timeout);
            Presence self = (Presence) collector.nextResult(timeout);
            MUCUser user = self == null ? null : (MUCUser) self.getExtension("x", "http://jabber.org/protocol/muc#user");
            if (user != null && user.getItem() != null) {
                affiliation = user.getItem().getAffiliation();
            }
            DefaultPacketExtension unread = self == null ? null
                    : (DefaultPacketExtension) self.getExtension("x", "jabber:x:muc#unread");
            if (unread != null && unread.getValue("count") != null) {
                unreadMessage = Integer.parseInt(unread.getValue("count"));
            }
        } finally {
            collector.cancel();
        }
    }

    public final int getUnreadMessage() {
        return unreadMessage;
    }

    public final String getAffiliation() {
        return affiliation;
    }

    /**
     * The owner is the sender; Smack names no one else.
     */
    public final void destroy(String ownerJid, String reason, String alternateJid) throws XMPPException {
        destroy(reason, alternateJid);
    }

    @Override
    public void addUserStatusListener(UserStatusListener listener) {
        super.addUserStatusListener(listener instanceof UserStatusChangeListener
                ? new RoomStatusListener(getRoom(), (UserStatusChangeListener) listener) : listener);
    }

    /** Hands Smack's events on, with the room's jid for kicked. */
    static final class RoomStatusListener implements UserStatusListener {
        final String room;
        final UserStatusChangeListener listener;

        RoomStatusListener(String room, UserStatusChangeListener listener) {
            this.room = room;
            this.listener = listener;
        }

        @Override
        public void kicked(String actor, String reason) {
            listener.kicked(room, actor, reason);
        }

        @Override
        public void voiceGranted() {
            listener.voiceGranted();
        }

        @Override
        public void voiceRevoked() {
            listener.voiceRevoked();
        }

        @Override
        public void banned(String actor, String reason) {
            listener.banned(actor, reason);
        }

        @Override
        public void membershipGranted() {
            listener.membershipGranted();
        }

        @Override
        public void membershipRevoked() {
            listener.membershipRevoked();
        }

        @Override
        public void moderatorGranted() {
            listener.moderatorGranted();
        }

        @Override
        public void moderatorRevoked() {
            listener.moderatorRevoked();
        }

        @Override
        public void ownershipGranted() {
            listener.ownershipGranted();
        }

        @Override
        public void ownershipRevoked() {
            listener.ownershipRevoked();
        }

        @Override
        public void adminGranted() {
            listener.adminGranted();
        }

        @Override
        public void adminRevoked() {
            listener.adminRevoked();
        }
    }
}
