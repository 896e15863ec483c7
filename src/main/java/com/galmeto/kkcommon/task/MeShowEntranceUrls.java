/*
 * Supplies fixed URL prefixes through ShareInfoProvider; the getShareTitle prefix is the same
 * entrance endpoint that NetTasks.buildMeShowUrl concatenates itself.
 */
package com.galmeto.kkcommon.task;

import com.galmeto.kkcommon.config.ShareInfoProvider;

public final class MeShowEntranceUrls implements ShareInfoProvider {

    @Override
    public final String getShareTitle() {
        return "http://api.showlive.example:8080/meShow/entrance?parameter=";
    }

    @Override
    public final String getShareUrl() {
        return "http://room.showlive.example/?roomId=";
    }
}
