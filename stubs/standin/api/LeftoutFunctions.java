package standin.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Functions of the screens brought in from the left-out list (meshow room pages and shop):
 * 10005025 the weekly star rank of a room's owner (the gifts the owner received this week, from
 * the seed's "leftout2.weekGifts", ranked by count), 10005013 a user's cars (the shop cars of
 * "leftout2.cars" that the user owns, seeded in "leftout2.owned", with the time left until each
 * expires).
 */
final class LeftoutFunctions {

    private static final long DAY = 24L * 3600 * 1000;

    static void register(ApiServer server) {
        server.add(10005025, LeftoutFunctions::starRank);
        server.add(10005013, LeftoutFunctions::userCars);
    }

    private static JSONObject seed(Call call) {
        JSONObject own = call.state.seed.optJSONObject("leftout2");
        return own == null ? new JSONObject() : own;
    }

    /** userGiftRankingList as GiftRankingParser reads it: gift id, name, icon, total and rank. */
    private static JSONObject starRank(Call call) throws Exception {
        long userId = call.num("userId");
        if (!call.state.accounts.containsKey(userId)) {
            throw call.fail(call.code(2));
        }
        JSONArray received = seed(call).optJSONObject("weekGifts") == null ? null
                : seed(call).optJSONObject("weekGifts").optJSONArray(String.valueOf(userId));
        List<JSONObject> gifts = new ArrayList<JSONObject>();
        for (int i = 0; received != null && i < received.length(); i++) {
            JSONObject r = received.getJSONObject(i);
            State.Gift gift = call.state.gifts.get(r.getInt("giftId"));
            if (gift != null) {
                gifts.add(new JSONObject().put("giftId", gift.id).put("giftName", gift.name)
                        .put("androidIcon", StartFunctions.IMAGES + "/gift/" + gift.id + ".png")
                        .put("total", r.getLong("total")).put("userId", userId));
            }
        }
        Collections.sort(gifts, (a, b) -> Long.compare(b.optLong("total"), a.optLong("total")));
        JSONArray list = new JSONArray();
        for (int i = 0; i < gifts.size(); i++) {
            list.put(gifts.get(i).put("ranking", i + 1));
        }
        return call.ok().put("userGiftRankingList", list);
    }

    /** The cars a user owns, as UserCarsParser reads CarList; leftTime -1 never expires. */
    private static JSONObject userCars(Call call) throws Exception {
        long userId = call.num("userId");
        if (!call.state.accounts.containsKey(userId)) {
            throw call.fail(call.code(2));
        }
        JSONArray list = new JSONArray();
        JSONObject owned = seed(call).optJSONObject("owned");
        JSONArray mine = owned == null ? null : owned.optJSONArray(String.valueOf(userId));
        for (int i = 0; mine != null && i < mine.length(); i++) {
            JSONObject o = mine.getJSONObject(i);
            JSONObject car = car(call, o.getInt("carId"));
            if (car == null) {
                continue;
            }
            long days = o.getLong("days");
            list.put(new JSONObject().put("ucId", i + 1).put("name", car.getString("name"))
                    .put("nowPrice", car.getLong("price")).put("origPrice", car.getLong("price"))
                    .put("icon", StartFunctions.IMAGES + "/car/" + car.getInt("id") + ".png")
                    .put("photo", StartFunctions.IMAGES + "/car/" + car.getInt("id") + "_big.png")
                    .put("leftTime", days < 0 ? -1 : days * DAY));
        }
        return call.ok().put("CarList", list);
    }

    private static JSONObject car(Call call, int carId) {
        JSONArray cars = seed(call).optJSONArray("cars");
        for (int i = 0; cars != null && i < cars.length(); i++) {
            if (cars.optJSONObject(i).optInt("id") == carId) {
                return cars.optJSONObject(i);
            }
        }
        return null;
    }
}
