/*
 * Reads TagCode, signData and maxamount from a pay-sign response. A TagCode that fails to parse
 * stays -1, but the signature is still read.
 */
package com.galmeto.game.room.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.parser.JsonParser;

import org.json.JSONObject;

public final class PaySignParser extends JsonParser
{
	private String signature;
	private int maxAmount;

	public final int getMaxAmount()
	{
		return maxAmount;
	}

	@Override
	public final int parse(String jsonStr)
	{
		int tagCode = -1;
		try
		{
			json = new JSONObject(jsonStr);
			try
			{
				tagCode = Integer.parseInt(getString("TagCode"));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			signature = getString("signData");
			// A non-empty signData forces a result of 0 whatever TagCode said; e.g. TagCode 5 with
			// signData present returns 0.
			tagCode = TextUtils.isEmpty(signature) ? tagCode : 0;
			maxAmount = getInt("maxamount");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return tagCode;
	}

	public final String getSignature()
	{
		return signature;
	}

	@Override
	public final void reset()
	{
		json = null;
	}
}
