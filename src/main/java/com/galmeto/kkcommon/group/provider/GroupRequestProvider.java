/*
 * Parses replies about joining a group, picking a handler from the node attribute of the element
 * the parser is on: join, ok, deny, query or check. Only the query handler reads items, building a
 * GroupJoinRequestIQ of join entries. join just skips ahead to the closing query tag, and ok, deny
 * and check return empty packets without moving the parser. Any other or missing node gives a null
 * result.
 */
package com.galmeto.kkcommon.group.provider;

import android.text.TextUtils;

import com.galmeto.kkcommon.group.packet.EmptyIQ;
import com.galmeto.kkcommon.group.packet.GroupJoinCheckIQ;
import com.galmeto.kkcommon.group.packet.GroupJoinInfoExtension;
import com.galmeto.kkcommon.group.packet.GroupJoinRequestIQ;
import com.galmeto.kkcommon.group.packet.NullChildAddressIQ;
import com.galmeto.kkcommon.group.packet.NullChildIQ;
import com.galmeto.kkcommon.util.DebugLog;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * IQProvider for Group package
 */
public class GroupRequestProvider implements IQProvider {

	private static final String TAG = GroupRequestProvider.class.getSimpleName();
	
	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		IQ result = null;
		// Read before any parser.next, so the value comes from the element the provider was
		// handed.
		String nodeActiong = parser.getAttributeValue("", "node");
		DebugLog.logVerbose(TAG, "nodeActiong = " + nodeActiong);
		if ("join".equals(nodeActiong)) {
			result = parseApplyResult(parser);
		}else if ("ok".equals(nodeActiong)) {
			result = parseGroupJoinAgreeRc(parser);
		}else if ("deny".equals(nodeActiong)) {
			result = parseGroupJoinDenyRc(parser);
		}else if ("query".equals(nodeActiong)) {
			result = parseUndoJoinQuery(parser);
		}else if ("check".equals(nodeActiong)) {
			result = parseUndoJoinCheck(parser);
		}
		return result;
	}
	
	/**
	 * parse undo join check
	 * 
	 * @param parser xmlParser
	 * @return GroupJoinCheckIQ
	 */
	private static IQ parseUndoJoinCheck(XmlPullParser parser){
		return new GroupJoinCheckIQ();
	}

	/**
	 * parse undo join query
	 * 
	 * @param parser
	 * @return GroupJoinRequestIQ
	 */
	private static IQ parseUndoJoinQuery(XmlPullParser parser){
		// nick, reason, time and application outlive each item, so an item missing an attribute
		// carries the previous item's value into its GroupJoinInfoExtension.
		String nick = null;
		DebugLog.logVerbose(TAG, ">>parseUndoGroupJoinRequest");
		boolean done = false;
		long time = 0;
		int application = 0;

		GroupJoinRequestIQ resultIQ = new GroupJoinRequestIQ();

		try {
			// Starts from the current event rather than the next one, so the first pass examines
			// the element the parser already stands on. The loop advances only while not done,
			// which leaves the parser on the closing query tag.
			int eventType = parser.getEventType();
			String reason = null;
			while (!done) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
						String name = parser.getName();
						if ("item".equals(name)) {
							String strApplication = parser.getAttributeValue("", "application");
							
							if(!TextUtils.isEmpty(strApplication)){
								try {
									// The value may be a JID, so parseName keeps the part before
									// "@" before the integer parse. A parse failure leaves the
									// previous value.
									application = Integer.parseInt(StringUtils.parseName(strApplication));
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}
							String strTime  = parser.getAttributeValue("", "date");
							
							if(!TextUtils.isEmpty(strTime)){
								try {
									time = Long.parseLong(strTime);
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}
							
							reason = parser.getAttributeValue("", "desc");
							
							nick = parser.getAttributeValue("", "nick");
							
							DebugLog.logVerbose(TAG, "userid = " + application);
							DebugLog.logVerbose(TAG, "reason = "
									+ reason);
							DebugLog.logVerbose(TAG, "name = " + nick);
							DebugLog.logVerbose(TAG, "time = " + time);
						}
					break;

				case XmlPullParser.END_TAG:
					name = parser.getName();
					DebugLog.logVerbose(TAG, "-----END_TAG-----" + name);
					// Each item becomes one entry at its closing tag, using the attributes read at
					// its opening tag.
					if ("item".equals(name)) {
						GroupJoinInfoExtension info = new GroupJoinInfoExtension();
						info.setNick(nick);
						info.setDesc(reason);
						info.setDate(time);
						info.setApplication(application);
						resultIQ.addItem(info);
					}
					if ("query".equals(name)) {
						done = true;
					}
					break;
				}
				if (!done) {
					eventType = parser.next();
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			// Parser and read failures are rethrown unchecked as IllegalStateException, which
			// aborts parseIQ.
			throw new IllegalStateException(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
		return resultIQ;
	}

	/**
	 * parse apply group
	 * 
	 * @param parser
	 * @return EmptyIQ
	 */
	private static IQ parseApplyResult(XmlPullParser parser) {
		DebugLog.logVerbose(TAG, ">>parseGroupApplyRc");
		boolean done = false;
		
		EmptyIQ re = new EmptyIQ();
		try {
			// Walks events up to the closing query tag and ignores their content. Unlike the query
			// handler, read errors are only printed here, and the empty packet is still returned.
			int eventType = parser.getEventType();
			while (!done) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					break;

				case XmlPullParser.END_TAG:
					String name = parser.getName();
					if ("query".equals(name)) {
						done = true;
					}
					break;
				}
				if (!done) {
					eventType = parser.next();
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return re;
	}

	/**
	 * parse agree group
	 * 
	 * @param parser
	 * @return NullChildIQ
	 */
	private static IQ parseGroupJoinAgreeRc(XmlPullParser parser) {
		DebugLog.logVerbose(TAG, ">>parseGroupJoinAgreeRc");
		// Returns without consuming anything from the parser, as the deny and check handlers also
		// do.
		return new NullChildIQ();
	}

	/**
	 * parse deny group
	 * 
	 * @param parser
	 * @return NullChildAddressIQ
	 */
	private static IQ parseGroupJoinDenyRc(XmlPullParser parser) {
		DebugLog.logVerbose(TAG, ">>parseGroupJoinDenyRc");
		return new NullChildAddressIQ();
	}

}
