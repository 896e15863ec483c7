/*
 * Turns a JSON reply holding a "TagCode" status and an "activityList" array into ContactCard
 * objects, which callers read through getActivities after parse. The list is filled only when
 * TagCode parses to 0. Any other code returns at once and leaves the list untouched. reset clears
 * the list and drops both it and the parsed JSON object, so the parser holds no data afterwards.
 */
package com.galmeto.kkcommon.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.model.ContactCard;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityListParser extends JsonParser {

    private final String logTag = ActivityListParser.class.getSimpleName();

    private List<ContactCard> activities = new ArrayList<ContactCard>();

    @Override
    public final int parse(String jsonStr) {
        // -1 stays the result when TagCode is absent, so a reply without TagCode returns -1 before
        // the list is read.
        int code = -1;

        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String tagCode = json.getString("TagCode");
                code = tagCode != null ? Integer.parseInt(tagCode) : -1;
            }
            if (code != 0) {
                return code;
            }
            // The array arrives as a string through the inherited getString and is parsed again
            // with JSONArray; an empty value skips parsing and only logs.
            String jsonList = getString("activityList");
            if (!TextUtils.isEmpty(jsonList)) {
                try {
                    JSONArray array = new JSONArray(jsonList);
                    int len = array.length();
                    for (int i = 0; i < len; i++) {
                        // The cast throws for an element that is not an object; the inner catch
                        // then ends the loop, keeps the cards already added, and parse still
                        // returns 0.
                        JSONObject obj = (JSONObject) array.get(i);

                        ContactCard ca = new ContactCard();

                        if (obj.has("activityId")) {
                            ca.setType(obj.getInt("activityId"));
                        }
                        if (obj.has("activityTitle")) {
                            ca.setEmail(obj.getString("activityTitle"));
                        }
                        // topMobileURL wins when both it and topURL are present.
                        if (obj.has("topMobileURL")) {
                            ca.setName(obj.getString("topMobileURL"));
                        } else if (obj.has("topURL")) {
                            ca.setName(obj.getString("topURL"));
                        }
                        if (obj.has("activityURL")) {
                            ca.setAvatar(obj.getString("activityURL"));
                        }
                        if (obj.has("imgURL")) {
                            ca.setUrl(obj.getString("imgURL"));
                        }

                        // Cards are appended, so parsing twice without reset keeps the earlier
                        // entries in front of the new ones.
                        activities.add(ca);
                    }
                } catch (Exception e) {
                    DebugLog.logError(logTag, "get activityList failed");
                    e.printStackTrace();
                }
            } else {
                DebugLog.logError(logTag, "TaskList null");
            }
            if (activities != null) {
                DebugLog.logVerbose(logTag, "get activityList size=>"
                        + activities.size());
            } else {
                DebugLog.logError(logTag, "activityList is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure outside the inner try, such as invalid JSON or a non-numeric TagCode,
            // turns the result into -1.
            code = -1;
        }
        return code;
    }

    public final List<ContactCard> getActivities() {
        return activities;
    }

    @Override
    public final void reset() {
        if (activities != null)
            activities.clear();
        activities = null;
        json = null;
    }

}
