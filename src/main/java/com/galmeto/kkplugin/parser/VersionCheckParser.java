/*
 * Parses a version-check reply. It returns the TagCode number and fills the version fields only
 * when that number is 0; reset clears nothing.
 */
package com.galmeto.kkplugin.parser;

import com.galmeto.kkcommon.parser.JsonParser;

import org.json.JSONObject;

/**
 * 版本检查解析
 */
public final class VersionCheckParser extends JsonParser {
    private int latestVersionCode;
    private String latestVersionName, latestVersionDesc, latestVersionURL;
    private int checkResult;

    @Override
    public final int parse(String jsonStr) {
        int tag = -1;
        try {
            this.json = new JSONObject(jsonStr);
            // Unlike OpusParser, there is no has check here, so a missing key is handled by
            // getString itself.
            String tagCode = this.getString("TagCode");
            tag = tagCode != null ? Integer.parseInt(tagCode) : -1;
            if (0 == tag) {
                this.latestVersionCode = this.getInt("latestVersionCode");
                this.latestVersionName = this.getString("latestVersionName");
                this.latestVersionDesc = this.getString("latestVersionDesc");
                this.latestVersionURL = this.getString("latestVersionURL");
                this.checkResult = this.getInt("checkResult");
            }
        } catch (Exception e) {
            // The tag is not reset here. If TagCode parsed as 0 and a later field read throws,
            // parse still returns 0 with only some fields filled.
            e.printStackTrace();
        }
        return tag;
    }

    @Override
    public final void reset() {
    }

}
