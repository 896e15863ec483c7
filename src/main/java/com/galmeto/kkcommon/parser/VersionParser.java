/*
 * Parses a version check reply. A numeric TagCode of 0 unlocks reading the latest version code,
 * name, description, download URL and check result.
 */
package com.galmeto.kkcommon.parser;

import org.json.JSONObject;

public final class VersionParser extends JsonParser {


    private String latestVersionName;

    private String latestVersionDesc;

    private String latestVersionUrl;

    private int	latestVersionCode;

    private int checkResult;

    @Override
    public int parse(String jsonStr) {
        int resultCode = -1;
        try {
            json = new JSONObject(jsonStr);
            // A missing TagCode gives null and leaves resultCode at -1. A non-numeric one throws,
            // is caught and also leaves -1.
            String tag = getString("TagCode");
            if(tag != null) {
                resultCode = Integer.parseInt(tag);
            }

            if(resultCode == 0) {
                latestVersionCode = getInt("latestVersionCode");
                latestVersionName = getString("latestVersionName");
                latestVersionDesc = getString("latestVersionDesc");
                latestVersionUrl = getString("latestVersionURL");
                checkResult = getInt("checkResult");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultCode;
    }

    public String getLatestVersionName() {
        return latestVersionName;
    }

    public String getLatestVersionDesc() {
        return latestVersionDesc;
    }

    /**
     * Keeps every parsed field, so the getters still return the last successful values after
     * reset.
     */
    @Override
    public void reset() {

    }

    public int getCheckResult() {
        return checkResult;
    }

    public String getLatestVersionUrl() {
        return latestVersionUrl;
    }

}
