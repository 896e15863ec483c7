/*
 * Extracts the poster_1280 and poster_272 strings with optString, so each is an empty string
 * rather than null when its key is absent.
 */
package com.galmeto.kkcommon.parser2;

import org.json.JSONObject;

public final class PosterParser extends BaseParser
{
	private String poster1280;
	private String poster272;

	public PosterParser(JSONObject json)
			
	{
		super(json);
	}

	public void parse()
	{
		json.optString("poster");
		poster1280 = json.optString("poster_1280");
		poster272 = json.optString("poster_272");
	}
	
	public String getPoster1280()
	{
		return poster1280;
	}
	
	public String getPoster272()
	{
		return poster272;
	}
}
