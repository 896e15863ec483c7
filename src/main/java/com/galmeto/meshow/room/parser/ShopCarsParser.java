package com.galmeto.meshow.room.parser;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.shop.Car;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The shop's cars (10005011): carList (carId, name, price, icon, photo) and the shop's count of
 * cars in total.
 */
public final class ShopCarsParser extends JsonParser {
	private final ArrayList<Car> cars = new ArrayList<Car>();
	private int total;

	@Override
	public final int parse(final String result) {
		try {
			json = new JSONObject(result);
			int code = Integer.parseInt(json.getString("TagCode"));
			total = json.optInt("total");
			JSONArray list = json.optJSONArray("carList");
			for (int i = 0; code == 0 && list != null && i < list.length(); i++) {
				JSONObject o = list.getJSONObject(i);
				Car car = new Car();
				car.carId = o.getInt("carId");
				car.name = o.optString("name");
				car.nowPrice = o.optLong("price");
				car.origPrice = o.optLong("price");
				car.icon = o.optString("icon");
				car.photo = o.optString("photo");
				cars.add(car);
			}
			return code;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	public final ArrayList<Car> getCars() {
		return cars;
	}

	public final int getTotal() {
		return total;
	}

	public final void reset() {
		json = null;
		cars.clear();
	}
}
