/*
 * Reads a paged family-list response. For TagCode 0, each familyList entry becomes a FamilyEntry
 * appended to families, and familyTotal is recorded separately. Entries accumulate across parse
 * calls until reset empties the list.
 */
package com.galmeto.meshow.room.parser;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.galmeto.kkcommon.model.FamilyEntry;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;

/**
 * Parses a paged family list into FamilyEntry entries, along with the total count reported by
 * the server.
 */
public class FamilyListParser extends JsonParser {

    private final String tag = FamilyListParser.class.getSimpleName();

    /**
     * Each parse appends to this list and only reset empties it, so two parses without a reset in
     * between yield the entries of both pages.
     */
    private List<FamilyEntry> families = new ArrayList<>();

    private int familyTotal;

    /**
     * Returns TagCode, or -1 when TagCode is missing or anything at the top level throws. A
     * non-zero code returns at once, so neither families nor familyTotal changes.
     */
    @Override
    public final int parse(String jsonString) {
        int intRet = -1;
        try {
            json = new JSONObject(jsonString);
            if (json.has("TagCode")) {
                String tagCode = json.getString("TagCode");
                intRet = tagCode != null ? Integer.parseInt(tagCode) : -1;
                if (intRet != 0) {
                    return intRet;
                }
                // 前缀
                String pathPrefix = json.has("pathPrefix") ? json.getString("pathPrefix") : "";
                // familyList arrives as a string holding a JSON array and is parsed again. An
                // empty value only logs an error, and the call still returns 0.
                String familyInfos = getString("familyList");
                if (TextUtils.isEmpty(familyInfos)) {
                    DebugLog.logError(tag, "familyInfos null");
                } else {
                    // Because of this inner catch, a bad item stops the loop but keeps the entries
                    // added so far and still returns 0; e.g. if the third item is not an object,
                    // two entries remain.
                    try {
                        JSONArray familyArr = new JSONArray(familyInfos);
                        int size = familyArr.length();
                        for (int i = 0; i < size; i++) {
                            // The cast throws ClassCastException for an item that is not an
                            // object, and the inner catch handles it.
                            JSONObject familyJson = (JSONObject) familyArr.get(i);
                            FamilyEntry familyInfo = new FamilyEntry();

                            if (familyJson.has("familyId"))
                                familyInfo.setFamilyId(familyJson.getInt("familyId"));
                            if (familyJson.has("familyName"))
                                familyInfo.setName(familyJson.getString("familyName"));
                            if (familyJson.has("actorCount"))
                                familyInfo.setActorCount(familyJson.getInt("actorCount"));
                            if (familyJson.has("memberCount"))
                                familyInfo.setMemberCount(familyJson.getInt("memberCount"));

                            // The poster is a separate JSON string whose failure is caught per
                            // entry, so a bad poster only leaves that entry without a poster URL.
                            if (familyJson.has("familyPoster") && !TextUtils.isEmpty(familyJson.getString("familyPoster"))) {
                                try {
                                    JSONObject poster = new JSONObject(familyJson.getString("familyPoster"));
                                    if (poster.has("path_222"))
                                        familyInfo.setPosterUrl(pathPrefix + poster.getString("path_222"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // familyLeader is kept as its raw string form.
                            if (familyJson.has("familyLeader"))
                                familyInfo.setFamilyLeader(familyJson.getString("familyLeader"));

                            families.add(familyInfo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                intRet = -1;
            }
            // familyTotal is read even when TagCode is absent, so it can change on a call that
            // returns -1.
            if (json.has("familyTotal")) {
                familyTotal = json.getInt("familyTotal");
            }
        } catch (Exception e) {
            e.printStackTrace();
            intRet = -1;
        }
        return intRet;
    }

    public final List<FamilyEntry> getFamilies() {
        return families;
    }

    public final int getFamilyTotal() {
        return familyTotal;
    }

    /**
     * reset does not clear familyTotal, so it keeps its last value until a response carries a new
     * one.
     */
    @Override
    public final void reset() {
        families.clear();
        json = null;
    }

}
