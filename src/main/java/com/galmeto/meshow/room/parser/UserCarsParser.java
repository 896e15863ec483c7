/*
 * Reads a user's cars into Car objects. After a TagCode of 0, parse creates a fresh list and fills
 * it from the CarList value, which is read as a string and parsed as a JSON array. Entries with
 * leftTime 0 are dropped, and every other field is optional. Exceptions are only printed, so parse
 * returns the tag as it was set before the failure.
 */
package com.galmeto.meshow.room.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.shop.Car;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UserCarsParser extends JsonParser
{
	/**
	 * This is the log tag. parse's local tag variable shadows it, which is why the log call uses
	 * this.tag.
	 */
	private final String tag = "UserCarsParser";
	private ArrayList<Car> cars;

	@Override
	public final void reset()
	{
		json = null;
		// cars is null until a parse with TagCode 0 creates it.
		if (cars != null) cars.clear();
	}

	public UserCarsParser()
	{
	}

	@Override
	public final int parse(final String result)
	{
		int tag = -1;
		try
		{
			json = new JSONObject(result);
			if (!json.has("TagCode"))
			{
				return -1;
			}

			final String tagCode = json.getString("TagCode");
			if (tagCode == null)
			{
				tag = -1;
			}
			else
			{
				tag = Integer.parseInt(tagCode);
			}

			if (tag != 0)
			{
				return tag;
			}

			// A new list per successful parse means results replace each other instead of
			// accumulating.
			cars = new ArrayList<Car>();

			final String carsStr = this.getString("CarList");
			if (!TextUtils.isEmpty(carsStr))
			{
				final JSONArray carsArray = new JSONArray(carsStr);
				final int len = carsArray.length();
				for (int i = 0; i < len; i++)
				{
					// The cast throws for an entry that is not an object. That ends the loop, cars
					// keeps the entries before it, and parse still returns 0.
					final JSONObject object = (JSONObject) carsArray.get(i);
					final Car car = new Car();
					// An entry without leftTime is kept, and its leftTime is not set.
					if (object.has("leftTime"))
					{
						final long leftTime = object.getLong("leftTime");
						// cars without remaining time are skipped
						if (leftTime == 0)
						{
							continue;
						}
						car.leftTime = leftTime;
					}
					if (object.has("ucId"))
					{
						car.ucId = object.getInt("ucId");
					}
					if (object.has("name"))
					{
						car.name = object.getString("name");
					}
					if (object.has("nowPrice"))
					{
						car.nowPrice = object.getLong("nowPrice");
					}
					if (object.has("origPrice"))
					{
						car.origPrice = object.getLong("origPrice");
					}
					if (object.has("icon"))
					{
						car.icon = object.getString("icon");
					}
					if (object.has("photo"))
					{
						car.photo = object.getString("photo");
					}
					cars.add(car);
				}
			} else {
				// An empty or missing CarList leaves cars as an empty list with tag 0.
				DebugLog.logError(this.tag, "catsStr null");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return tag;
	}

	public final ArrayList<Car> getCars()
	{
		return cars;
	}

}
