package com.galmeto.meshow.room.parser2;

import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

/**
 * The server closed a panel of the room (10010202); the pages that show one hear of it as app
 * message 10010202 with the panel type.
 */
public final class ClosePanelMessage extends BaseParser {

	private int panelType;

	public ClosePanelMessage(JSONObject json) {
		super(json);
	}

	public final void parse() {
		panelType = json.optInt("type");
	}

	public final void notifyClosed() {
		MessageDispatcher.getInstance().send(new AppMessage(10010202, 0, panelType, null, null, null));
	}
}
