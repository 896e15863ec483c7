/*
 * Supplies fixed URL prefixes through ShareInfoProvider; despite its name, getShareTitle returns a
 * game entrance endpoint, and both strings expect a value appended.
 */
package com.galmeto.kkcommon.task;

import com.galmeto.kkcommon.config.ShareInfoProvider;

public final class GameEntranceUrls implements ShareInfoProvider {

    @Override
    public final String getShareTitle() {
        return "http://apigame.showlive.example:8080/livegame/entrance?parameter=";
    }

    @Override
    public final String getShareUrl() {
        return "http://game.showlive.example/?roomId=";
    }
}
