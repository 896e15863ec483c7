/*
 * IQ with no child element, for which the caller sets the addresses. Its setFrom and setTo
 * overrides only forward to IQ.
 */
package com.galmeto.kkcommon.group.packet;

import org.jivesoftware.smack.packet.IQ;

/**
 * <p/>
 * 没有childXML内容的IQ。
 * <p/>
 */
public final class NullChildAddressIQ extends IQ {

	public NullChildAddressIQ() {
		
	}
	
	/* (non-Javadoc)
	 * @see org.jivesoftware.smack.packet.IQ#getChildElementXML()
	 */
	@Override
	public final String getChildElementXML() {
		// A null value makes Smack leave the child out when it writes the IQ.
		return null;
	}
	
	/* (non-Javadoc)
	 * @see org.jivesoftware.smack.packet.IQ#setFrom(java.lang.String)
	 */
	@Override
	public final void setFrom(String from) {
		super.setFrom(from);
	}
	
	/* (non-Javadoc)
	 * @see org.jivesoftware.smack.packet.IQ#setTo(java.lang.String)
	 */
	@Override
	public final void setTo(String to) {
		super.setTo(to);
	}

}
