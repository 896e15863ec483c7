/*
 * Wraps a JSON object and exposes two int counts, first and second, through final getters.
 */
package com.galmeto.kkcommon.parser2;

import org.json.JSONObject;

public final class CountInfoParser extends BaseParser
{

	public CountInfoParser(JSONObject jsobj)
	{
		super(jsobj);
	}

	private int first;
	private int second;

	public final int getFirst()
	{
		return first;
	}

	public final int getSecond()
	{
		return second;
	}

}
