/*
 * Logs the raw response, then reads TagCode, packageId and status. packageId and status are stored
 * in a Pair that getKasOrder returns.
 */
package com.galmeto.meshow.room.parser;

import android.util.Log;

import com.galmeto.kkcommon.parser.JsonParser;
import android.util.Pair;

import org.json.JSONException;
import org.json.JSONObject;

public class KasOrderParser extends JsonParser
{
	private Pair<Integer, Integer> kasOrder;
	
	@Override
	public final int parse(String result)
	{
		Log.i(KasOrderParser.class.getSimpleName(), "get kas orderinfo=" + result);
		int tag = -1;
		try
		{
			json = new JSONObject(result);
		} catch (JSONException e)
		{
			// A JSON syntax error is only printed, and the reads below still run.
			e.printStackTrace();
		}
		String tagCode = this.getString("TagCode");
        // A null TagCode leaves -1. A non-numeric one makes Integer.parseInt throw, and nothing
        // here catches that.
        if (tagCode != null)
            tag = Integer.parseInt(tagCode);
		// The Pair holds packageId first and status second, and a new Pair replaces it on each
		// parse.
		kasOrder = new Pair<Integer, Integer>(this.getInt("packageId"), this.getInt("status"));
		return tag;
	}

	@Override
	public final void reset()
	{

	}
	
	public final Pair<Integer, Integer> getKasOrder()
	{
		return kasOrder;
	}

}
