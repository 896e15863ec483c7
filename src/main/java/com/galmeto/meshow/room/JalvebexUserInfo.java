package com.galmeto.meshow.room;

import com.galmeto.kkcommon.model.ThirdPartyUserInfo;

/**
 * The Kas user that RoomOpenplatformJalvebex signs in with: open platform 11.
 */
final class JalvebexUserInfo extends ThirdPartyUserInfo {
    final RoomOpenplatformJalvebex owner;

    JalvebexUserInfo(RoomOpenplatformJalvebex owner) {
        this.owner = owner;
    }

    @Override
    public int getPlatform() {
        return 11;
    }
}
