/*
 * IQ whose null child XML leaves the packet with no child element.
 */
package com.galmeto.kkcommon.group.packet;

import org.jivesoftware.smack.packet.IQ;

/**
 * 没有参数的IQ协议
 *
 *
 */
public final class EmptyIQ extends IQ {

    public EmptyIQ() {

    }

    @Override
    public final String getChildElementXML() {
        return null;
    }

}
