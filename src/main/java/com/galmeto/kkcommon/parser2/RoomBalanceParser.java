/*
 * Reads the remaining balance leftMoney from a response; optLong gives 0 when the key is missing
 * or not numeric.
 */
package com.galmeto.kkcommon.parser2;

import org.json.JSONObject;

public final class RoomBalanceParser extends BaseParser 
{
	private long leftMoney;
	
	public RoomBalanceParser(JSONObject json) 
	{
		super(json);
	}

	public final void parse() 
	{
		leftMoney = json.optLong("leftMoney");

	}
	
	public final long getLeftMoney()
	{
		return leftMoney;
	}
}
