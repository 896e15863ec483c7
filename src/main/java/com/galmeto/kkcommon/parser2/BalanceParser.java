/*
 * Reads the leftMoney balance with optLong, so a missing or non-numeric value yields 0.
 */
package com.galmeto.kkcommon.parser2;

import org.json.JSONObject;

public final class BalanceParser extends BaseParser
{
	private long leftMoney;
	
	public BalanceParser(JSONObject jsobj)
	{
		super(jsobj);
	}

	public void parse()
	{
		leftMoney = json.optLong("leftMoney");
	}
	
	public long getLeftMoney()
	{
		return leftMoney;
	}
}
