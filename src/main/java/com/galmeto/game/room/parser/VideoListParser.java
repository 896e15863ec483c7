/*
 * Builds WorksNode entries for a video list from a response with a zero TagCode. mediaUrl and
 * imageUrl_272 are prefixed with the response's pathPrefix, and totalCount is recorded. Videos
 * collect across parse calls, and reset replaces them with a fresh list. getVideos and
 * getTotalCount give access to the results.
 */
package com.galmeto.game.room.parser;

import com.galmeto.game.room.namecard.personalvideo.WorksNode;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人主页 影视列表
 */
public final class VideoListParser  extends JsonParser {

    private final String videoListKey   = "videoList";
    private final String pathPrefixKey  = "pathPrefix";
    private final String totalCountKey  = "totalCount";

    /**
     * Kept from an earlier parse when a response leaves it out, and used as the prefix for both
     * URLs.
     */
    private String pathPrefix;
    /**
     * Keeps its earlier value when a response leaves it out, so after several parses it need not
     * match the size of videos.
     */
    private long totalCount;
    private ArrayList<WorksNode> videos = new ArrayList<WorksNode>();

    @Override
    public int parse(String jsonStr) {
        DebugLog.logInfo("GameVideoListParser", "jsonStr = " + jsonStr);
        // Only JSONException is caught below, so a non-numeric TagCode leaves parse as a
        // NumberFormatException.
        int parseCode = -1;

        try
        {
            json = new JSONObject(jsonStr);

            if(json.has("TagCode"))
            {
                String tag = json.getString("TagCode");
                if(tag != null) 
                {
                    parseCode = Integer.parseInt(tag);
                }
                if (parseCode == 0)
                {
                    if(json.has(pathPrefixKey)) {
                        pathPrefix = json.getString(pathPrefixKey);
                    }
                    if(json.has(totalCountKey)) {
                        totalCount = json.getLong(totalCountKey);
                    }
                    if(json.has(videoListKey)) {
                        // This catch ends the loop at the first bad element, such as one that is
                        // not an object, and keeps the videos already added and the zero code.
                        try {
                            JSONArray jsonArray = json.getJSONArray(videoListKey);
                            for(int i = 0, length = jsonArray.length(); i < length; ++i) {
                                // JSON nulls come back as JSONObject.NULL, whose text is "null",
                                // and are skipped.
                                if(jsonArray.get(i) == null || jsonArray.get(i).toString().equals("null")) {
                                    continue;
                                }
                                JSONObject videoJsonObject = (JSONObject) jsonArray.get(i);
                                WorksNode video = new WorksNode();
                                // Each key is optional; when one is absent, its setter is not
                                // called.
                                if(videoJsonObject.has("newsId")) {
                                    video.setNewId(videoJsonObject.getInt("newsId"));
                                }
                                if(videoJsonObject.has("title")) {
                                    video.setTitle(videoJsonObject.getString("title"));
                                }
                                if(videoJsonObject.has("mediaUrl")) {
                                    // Example: pathPrefix "v/" and mediaUrl "1.mp4" give
                                    // "v/1.mp4".
                                    video.setMediaUrl(pathPrefix + videoJsonObject.getString("mediaUrl"));
                                }
                                if(videoJsonObject.has("imageUrl_272")) {
                                    video.setImageUrl272(pathPrefix + videoJsonObject.getString("imageUrl_272"));
                                }
                                if(videoJsonObject.has("viewTimes")) {
                                    video.setViewTimes(videoJsonObject.getInt("viewTimes"));
                                }
                                if(videoJsonObject.has("reason")) {
                                    video.setReason(videoJsonObject.getString("reason"));
                                }
                                if(videoJsonObject.has("content")) {
                                    video.setContent(videoJsonObject.getString("content"));
                                }
                                if(videoJsonObject.has("state")) {
                                    video.setState(videoJsonObject.getInt("state"));
                                }
                                if(videoJsonObject.has("publishTime")) {
                                    video.setPublicTime(videoJsonObject.getLong("publishTime"));
                                }
                                videos.add(video);
                            }
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parseCode;
    }

    public ArrayList<WorksNode> getVideos() {
        return videos;
    }

    public long getTotalCount() {
        return totalCount;
    }

    @Override
    public void reset() {
        // pathPrefix and totalCount keep their values through reset.
        json = null;

        // Clearing first also empties any list a caller got earlier from getVideos.
        if(videos != null) {
            videos.clear();
        }
        // The instance collects videos into a fresh list after reset.
        videos = new ArrayList<WorksNode>();
    }
}
