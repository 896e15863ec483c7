/*
 * Reads an alert from JSON: error code, description, title, and the text and jump target of the
 * confirm and cancel actions. Each field is set only when its key is present, and the getters
 * return the stored values.
 */
package com.galmeto.kkcommon.parser2;

import org.json.JSONObject;

public final class AlertInfoParser extends BaseParser
{
	public AlertInfoParser(JSONObject json)
	{
		super(json);
	}
	private String desc = null;
	private int errCode = 0;
	private String title;
	private String confirmText;
	private String confirmJump;
	private String cancelText;
	private String cancelJump;
	public void parse()
	{
		// Any exception, such as an errCode value that getInt cannot convert, ends parsing at that
		// key; fields read earlier keep their values and later ones stay null.
		try
		{
			if (json.has("errCode"))
			{
				errCode = json.getInt("errCode");
			}
			
			if (json.has("desc"))
			{
				desc = json.getString("desc");
			}
			if (json.has("title"))
			{
				title = json.getString("title");
			}
			if (json.has("confirm"))
			{
				confirmText = json.getString("confirm");
			}
			if (json.has("confirmJump"))
			{
				confirmJump = json.getString("confirmJump");
			}
			if (json.has("cancel"))
			{
				cancelText = json.getString("cancel");
			}
			if (json.has("cancelJump"))
			{
				cancelJump = json.getString("cancelJump");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public String getDesc()
	{
		return desc;
	}
	
	public int getErrCode()
	{
		return errCode;
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public String getConfirmText()
	{
		return confirmText;
	}
	
	public String getConfirmJump()
	{
		return confirmJump;
	}
	
	public String getCancelText()
	{
		return cancelText;
	}
	
	public String getCancelJump()
	{
		return cancelJump;
	}
	
}
