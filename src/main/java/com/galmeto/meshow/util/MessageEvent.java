package com.galmeto.meshow.util;

import com.galmeto.kkcommon.message.AppMessage;

/**
 * The meshow pages' name for AppMessage. The pages read its six fields under several names:
 * the type, the result code, the int parameter, the two strings (H and L) and the data.
 */
public class MessageEvent extends AppMessage {

	public MessageEvent(int type, int rc, int intValue, String strValue, String extraValue, Object data) {
		super(type, rc, intValue, strValue, extraValue, data);
	}

	public MessageEvent(AppMessage msg) {
		super(msg);
	}

	public final int getType() { return getMessageType(); }
	public final int getMsgType() { return getMessageType(); }
	public final int getEventType() { return getMessageType(); }
	public final int getWhat() { return getMessageType(); }

	public final int getRc() { return getResultCode(); }
	public final int getResult() { return getResultCode(); }
	public final int getRetCode() { return getResultCode(); }
	public final int getErrorCode() { return getResultCode(); }
	public final int getCode() { return getResultCode(); }

	public final int getIntValue() { return getLParam(); }
	public final int getIntParam() { return getLParam(); }
	public final int getIntArg() { return getLParam(); }
	public final int getArg() { return getLParam(); }
	public final int getParam() { return getLParam(); }
	public final int getCount() { return getLParam(); }
	public final int getRequestId() { return getLParam(); }

	public final String getStringValue() { return getHParamStr(); }
	public final String getStrValue() { return getHParamStr(); }
	public final String getStrParam() { return getHParamStr(); }
	public final String getStrHParam() { return getHParamStr(); }
	public final String getStringParam() { return getHParamStr(); }
	public final String getStringArg() { return getHParamStr(); }
	public final String getContent() { return getHParamStr(); }
	public final String getTag() { return getHParamStr(); }
	public final String getKey() { return getHParamStr(); }
	public final String getExtra() { return getHParamStr(); }

	public final String getExtraValue() { return getLParamStr(); }
	public final String getValue() { return getLParamStr(); }

	public final Object getObject() { return getData(); }
}
