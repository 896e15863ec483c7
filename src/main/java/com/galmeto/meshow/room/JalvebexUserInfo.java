package com.galmeto.meshow.room;

import com.galmeto.kkcommon.model.ThirdPartyUserInfo;

/**
 * The Kas user that RoomOpenpalterJalvebex signs in with: open platform 11.
 */
final class JalvebexUserInfo extends ThirdPartyUserInfo {
    final RoomOpenpalterJalvebex owner;

    JalvebexUserInfo(RoomOpenpalterJalvebex owner) {
        this.owner = owner;
    }

    @Override
    public int getPlatform() {
        return 11;
    }
}
