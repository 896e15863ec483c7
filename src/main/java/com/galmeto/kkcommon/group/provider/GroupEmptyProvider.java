/*
 * Answers any matching IQ with a fresh MessageReceivedNotifyIQ, reading nothing from the parser
 * and leaving its position unchanged.
 */
package com.galmeto.kkcommon.group.provider;

import com.galmeto.kkcommon.group.packet.MessageReceivedNotifyIQ;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public final class GroupEmptyProvider implements IQProvider {

    @Override
    public final IQ parseIQ(final XmlPullParser parser) throws Exception {
        return new MessageReceivedNotifyIQ();
    }
}
