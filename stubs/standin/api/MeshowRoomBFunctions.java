package standin.api;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Functions of the meshow room's own HTTP layer (meshow/room/http: HttpManager and EntranceUrls)
 * that no other part answers.
 */
final class MeshowRoomBFunctions {

    static void register(ApiServer server) {
        server.add(20031001, MeshowRoomBFunctions::guardKinds);
    }

    /**
     * 20031001: the kinds of guard a user can buy for an actor, each with its price tiers, as
     * GuardPriceListParser reads them; the kinds are the server's catalogue (seed key meshowroomb).
     */
    private static JSONObject guardKinds(Call call) throws Exception {
        JSONArray kinds = call.state.seed.getJSONObject("meshowroomb").getJSONArray("guardKinds");
        JSONArray guards = new JSONArray();
        for (int i = 0; i < kinds.length(); i++) {
            JSONObject kind = kinds.getJSONObject(i);
            JSONObject guard = new JSONObject();
            guard.put("guardId", kind.getInt("guardId"));
            guard.put("guardName", kind.getString("guardName"));
            guard.put("guardLevel", kind.getInt("guardLevel"));
            guard.put("guardCarId", kind.getInt("guardCarId"));
            guard.put("guardCarUrl", StartFunctions.IMAGES + "/guard/car" + kind.getInt("guardCarId") + ".png");
            JSONObject icons = new JSONObject();
            icons.put("phone", StartFunctions.IMAGES + "/guard/" + kind.getInt("guardId") + ".png");
            icons.put("web", StartFunctions.IMAGES + "/guard/" + kind.getInt("guardId") + "_web.png");
            guard.put("guardIcon", icons.toString());
            guard.put("priceList", kind.getJSONArray("prices"));
            guards.put(guard);
        }
        JSONObject answer = call.ok();
        answer.put("pathPrefix", StartFunctions.IMAGES);
        answer.put("guardInfos", guards);
        return answer;
    }
}
