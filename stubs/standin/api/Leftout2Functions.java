package standin.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Functions of the screens brought in from the left-out list (meshow room pages and shop):
 * 10005025 the weekly star rank of a room's owner (the gifts the owner received this week, from
 * the seed's "leftout2.weekGifts", ranked by count); 10005013 a user's cars (the shop cars of
 * "leftout2.cars" that the user owns: seeded in "leftout2.owned", and those bought through
 * PayFunctions' 10005012, which last "leftout2.boughtCarDays"); 10005011 the shop's cars, and
 * 10009001 the VIP prices (per kind, one price a term of "leftout2.vipTerms" months), both at the
 * prices that PayFunctions charges (the seed's "pay.cars" and "pay.vip", a month's price).
 */
final class Leftout2Functions {

    private static final long DAY = 24L * 3600 * 1000;

    static void register(ApiServer server) {
        server.add(10005025, Leftout2Functions::starRank);
        server.add(10005013, Leftout2Functions::userCars);
        server.add(10005011, Leftout2Functions::shopCars);
        server.add(10009001, Leftout2Functions::vipPrices);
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
        mine = mine == null ? new JSONArray() : new JSONArray(mine.toString());
        Object bought = call.state.accounts.get(userId).extra.get("pay.cars");
        for (Object carId : bought instanceof List ? (List<?>) bought : Collections.emptyList()) {
            mine.put(new JSONObject().put("carId", carId).put("days", seed(call).optLong("boughtCarDays", 30)));
        }
        for (int i = 0; i < mine.length(); i++) {
            JSONObject o = mine.getJSONObject(i);
            JSONObject car = car(call, o.getInt("carId"));
            if (car == null) {
                continue;
            }
            long days = o.getLong("days");
            long price = carPrice(call, car.getInt("id"));
            list.put(new JSONObject().put("ucId", i + 1).put("name", car.getString("name"))
                    .put("nowPrice", price).put("origPrice", price)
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

    private static long carPrice(Call call, int carId) {
        JSONObject prices = call.state.seed.optJSONObject("pay");
        prices = prices == null ? null : prices.optJSONObject("cars");
        return prices == null ? 0 : prices.optLong(String.valueOf(carId));
    }

    /** carList (carId, name, price, icon, photo) from start, at most offset of them, and the total. */
    private static JSONObject shopCars(Call call) throws Exception {
        long start = call.num("start", 0);
        long offset = call.num("offset", 20);
        JSONArray cars = seed(call).optJSONArray("cars");
        JSONArray list = new JSONArray();
        int total = cars == null ? 0 : cars.length();
        for (long i = start; i < total && i < start + offset; i++) {
            JSONObject car = cars.getJSONObject((int) i);
            int id = car.getInt("id");
            list.put(new JSONObject().put("carId", id).put("name", car.getString("name"))
                    .put("price", carPrice(call, id))
                    .put("icon", StartFunctions.IMAGES + "/car/" + id + ".png")
                    .put("photo", StartFunctions.IMAGES + "/car/" + id + "_big.png"));
        }
        return call.ok().put("carList", list).put("total", total);
    }

    /** vipList: each kind (propId, propName) with priceList, a term in months and its price. */
    private static JSONObject vipPrices(Call call) throws Exception {
        JSONObject pay = call.state.seed.optJSONObject("pay");
        JSONObject monthly = pay == null ? null : pay.optJSONObject("vip");
        JSONObject names = seed(call).optJSONObject("vipNames");
        JSONArray terms = seed(call).optJSONArray("vipTerms");
        JSONArray kinds = new JSONArray();
        for (String propId : monthly == null ? Collections.<String>emptySet() : monthly.keySet()) {
            JSONArray prices = new JSONArray();
            for (int i = 0; terms != null && i < terms.length(); i++) {
                prices.put(new JSONObject().put("period", terms.getInt(i))
                        .put("price", terms.getInt(i) * monthly.getLong(propId)));
            }
            kinds.put(new JSONObject().put("propId", Integer.parseInt(propId))
                    .put("propName", names == null ? "" : names.optString(propId)).put("priceList", prices));
        }
        return call.ok().put("vipList", kinds);
    }
}
