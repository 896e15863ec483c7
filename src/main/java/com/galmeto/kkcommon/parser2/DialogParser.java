/*
 * Reads a dialog's title, description, confirm-button text and confirm jump target from the
 * wrapped response and exposes them through getters, so parse must run before any getter.
 */
package com.galmeto.kkcommon.parser2;

import org.json.JSONException;
import org.json.JSONObject;

public final class DialogParser extends BaseParser {

	private String title;
	
	private String desc;
	
	private String confirmText;
	
	private String confirmJumpUrl;
 
	
	public DialogParser(JSONObject json) {
		super(json);
		
	}

	
	/**
	 * Needs a non-null json. Each field stays null when its key is absent, and a JSONException on
	 * one key skips the reads after it, which run in the order desc, title, confirm, confirmJump.
	 */
	public final void parse() {
		try {
			
			if(json.has("desc"))
			{
				desc = json.getString("desc");
			}
			if(json.has("title"))
			{
				title = json.getString("title");
			}
			if(json.has("confirm"))
			{
				confirmText = json.getString("confirm");
			}
			if(json.has("confirmJump"))
			{
				confirmJumpUrl = json.getString("confirmJump");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public final String getTitle() {
		return title;
	}

	public final String getDesc() {
		return desc;
	}
	
	public final String getConfirmText() {
		return confirmText;
	}	
	
	public final String getConfirmJumpUrl() {
		return confirmJumpUrl;
	}

}
