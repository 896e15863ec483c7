/*
 * Holder for device data in public fields. Its toString prints every field in declaration order,
 * showing null for unset strings and 0 for an unset ipVersion.
 */
package com.galmeto.kkplugin.model;

/**
 * @brief 设备信息：内包含IMEI，屏幕宽度，屏幕高度，型号等
 */
public final class DeviceInfo {

    public String imei;

    public String screenWidth;

    public String screenHeight;

    public String model;

    public String sdkVersion;

    public String release;
    /**
     * ip版本
     */
    public int ipVersion;

    public String ipSource;

    public DeviceInfo() {
    }

    @Override
    public final String toString() {
        String str = "DeviceInfo:";
        // This is plain concatenation, so values appear as they are, with no escaping of commas or
        // brackets.
        str += "[imei=" + imei + ",screenWidth=" + screenWidth + ",screenHeight=" + screenHeight + ",model=" + model + ",sdkVersion=" + sdkVersion + ",release=" + release + ",ipVersion=" + ipVersion + ",ipSource=" + ipSource + "]";
        return str;
    }

}
