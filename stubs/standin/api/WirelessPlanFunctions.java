package standin.api;

import standin.wirelessplans.PlanServer;

/**
 * The app's view of the carrier data plan (20000005): the plan of the number in usermob, as the
 * carrier's data-plan stand-in (standin.wirelessplans.PlanServer) keeps it (MediaAddressParser
 * 17665: is3g, spState, spDeadline, flowbyte, statstime).
 */
final class WirelessPlanFunctions {

    static void register(ApiServer server) {
        server.add(20000005, WirelessPlanFunctions::planStatus);
    }

    private static org.json.JSONObject planStatus(Call call) throws Exception {
        long[] status = PlanServer.status(call.str("usermob", null));
        return call.ok().put("is3g", status[0]).put("spState", status[1]).put("spDeadline", status[2])
                .put("flowbyte", 0).put("statstime", System.currentTimeMillis());
    }
}
