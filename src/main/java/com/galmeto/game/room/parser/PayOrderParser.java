/*
 * Parses a pay-order response. TagCode 0 yields orderId and callback, and any other code reads
 * maxamount instead. A missing TagCode keeps -1. An exception after TagCode was read returns that
 * code, because the catch does not reset it. reset only drops json, so the earlier field values
 * remain.
 */
package com.galmeto.game.room.parser;

import com.galmeto.kkcommon.parser.JsonParser;

import org.json.JSONObject;

public final class PayOrderParser extends JsonParser
{
	private String orderId;
	private String callback;
	private int maxAmount;

	public final int getMaxAmount()
	{
		return maxAmount;
	}

	@Override
	public final int parse(String jsonStr)
	{
		String objStr = null;
		int tagCode = -1;

		try
		{
			json = new JSONObject(jsonStr);

			if (json.has("TagCode"))
			{
				objStr = json.getString("TagCode");

				if (objStr != null)
				{
					tagCode = Integer.parseInt(objStr);
				}

				if (tagCode != 0)
				{
					maxAmount = getInt("maxamount");
				}
				else
				{
					orderId = getString("orderId");
					callback = getString("callback");
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return tagCode;
	}

	public final String getOrderId()
	{
		return orderId;
	}

	@Override
	public final void reset()
	{
		json = null;
	}

	public final String getCallback()
	{
		return callback;
	}
}
