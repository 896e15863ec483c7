/*
 * Parses the daily-task response into a single GiftCatalog. On TagCode 0 it reads the money figure
 * and the VIP level, then builds one LevelInfo per newUserTaskList entry and counts those with
 * status 0. It then attaches the task list, the check-in day count, the check-in rewards keyed 1
 * to 3 and the first-recharge rewards. Each list section has its own try, so a malformed section
 * keeps what was read before the failure and the later sections still run. An exception outside
 * those sections, such as bad JSON or a non-numeric TagCode, returns -1.
 */
package com.galmeto.game.room.parser;

import android.text.TextUtils;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.giftdata.GiftCatalog;
import com.galmeto.kkcommon.model.KeyValue;
import com.galmeto.kkcommon.model.LevelInfo;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyTaskParser extends JsonParser
{
    private final String logTag = DailyTaskParser.class.getSimpleName();
    /**
     * One holder for every result: gifts holds the tasks, total holds the check-in day count,
     * giftCounts holds the check-in rewards and rankings holds the first-recharge rewards.
     */
    private GiftCatalog taskInfo;
    private List<LevelInfo> tasks;
    /**
     * Maps check-in day 1, 2 or 3 to its reward. A later array entry with the same key overwrites
     * an earlier one.
     */
    private HashMap<Integer, Integer> checkinRewards;
    private List<KeyValue> firstRechargeRewards;
    /**
     * Counts tasks with status 0. It adds up across parse calls until reset sets it back to 0.
     */
    private int unfinishedCount = 0;
    private long money;

    /**
     * The collections are built once here, and parse only appends to them.
     */
    public DailyTaskParser()
    {
        taskInfo = new GiftCatalog();
        tasks = new ArrayList<LevelInfo>();
        checkinRewards = new HashMap<Integer, Integer>();
        firstRechargeRewards = new ArrayList<KeyValue>();
    }

    @Override
    public final int parse(String jsonStr)
    {
        JSONArray jsonArray = null;
        String objStr = null;
        JSONObject data = null;
        LevelInfo info = null;
        int tagCode = -1;
        try
        {
            json = new JSONObject(jsonStr);

            if (json.has("TagCode"))
            {
                objStr = json.getString("TagCode");

                if (objStr != null)
                {
                    tagCode = Integer.parseInt(objStr);
                }

                if (tagCode == 0)
                {
                    money = getLong("getMoney");
                    int vipResult = getInt("getVip");
                    // Only a positive VIP level is written to GameSettings, so 0 or a negative
                    // value leaves the saved level as it was.
                    if (vipResult > 0)
                    {
                    	GameSettings.getInstance().setVip(vipResult);
                    }
                    objStr = getString("newUserTaskList");

                    // An empty field or the literal text null is logged and skips the task list,
                    // leaving tasks unchanged.
                    if (TextUtils.isEmpty(objStr) || "".equals(objStr) || "null".equalsIgnoreCase(objStr))
                    {
                        DebugLog.logError(logTag, "TaskList null");
                    }
                    else
                    {
                        // A failure partway through keeps the tasks added before the failing
                        // entry, and parsing goes on with the check-in data.
                        try
                        {
                            jsonArray = new JSONArray(objStr);
                            int length = jsonArray.length();
                            for (int i = 0; i < length; i++)
                            {
                                // A non-object element throws on this cast, which ends the loop
                                // through the inner catch.
                                data = (JSONObject) jsonArray.get(i);
                                info = new LevelInfo();

                                // Field mapping: versionCode to level, taskId to id, taskdesc to
                                // name, getMoney to count, taskReward to description, status to
                                // status. An absent key leaves that LevelInfo field untouched.
                                if (data.has("versionCode"))
                                {
                                    info.setLevel(data.getInt("versionCode"));
                                }

                                if (data.has("taskId"))
                                {
                                    info.setId(data.getInt("taskId"));
                                }

                                if (data.has("taskdesc"))
                                {
                                    info.setName(data.getString("taskdesc"));
                                }

                                if (data.has("getMoney"))
                                {
                                    info.setCount(data.getInt("getMoney"));
                                }

                                if (data.has("taskReward"))
                                {
                                    info.setDescription(data.getString("taskReward"));
                                }

                                if (data.has("status"))
                                {
                                    info.setStatus(data.getInt("status"));
                                    // Status 0 marks an unfinished task; e.g. statuses 0, 1, 0
                                    // raise the count by 2.
                                    if (data.getInt("status") == 0)
                                    {
                                        unfinishedCount++;
                                    }
                                }

                                // Every element is added, even one that has none of the known
                                // keys.
                                tasks.add(info);
                            }
                        }
                        catch (Exception e)
                        {
                            DebugLog.logError(logTag, "get TaskList failed");
                            e.printStackTrace();
                        }
                    }

                    // tasks is null only after reset has run.
                    if (tasks != null)
                    {
                        taskInfo.setGifts(tasks);
                        DebugLog.logVerbose(logTag, "get TaskList size=>" + tasks.size());
                    }
                    else
                    {
                        DebugLog.logError(logTag, "something is wrong and TaskList null");
                    }

                    int todayFinished = 0;
                    todayFinished = getInt("checkedDays");

                    // Either a non-positive checkedDays or check-in disabled in GameSettings gives
                    // a total of 0; e.g. checkedDays 3 with check-in enabled gives 3.
                    if (todayFinished <= 0 || GameSettings.getInstance().isCheckinDisabled())
                    {
                        taskInfo.setTotal(0);
                    }
                    else
                    {
                        taskInfo.setTotal(todayFinished);
                    }

                    objStr = getString("checkinReward");
                    if (!TextUtils.isEmpty(objStr))
                    {
                        try
                        {
                            jsonArray = new JSONArray(objStr);
                            int size = jsonArray.length();

                            // Any element may carry any of the keys 1, 2 and 3; e.g.
                            // [{"1":10},{"2":20,"3":30}] yields {1:10, 2:20, 3:30}.
                            for (int i = 0; i < size; i++)
                            {
                                data = (JSONObject) jsonArray.get(i);

                                if (data.has("1"))
                                {
                                    checkinRewards.put(1, data.getInt("1"));
                                }

                                if (data.has("2"))
                                {
                                    checkinRewards.put(2, data.getInt("2"));
                                }
                                if (data.has("3"))
                                {
                                    checkinRewards.put(3, data.getInt("3"));
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        // setGiftCounts is called only when at least one reward was read. It runs
                        // even if the array parse failed partway.
                        if (checkinRewards.size() > 0)
                        {
                            taskInfo.setGiftCounts(checkinRewards);
                        }
                    }

                    objStr = getString("firstRechargeReward");
                    if (!TextUtils.isEmpty(objStr) && !"".equals(objStr) && !"null".equalsIgnoreCase(objStr))
                    {
                        try
                        {
                            jsonArray = new JSONArray(objStr);
                            
                            KeyValue kv = null;
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                            	kv = new KeyValue();
                                data = (JSONObject) jsonArray.get(i);

                                if (data.has("icon"))
                                {
                                    kv.setKey(data.getString("icon"));
                                }

                                if (data.has("desc"))
                                {
                                    kv.setValue(data.getString("desc"));
                                }

                                // An entry is kept when it has an icon or a description; one with
                                // neither is dropped.
                                if (!TextUtils.isEmpty(kv.getValue()) || !TextUtils.isEmpty(kv.getKey()))
                                {
                                    firstRechargeRewards.add(kv);
                                }
                            }

                            // This sits inside the try, so a failure partway through leaves
                            // rankings unset even when some entries were collected.
                            if (firstRechargeRewards.size() > 0)
                            {
                                taskInfo.setRankings(firstRechargeRewards);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Covers bad JSON and a non-numeric TagCode, as well as failures in the money, VIP and
            // checkedDays reads.
            tagCode = -1;
        }

        return tagCode;
    }

    public final GiftCatalog getTaskInfo()
    {
        return this.taskInfo;
    }

    public final long getMoney()
    {
        return money;
    }

    /**
     * Clears the lists and the unfinished count, and drops tasks and taskInfo, so getTaskInfo
     * returns null afterwards. money is left as it was.
     */
    @Override
    public final void reset()
    {
        if (firstRechargeRewards != null)
        {
            firstRechargeRewards.clear();
        }
        if (tasks != null)
        {
            tasks.clear();
        }
        tasks = null;
        if (checkinRewards != null)
        {
            checkinRewards.clear();
        }
        json = null;
        taskInfo = null;
        unfinishedCount = 0;
    }

    public final int getUnfinishedCount()
    {
        return unfinishedCount;
    }
}
