/*
 * Has the same shape as NullChildAddressIQ: an IQ whose null child XML means no child element,
 * with setFrom and setTo that just forward to IQ.
 */
package com.galmeto.kkcommon.group.packet;

import org.jivesoftware.smack.packet.IQ;

/**
 * <p/>
 * 没有childXML内容的IQ。
 * <p/>
 */
public final class NullChildIQ extends IQ {

	public NullChildIQ() {

	}


	@Override
	public final String getChildElementXML() {
		return null;
	}
	

	@Override
	public final void setFrom(String from) {
		super.setFrom(from);
	}
	
	@Override
	public final void setTo(String to) {
		super.setTo(to);
	}
}
