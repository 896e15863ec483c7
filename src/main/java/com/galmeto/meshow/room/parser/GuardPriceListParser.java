/*
 * Builds guard purchase options from a response. For TagCode 0, each guardInfos entry becomes a
 * NewsInfo holding its id, name, level, car data, icons and a list of PageRange price tiers. An
 * entry is kept only if it has a non-empty priceList, and kept entries are appended to guards
 * until reset clears the list.
 */
package com.galmeto.meshow.room.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.meshow.area.NewsInfo;
import com.galmeto.meshow.area.PageRange;

public final class GuardPriceListParser extends JsonParser {

    /**
     * Returns TagCode, or -1 when TagCode is missing. Any exception returns -1 but leaves the
     * guards added before the failure in the list.
     */
    @Override
    public final int parse(String jsonString) {
        int intRet = -1;
        try {
            json = new JSONObject(jsonString);
            if (!json.has("TagCode")) {
                return intRet;
            }

            String tagCode = json.getString("TagCode");
            intRet = tagCode != null ? Integer.parseInt(tagCode) : -1;
            if (intRet != 0) {
                return intRet;
            }

            json.has("pathPrefix");

            NewsInfo guard;
            JSONObject guardJson;
            if (json.has("guardInfos")) {
                JSONArray guardsJson = json.getJSONArray("guardInfos");
                for (int i = 0; i < guardsJson.length(); i++) {
                    // The cast throws for an item that is not an object, which ends the whole
                    // parse with -1.
                    guardJson = (JSONObject) guardsJson.get(i);
                    if (guardJson == null) {
                        continue;
                    }
                    guard = new NewsInfo();

                    guard.setId(optInt(guardJson, "guardId")); // 守护id
                    guard.setTitle(optString(guardJson, "guardName")); // 名字
                    guard.setTotal(optInt(guardJson, "guardLevel")); // 等级
                    guard.setCount(optInt(guardJson, "guardCarId"));
                    guard.setSummary("" + optString(guardJson, "guardCarUrl"));
                    if (guardJson.has("guardIcon")) {
                        // guardIcon is a JSON object encoded as a string. Its phone and web
                        // entries go to the subtitle and author slots.
                        JSONObject icons = new JSONObject(guardJson.getString("guardIcon"));
                        if (icons.has("phone"))
                            guard.setSubtitle("" + icons.getString("phone"));
                        if (icons.has("web"))
                            guard.setAuthor("" + icons.getString("web"));
                    }


                    if (guardJson.has("priceList")) {
                        ArrayList<PageRange> list = new ArrayList<>();

                        JSONArray guardCarArray = guardJson.getJSONArray("priceList");
                        for (int j = 0; j < guardCarArray.length(); j++) {
                            JSONObject priceList = (JSONObject) guardCarArray.get(j);
                            if (priceList == null) continue; //价格列表

                            // Each tier packs period, extra days, original price and current price
                            // into PageRange index, count, offset and limit. For example, period
                            // 3, extraDays 5, orgPrice 300 and nowPrice 270 give index 3, count 5,
                            // offset 300, limit 270.
                            PageRange priceRang = new PageRange();
                            priceRang.setIndex(optInt(priceList, "period")); //月数
                            priceRang.setCount(optInt(priceList, "extraDays")); //赠送天数
                            priceRang.setOffset(optInt(priceList, "orgPrice")); //原价
                            priceRang.setLimit(optInt(priceList, "nowPrice")); //当前价

                            list.add(priceRang);
                        }
                        // A guard whose priceList is empty or missing is never added, because the
                        // add happens only inside this branch.
                        if (!list.isEmpty()) {
                            guard.setItems(list);
                            guards.add(guard);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            intRet = -1;
        }

        return intRet;
    }

    public final List<NewsInfo> getGuards() {
        return guards;
    }

    @Override
    public final void reset() {
        if (guards != null) {
            guards.clear();
        }
        json = null;
    }

    private List<NewsInfo> guards = new ArrayList<>();
}
