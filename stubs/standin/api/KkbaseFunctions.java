package standin.api;

import org.json.JSONObject;

/**
 * Functions of the kkcommon base part: a room's play address (60001002, ModeRequest with
 * LiveStreamParser). A live room answers its stream under liveStream_7 (the normal stream) and
 * liveStream_10 (the other stream type), both addresses on the stream host that the code's
 * StoragePaths.liveUrlFormat names; a room that is not live answers no stream; an unknown room is
 * bad input.
 */
final class KkbaseFunctions {

    static final String STREAM_HOST = "http://fms.stream.example/live/";

    static void register(ApiServer server) {
        server.add(60001002, KkbaseFunctions::roomStream);
    }

    private static JSONObject roomStream(Call call) throws Exception {
        State.Room room = call.state.rooms.get(call.num("roomId"));
        if (room == null) {
            throw call.fail(ApiServer.badInput(call.funcTag));
        }
        JSONObject answer = call.ok();
        if (room.live) {
            answer.put("liveStream_7", STREAM_HOST + room.roomId);
            answer.put("liveStream_10", STREAM_HOST + room.roomId + "_10");
        }
        return answer;
    }
}
