package com.galmeto.game.room.giftdata;

import com.galmeto.kkcommon.model.ThirdPartyUserInfo;

/**
 * A ThirdPartyUserInfo variant with a title, subtitle, extra text and maximum count.
 */
public final class GiftShareData extends ThirdPartyUserInfo {

    private String title;

    private int maxCount;
    private String subtitle;

    private String extra;

    private long userId;

    public String getTitle() {
        return title;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Always reports the fixed platform value 20, whatever the instance holds.
     */
    @Override
    public int getPlatform() {
        return 20;
    }
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    /** The platform's id of the user: ThirdPartyUserInfo's uid, which the sign-in requests send. */
    public String getOpenId() {
        return uid;
    }

    public void setOpenId(String openId) {
        this.uid = openId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
