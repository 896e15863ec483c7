package standin.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The message centre's list of message sheets (10006101).
 */
final class MessageCentreFunctions {

    static void register(ApiServer server) {
        server.add(10006101, MessageCentreFunctions::messageSheets);
    }

    /**
     * 10006101, the caller's message box: one row per message type, with its newest message and its
     * unread count (ChatMessageListParser: total, pathPrefix, messageList of msgType, to, message,
     * msgtime, count), a page of perPageCount rows.
     */
    private static JSONObject messageSheets(Call call) throws Exception {
        State.Account me = call.user();
        Map<Integer, JSONObject> sheets = new TreeMap<Integer, JSONObject>();
        for (State.Message m : call.state.messages) {
            if (!m.isFor(me.userId)) {
                continue;
            }
            JSONObject sheet = sheets.get(m.type);
            if (sheet == null) {
                sheet = new JSONObject().put("msgType", m.type).put("to", me.userId).put("count", 0)
                        .put("msgtime", 0L);
                sheets.put(m.type, sheet);
            }
            if (m.time >= sheet.getLong("msgtime")) {
                sheet.put("message", m.text).put("msgtime", m.time);
            }
            if (!m.isReadBy(me.userId)) {
                sheet.put("count", sheet.getInt("count") + 1);
            }
        }
        List<JSONObject> all = new ArrayList<JSONObject>(sheets.values());
        int perPage = (int) call.num("perPageCount", 20);
        int from = Math.max(0, (int) (call.num("curPage", 1) - 1) * perPage);
        JSONArray list = new JSONArray();
        for (int i = from; i < all.size() && list.length() < perPage; i++) {
            list.put(all.get(i));
        }
        return call.ok().put("total", all.size()).put("pathPrefix", StartFunctions.IMAGES)
                .put("messageList", list);
    }
}
