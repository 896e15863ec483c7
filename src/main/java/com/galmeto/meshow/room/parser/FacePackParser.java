/*
 * Builds a list of EmoticonPack entries from a face-pack reply. When TagCode is 0 it reads picFile
 * and zipFile as path prefixes, then turns each element of the facepacks array into a pack,
 * copying only the keys that element has. Packs are appended to facePacks, which reset leaves in
 * place, so a second parse adds to the earlier entries. The return value is the TagCode, or -1
 * when the reply or TagCode can't be parsed.
 */
package com.galmeto.meshow.room.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.meshow.room.model.EmoticonPack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FacePackParser extends JsonParser {
    private EmoticonPack facePack;
    private List<EmoticonPack> facePacks = new ArrayList<EmoticonPack>();
    private String picPath;
    private String zipPath;

    @Override
    public final int parse(String jsonString) {
        int result = -1;
        try {
            json = new JSONObject(jsonString);
            if (json.has("TagCode")) {
                String tag = json.getString("TagCode");
                result = tag != null ? Integer.parseInt(tag) : -1;
                if (result == 0) {
                    // facepacks is read as a string and parsed again as an array; a missing or
                    // empty value leaves the list unchanged while the result stays 0.
                    String info = getString("facepacks");
                    picPath = getString("picFile");
                    zipPath = getString("zipFile");
                    if (!TextUtils.isEmpty(info)) {
                        try {
                            JSONArray jArray = new JSONArray(info);
                            JSONObject jsonObj;
                            for (int i = 0, size = jArray.length(); i < size; i++) {
                                jsonObj = (JSONObject) (jArray.get(i));
                                // Keys land in setters of other names: facePackId in sortIndex,
                                // icon_60 in code, icon_120 in path, desc in thumb, md5 in url,
                                // filePath in md5, price in size, buyTime in downloadTime, size in
                                // version, creatTime in updateTime, isShow in type and isOrder in
                                // status.
                                facePack = new EmoticonPack();
                                // facePackId must be set before the icons and filePath below,
                                // because their paths embed getSortIndex; without it they use the
                                // pack's default index.
                                if (jsonObj.has("facePackId")) {
                                    facePack.setSortIndex(jsonObj.getInt("facePackId"));
                                }
                                if (jsonObj.has("name")) {
                                    facePack.setName(jsonObj.getString("name"));
                                }
                                if (jsonObj.has("icon_60")) {
                                    if (TextUtils.isEmpty(picPath)) {
                                        facePack.setCode(jsonObj.getString("icon_60"));
                                    } else {
                                        // E.g. picFile "face", facePackId 7 and icon_60 "a.png"
                                        // give "face/7/a.png"; picFile itself is stored as the
                                        // extra value only on this branch.
                                        facePack.setCode(picPath + "/" + facePack.getSortIndex() + "/"
                                                + jsonObj.getString("icon_60"));
                                        facePack.setExtra(picPath);
                                    }
                                }
                                if (jsonObj.has("icon_120")) {
                                    if (TextUtils.isEmpty(picPath)) {
                                        facePack.setPath(jsonObj.getString("icon_120"));
                                    } else {
                                        facePack.setPath(picPath + "/" + facePack.getSortIndex() + "/"
                                                + jsonObj.getString("icon_120"));
                                    }
                                }
                                if (jsonObj.has("desc")) {
                                    facePack.setThumb(jsonObj.getString("desc"));
                                }
                                if (jsonObj.has("md5")) {
                                    facePack.setUrl(jsonObj.getString("md5"));
                                }
                                if (jsonObj.has("filePath")) {
                                    if (TextUtils.isEmpty(zipPath)) {
                                        facePack.setMd5(jsonObj.getString("filePath"));
                                    } else {
                                        // zipFile joins the same way, so zipFile "zip" with
                                        // facePackId 7 and filePath "p.zip" gives "zip/7/p.zip".
                                        facePack.setMd5(zipPath + "/" + facePack.getSortIndex() + "/"
                                                + jsonObj.getString("filePath"));
                                    }
                                }
                                if (jsonObj.has("price")) {
                                    facePack.setSize(jsonObj.getLong("price"));
                                }
                                if (jsonObj.has("buyTime")) {
                                    facePack.setDownloadTime(jsonObj.getLong("buyTime"));
                                }
                                if (jsonObj.has("size")) {
                                    facePack.setVersion(jsonObj.getLong("size"));
                                }
                                if (jsonObj.has("creatTime")) {
                                    facePack.setUpdateTime(jsonObj.getLong("creatTime"));
                                }
                                if (jsonObj.has("isShow")) {
                                    facePack.setType(jsonObj.getInt("isShow"));
                                }
                                if (jsonObj.has("isOrder")) {
                                    facePack.setStatus(jsonObj.getInt("isOrder"));
                                }
                                facePacks.add(facePack);
                            }
                        } catch (Exception e) {
                            // A bad element, such as a non-object or a non-numeric facePackId,
                            // ends the loop here; packs already added stay and the result remains
                            // 0.
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        }
        return result;
    }

    @Override
    public final void reset() {
        facePack = null;
    }

    public final List<EmoticonPack> getFacePacks() {
        return facePacks;
    }
}
