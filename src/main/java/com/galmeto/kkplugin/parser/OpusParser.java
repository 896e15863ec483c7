/*
 * Parses a JSON reply for a user's work into fields. The TagCode string becomes the status
 * returned by parse, and the fields are read only when that status is 0.
 */
package com.galmeto.kkplugin.parser;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;

import org.json.JSONObject;

/**
 * 用户作品信息解析
 */
public final class OpusParser extends JsonParser {
    private long newsId;
    private String imageUrl;
    private int viewTimes;
    private long recvCount;
    private String mediaUrl;
    private String mediaTitle;

    @Override
    public final int parse(String jsonStr) {
        int tag = -1;
        DebugLog.logInfo("UserOpusParser", "jsonStr->" + jsonStr);
        try {
            this.json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String tagCode = this.json.getString("TagCode");
                // For example, "TagCode":"0" gives 0 and the fields are filled. "30001" returns
                // 30001 and leaves the fields untouched.
                tag = tagCode != null ? Integer.parseInt(tagCode) : -1;
                if (0 == tag) {

                    /* 作品信息 */
                    mediaUrl = getString("mediaUrl");
                    mediaTitle = getString("mediaTitle");

                    newsId = getLong("newsId");
                    viewTimes = getInt("viewTimes");
                    recvCount = getLong("recvCount");
                    imageUrl = getString("imageUrl");
                }
            }
        } catch (Exception e) {
            // Any parse failure, such as malformed JSON or a non-numeric TagCode, reports -1.
            tag = -1;
            e.printStackTrace();
        }
        return tag;
    }


    @Override
    public final void reset() {
        // Only the JSONObject is dropped. The parsed fields keep their earlier values until the
        // next successful parse.
        json = null;
    }

    public final String getNewsIdText() {
        // A zero or negative id gives null instead of "0".
        return newsId > 0 ? String.valueOf(newsId) : null;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final long getNewsId() {
        return newsId;
    }

}
