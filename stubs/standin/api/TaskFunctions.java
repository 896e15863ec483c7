package standin.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The new user's tasks: the list (10005020), a task reported done (10005021) and its reward taken
 * (40000006). The tasks are seeded under "tasks" (taskId, act, taskdesc, getMoney, taskReward);
 * a task is done when its act happens ({@link #act}: "profile" when the profile is saved,
 * "follow" on a follow, "gift" when a gift is sent) and rewarded once, its getMoney added to the
 * balance. An account keeps its done and rewarded task ids in its extra "tasksDone" and
 * "tasksRewarded". Answers as DailyTaskParser and TaskCenterParser read them.
 */
public final class TaskFunctions {

    static void register(ApiServer server) {
        server.add(10005020, TaskFunctions::taskList);
        server.add(10005021, TaskFunctions::complete);
        server.add(40000006, TaskFunctions::reward);
    }

    @SuppressWarnings("unchecked")
    private static List<Integer> ids(State.Account a, String key) {
        return (List<Integer>) a.extra.computeIfAbsent(key, k -> new ArrayList<Integer>());
    }

    /** The account did an act: the seeded tasks of that act are done. */
    public static void act(State state, State.Account a, String act) {
        JSONArray seeded = state.seed.optJSONArray("tasks");
        for (int i = 0; seeded != null && i < seeded.length(); i++) {
            JSONObject t = seeded.optJSONObject(i);
            if (act.equals(t.optString("act")) && !ids(a, "tasksDone").contains(t.optInt("taskId"))) {
                ids(a, "tasksDone").add(t.optInt("taskId"));
            }
        }
    }

    private static JSONObject task(Call call, long taskId) throws Exception {
        JSONArray seeded = call.state.seed.optJSONArray("tasks");
        for (int i = 0; seeded != null && i < seeded.length(); i++) {
            if (seeded.getJSONObject(i).getLong("taskId") == taskId) {
                return seeded.getJSONObject(i);
            }
        }
        throw call.fail(call.code(2));
    }

    /**
     * The tasks with their status for this account (none signed in: all open): newUserTaskList of
     * taskId, taskdesc, getMoney, taskReward, status (0 open, 1 done, 2 rewarded); checkedDays;
     * getMoney, the money this answer grants.
     */
    private static JSONObject list(Call call, State.Account me, long granted) throws Exception {
        JSONArray seeded = call.state.seed.optJSONArray("tasks");
        JSONArray tasks = new JSONArray();
        for (int i = 0; seeded != null && i < seeded.length(); i++) {
            JSONObject t = seeded.getJSONObject(i);
            int id = t.getInt("taskId");
            int status = me == null ? 0 : ids(me, "tasksRewarded").contains(id) ? 2 : ids(me, "tasksDone").contains(id) ? 1 : 0;
            tasks.put(new JSONObject().put("taskId", id).put("taskdesc", t.getString("taskdesc"))
                    .put("getMoney", t.getInt("getMoney")).put("taskReward", t.getString("taskReward"))
                    .put("status", status));
        }
        return call.ok().put("newUserTaskList", tasks).put("getMoney", granted)
                .put("checkedDays", me == null ? 0 : ((Number) me.extra.getOrDefault("checkedDays", 0)).intValue());
    }

    /** 10005020, the tasks of the user in userId (no token is sent). */
    private static JSONObject taskList(Call call) throws Exception {
        return list(call, call.state.accounts.get(call.num("userId", 0)), 0);
    }

    /** 10005021, the caller reports a task done: answered with the list when its act has happened, else code 3. */
    private static JSONObject complete(Call call) throws Exception {
        State.Account me = call.user();
        int taskId = (int) task(call, call.num("taskId")).getLong("taskId");
        if (!ids(me, "tasksDone").contains(taskId)) {
            throw call.fail(call.code(3));
        }
        return list(call, me, 0);
    }

    /** 40000006, the caller takes a done task's reward, once: getMoney goes to the balance. */
    private static JSONObject reward(Call call) throws Exception {
        State.Account me = call.user();
        JSONObject t = task(call, call.num("taskId"));
        int taskId = t.getInt("taskId");
        if (!ids(me, "tasksDone").contains(taskId)) {
            throw call.fail(call.code(3));
        }
        if (ids(me, "tasksRewarded").contains(taskId)) {
            throw call.fail(call.code(4));
        }
        ids(me, "tasksRewarded").add(taskId);
        me.money += t.getLong("getMoney");
        return list(call, me, t.getLong("getMoney"));
    }
}
