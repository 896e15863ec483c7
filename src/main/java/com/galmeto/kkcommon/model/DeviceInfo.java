/*
 * Gathers a snapshot of the device and the app in one constructor call: screen size from the
 * display metrics, model and OS strings from Build, the network type, the IMEI, the package name
 * and label, the version code and name, and a source tag that is read once and then cached in
 * CommonSetting. The fields are public and are filled only at construction, so a new DeviceInfo is
 * needed to see later changes such as a different network.
 */
package com.galmeto.kkcommon.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.util.CommonUtil;

/**
 * Android 设备信息 Bean
 */
public final class DeviceInfo {
    /**
     * 设备 IMEI 号码
     */
    public String imei;
    /**
     * Android 设备屏幕宽度
     */
    public String screenWidth;
    /**
     * Android 设备屏幕高度
     */
    public String screenHeight;
    /**
     * Android 设备型号
     */
    public String model;
    /**
     * Android sdk 版本
     */
    public String sdkVersion;
    /**
     * Android release 版本
     */
    public String release;
    /**
     * 网络类型
     */
    public int networkType;
    public int ipVersion;


    /**
     * 是哪个应用 名字
     */
    public String appName;
    /**
     * 是哪个应用的packageName
     */
    public String packageName;
    public String ipAddress;
    public String ipSource = "deviceInfo ini";

    public DeviceInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixel sizes are kept as strings; for example, a 1080 by 1920 display gives "1080" and
        // "1920".
        screenWidth = String.valueOf(dm.widthPixels);
        screenHeight = String.valueOf(dm.heightPixels);

        model = Build.MODEL;

        sdkVersion = Build.VERSION.SDK;
        release = Build.VERSION.RELEASE;

        //设置网络类型
        networkType = CommonUtil.getDetailedNetworkType(context);

        //设置 imei 号码，需要权限 READ_PHONE_STATE
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // When the permission is missing, the SecurityException is caught and printed, and
            // imei stays null.
            imei = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        // 是哪个应用
        packageName = context.getPackageName();
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            // Any failure while looking up the label is swallowed. appName then stays null, while
            // packageName is already set.
            appName = String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(
                    context.getPackageName(), 0)));
        } catch (Exception e) {
        }

        ipVersion = CommonUtil.getVersionCode(context);
        ipAddress = CommonUtil.getVersionName(context);

        //把渠道标示写进sharepref里 首先从sharepref取值，没有值才去读取和添加
        if (TextUtils.isEmpty(CommonSetting.getInstance().getDeviceInfo())) {
            ipSource = CommonUtil.readApkSource(context);
            CommonSetting.getInstance().setDeviceInfo(ipSource);
        } else {
            ipSource = CommonSetting.getInstance().getDeviceInfo();
        }

    }

    @Override
    public final String toString() {
        // Lists only some fields; networkType, appName, packageName and ipAddress are left out of
        // the text.
        String s = "DeviceInfo:[";
        s += "imei=" + imei;
        s += ",screenWidth=" + screenWidth;
        s += ",screenHeight=" + screenHeight;
        s += ",model=" + model;
        s += ",sdkVersion=" + sdkVersion;
        s += ",release=" + release;
        s += ",ipVersion=" + ipVersion;
        s += ",ipSource=" + ipSource;
        s += "]";
        return s;
    }
}
