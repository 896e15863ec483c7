/*
 * A plain container for a room's activity display data, kept in public mutable fields with no
 * setters or checks. Numeric fields start at 0 and strings at null until assigned. toString lists
 * every field, for logging.
 */
package com.galmeto.meshow.room.model;

/**
 * 房间活动信息
 */
public final class RoomActivityInfo {

    /** 活动图标 */
    public String activityIcon;
    /** 统计单位 */
    public String statisticUnit;
    /** 礼物id */
    public int giftId;
    /** 安卓图标 */
    public String androidIcon;
    /** 活动链接 */
    public String activityUrl;
    /** 图标背景色 */
    public String backgroundRgb;
    /** 字颜色 */
    public String textRgb;
    /** 您的排名 */
    public int order;
    /** 送礼积分/流水 */
    public int totalCount;
    /** 砖石差距 */
    public int diffCount;
    /** 房间展示类型 */
    public int roomShowType;
    /** 公会贡献 */
    public int familyTotalCount;
    /** 公会贡献差 */
    public int familyDiffCount;
    /** 公会排名 */
    public int familyOrder;

    @Override
    public final String toString() {
        // Wraps each string field in single quotes and prints a null one as null. A field added to
        // the class has to be added here to show in the output.
        return "RoomActivityInfo{" +
                "activityIcon='" + activityIcon + '\'' +
                ", statisticUnit='" + statisticUnit + '\'' +
                ", giftId=" + giftId +
                ", androidIcon='" + androidIcon + '\'' +
                ", activityUrl='" + activityUrl + '\'' +
                ", backgroundRgb='" + backgroundRgb + '\'' +
                ", textRgb='" + textRgb + '\'' +
                ", order=" + order +
                ", totalCount=" + totalCount +
                ", diffCount=" + diffCount +
                ", roomShowType=" + roomShowType +
                ", familyTotalCount=" + familyTotalCount +
                ", familyDiffCount=" + familyDiffCount +
                ", familyOrder=" + familyOrder +
                '}';
    }
}
