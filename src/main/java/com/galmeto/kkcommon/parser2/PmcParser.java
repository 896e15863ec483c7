/*
 * Reads the pmc value with optInt, so a missing or non-numeric key yields 0.
 */
package com.galmeto.kkcommon.parser2;

import org.json.JSONObject;

public final class PmcParser extends BaseParser
{
	private int pmcValue;
	
	public PmcParser(JSONObject jsobj)
	{
		super(jsobj);
	}

	public void parse()
	{
		pmcValue = json.optInt("pmc");
	}
	
	public int getPmc()
	{
		return pmcValue;
	}
}
