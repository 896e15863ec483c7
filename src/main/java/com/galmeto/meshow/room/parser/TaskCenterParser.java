/*
 * Parses the task center response. With TagCode 0 it reads the money amount, pushes a positive VIP
 * level into AppState and turns newUserTaskList into LevelInfo items set on the TaskList. It also
 * stores the checked-in day count there and collects check-in and first-recharge rewards into
 * parser fields. Each array has its own try block, so one malformed array does not stop the
 * others. reset nulls the task list and TaskList, and the next parse recreates them before use.
 */
package com.galmeto.meshow.room.parser;

import android.text.TextUtils;
import android.util.SparseIntArray;

import com.galmeto.kkcommon.model.KeyValue;
import com.galmeto.kkcommon.model.LevelInfo;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.e.TaskList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills a TaskList: the tasks and the checked-in days; the check-in rewards and first-recharge
 * rewards stay in the parser.
 */
public class TaskCenterParser extends JsonParser {
	private final String tag = TaskCenterParser.class.getSimpleName();
	private List<LevelInfo> taskList = new ArrayList<LevelInfo>();
	private long money;
	private TaskList taskInfo = new TaskList();
	/**
	 * Keyed by day 1 to 3; a later element with the same key overwrites the earlier value.
	 */
	private SparseIntArray checkinRewards = new SparseIntArray();
	private List<KeyValue> firstRechargeRewards = new ArrayList<KeyValue>();

	@Override
	public final int parse(String jsonStr) {
		int tagCode = -1;

		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String sTagCode = json.getString("TagCode");
				tagCode = (sTagCode != null) ? Integer.parseInt(sTagCode)
						: -1;

				if (tagCode == 0) {
					// These null checks let a parse after reset work, because reset sets both
					// fields to null.
					if (taskList == null)
						taskList = new ArrayList<LevelInfo>();
					if (taskInfo == null)
						taskInfo = new TaskList();
					money = getLong("getMoney");
					int vip = getInt("getVip");
					// A VIP level of zero or less leaves the AppState value untouched.
					if (vip > 0) {
						AppState.getInstance().setVip(vip);
					}
					String sTaskList = getString("newUserTaskList");
					try {
						if (!TextUtils.isEmpty(sTaskList)) {
							JSONArray jTaskList = new JSONArray(sTaskList);
							final int SIZE = jTaskList.length();
							for (int i = 0; i < SIZE; ++i) {
								JSONObject taskInfoObj = (JSONObject) jTaskList
										.get(i);
								// Task fields map onto LevelInfo: versionCode to level, taskId to
								// id, taskdesc to name, getMoney to count, taskReward to
								// description and status to status.
								LevelInfo info = new LevelInfo();
								if (taskInfoObj.has("versionCode"))
									info.setLevel(taskInfoObj
											.getInt("versionCode"));

								if (taskInfoObj.has("taskId"))
									info.setId(taskInfoObj.getInt("taskId"));

								if (taskInfoObj.has("taskdesc"))
									info.setName(taskInfoObj
											.getString("taskdesc"));

								if (taskInfoObj.has("getMoney"))
									info.setCount(taskInfoObj
											.getInt("getMoney"));

								if (taskInfoObj.has("taskReward"))
									info.setDescription(taskInfoObj
											.getString("taskReward"));

								if (taskInfoObj.has("status"))
									info.setStatus(taskInfoObj.getInt("status"));

								// Tasks append to taskList, so without reset a second parse adds
								// its tasks after those of the first.
								taskList.add(info);
							}
						} else {
							DebugLog.logError(tag, "TaskList null");
						}
					} catch (Exception e) {
						DebugLog.logError(tag, "get TaskList failed");
						e.printStackTrace();
					}

					if (taskList != null) {
						// The list object itself is handed over, so items appended by later parses
						// also show through the TaskList.
						taskInfo.setItems(taskList);
						DebugLog.logVerbose(tag,
								"get TaskList size=>" + taskList.size());
					} else {
						DebugLog.logError(tag,
								"something is wrong and TaskList null");
					}
					int days = getInt("checkedDays");
					// Example: 3 checked days give a total of 3, but 3 with check-in disabled, or
					// a count of 0 or less, give 0.
					if (days > 0 && !AppState.getInstance().isCheckinDisabled()) {
						taskInfo.setTotal(days);
					} else {
						taskInfo.setTotal(0);
					}
					String rewards = getString("checkinReward");
					if (!TextUtils.isEmpty(rewards)) {
						try {
							JSONArray checks = new JSONArray(rewards);
							int length = checks.length();
							for (int i = 0; i < length; i++) {
								JSONObject obj = (JSONObject) checks.get(i);
								// Each element may carry any of the keys "1", "2" and "3"; for
								// example [{"1":5},{"1":8,"3":2}] leaves 1 mapped to 8 and 3
								// mapped to 2.
								if (obj.has("1"))
									checkinRewards.put(1, obj.getInt("1"));
								if (obj.has("2"))
									checkinRewards.put(2, obj.getInt("2"));
								if (obj.has("3"))
									checkinRewards.put(3, obj.getInt("3"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (checkinRewards.size() > 0) {
						}
					}
					rewards = getString("firstRechargeReward");
					if (!TextUtils.isEmpty(rewards)) {
						try {
							JSONArray recharges = new JSONArray(rewards);
							int length = recharges.length();
							for (int i = 0; i < length; i++) {
								KeyValue value = new KeyValue();
								JSONObject reward = (JSONObject) recharges
										.get(i);
								if (reward.has("icon"))
									value.setKey(reward.getString("icon"));
								if (reward.has("desc"))
									value.setValue(reward.getString("desc"));
								// An entry is kept when it has a non-empty icon or a non-empty
								// desc; one with neither is dropped.
								if (!TextUtils.isEmpty(value.getValue())
										|| !TextUtils.isEmpty(value.getKey()))
									firstRechargeRewards.add(value);
							}
							if (firstRechargeRewards.size() > 0) {
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			tagCode = -1;
		}

		return tagCode;
	}

	public final TaskList getTaskInfo() {
		return taskInfo;
	}

	public final long getMoney() {
		return money;
	}

	@Override
	public final void reset() {
		// Unlike taskList, the reward containers are only cleared, not nulled, so they stay usable
		// after reset.
		if (firstRechargeRewards != null)
			firstRechargeRewards.clear();
		if (taskList != null)
			taskList.clear();
		taskList = null;
		if (checkinRewards != null)
			checkinRewards.clear();
		json = null;
		taskInfo = null;
	}

}
