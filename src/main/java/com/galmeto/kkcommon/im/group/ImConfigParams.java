/*
 * Plain carrier for the values that ImConfig.applyConfig copies into its static settings.
 */
package com.galmeto.kkcommon.im.group;

public final class ImConfigParams {
	public boolean debugEnabled;
	public float version;
	public int packetReplyTimeout;
	public String resource;
	public String host;
}
