/*
 * Turns a member-list query reply into a GroupMemberListIQ. Each item element yields one
 * UserProfile whose user id comes from the local part of its jid and whose signature holds the
 * affiliation attribute. Reading starts with parser.next and stops at the closing query tag.
 */
package com.galmeto.kkcommon.group.provider;

import com.galmeto.kkcommon.group.message.UserProfile;
import com.galmeto.kkcommon.group.packet.GroupMemberListIQ;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * IQProvider for Group package
 */
public final class GroupAffiliationProvider implements IQProvider {

    @Override
    public final IQ parseIQ(final XmlPullParser parser) throws Exception {
        final GroupMemberListIQ result = new GroupMemberListIQ();

        boolean done = false;
        // Declared outside the loop, so an item whose jid does not parse reuses the previous
        // item's id, or 0 for the first item.
        long userId = 0;
        String signature = null;
        String name;
        while (!done) {
            final int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                name = parser.getName();
                if ("item".equals(name)) {
                    final String strId = StringUtils.parseName(parser.getAttributeValue("", "jid"));
                    try {
                        userId = Long.parseLong(strId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    signature = parser.getAttributeValue("", "affiliation");
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                name = parser.getName();
                // The profile is built when the item closes, from the attributes read at its
                // opening tag.
                if ("item".equals(name)) {
                    final UserProfile profile = new UserProfile();
                    profile.setUserId(userId);
                    profile.setSignature(signature);
                    result.addMember(profile);
                } else if ("query".equals(name)) {
                    done = true;
                }
            }
        }

        return result;
    }
}
