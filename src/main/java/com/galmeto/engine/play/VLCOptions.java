/*
 * Builds the option strings and choices handed to libVLC: the library start-up arguments, the
 * per-media hardware-decoding and video flags, and the audio output name. PlayerEngine calls
 * getLibOptions and getAout in createEngine, and setMediaOptions and getEqualizer in startPlay.
 * The caller combines the MEDIA_* bit flags and setMediaOptions decodes them. getDeblocking picks
 * a loop-filter level from the CPU specs when it is given a negative value.
 */
package com.galmeto.engine.play;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;

import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.HWDecoderUtil;
import org.videolan.libvlc.util.VLCUtil;

/**
 * VLC 参数
 *
 */
public class VLCOptions {

    /**
     * 设置媒体类型为 不显示视频，不开启硬件解码
     */
    public static final int MEDIA_NO_VIDEO = 0x1;
    /**
     * Bit flags meant to be combined with OR and tested with & in setMediaOptions.
     */
    public static final int MEDIA_NO_HWACCEL = 0x2;
    public static final int MEDIA_PAUSED = 0x4;


    private static final String TAG = "VLCConfig";


    /**
     * 硬件加速禁用
     */
    public static final int HW_ACCELERATION_DISABLED = 0;
    /**
     * 通过解码器支持硬件解码
     */
    public static final int HW_ACCELERATION_DECODING = 1;
    /**
     * 通过MediaCodec支持全硬件加速
     */
    public static final int HW_ACCELERATION_FULL = 2;
    /**
     * 硬件加速自动检测
     */
    public static final int HW_ACCELERATION_AUTOMATIC = -1;

    public static final int AOUT_AUDIOTRACK = 0;

    public static final int AOUT_OPENSLES = 1;



    /**
     * 根据平台获取aout
     */
    public static String getAout() {
        String aout;
        //获取设备支持的audiooutput
        HWDecoderUtil.AudioOutput audioOutput = HWDecoderUtil.getAudioOutputFromDevice();
        // OPENSLES maps to AOUT_OPENSLES, AUDIOTRACK to AOUT_AUDIOTRACK and anything else to -1,
        // which falls through to the AudioTrack branch, so only a device reporting OpenSL ES gets
        // "opensles_android".
        int defaultOutput = audioOutput == HWDecoderUtil.AudioOutput.AUDIOTRACK ||
                audioOutput == HWDecoderUtil.AudioOutput.OPENSLES ?
                (audioOutput == HWDecoderUtil.AudioOutput.OPENSLES ? AOUT_OPENSLES : AOUT_AUDIOTRACK) :
                -1;
        if (defaultOutput == AOUT_OPENSLES) {
            aout = "opensles_android";
        } else {
            /* Set the default aout */
            aout = "android_audiotrack";
        }
        return aout;
    }

    public static MediaPlayer.Equalizer getEqualizer(Context ctx) {
        // Returns null, so startPlay hands the player a null equalizer.
        return null;
    }

    public static int getEqualizerPreset(Context ctx) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Reads the stored preset from the default shared preferences, or 0 when none is stored.
        return pref.getInt("equalizer_preset", 0);
    }


    public static void setEqualizer(Context ctx, MediaPlayer.Equalizer eq, int presetID) {
    }

    /**
     * 设置Media 配置
     */
    public static void setMediaOptions(Media media, Context ctx, int flags) {
        boolean noHardwareAcceleration = (flags & MEDIA_NO_HWACCEL) != 0;
        boolean noVideo = (flags & MEDIA_NO_VIDEO) != 0;
        final boolean paused = (flags & MEDIA_PAUSED) != 0;
        Log.e("tag", "=============noHardwareAcceleration = " + (noHardwareAcceleration ? 0 : 2));
        // Only two modes come out of the flags: disabled when MEDIA_NO_HWACCEL is set, and full
        // otherwise, which turns the hardware decoder on with both arguments true.
        int hardwareAcceleration = noHardwareAcceleration ? HW_ACCELERATION_DISABLED : HW_ACCELERATION_FULL;
        if (hardwareAcceleration == HW_ACCELERATION_DISABLED) {
            media.setHWDecoderEnabled(false, false);
        } else if (hardwareAcceleration == HW_ACCELERATION_FULL || hardwareAcceleration == HW_ACCELERATION_DECODING) {
            media.setHWDecoderEnabled(true, true);
            if (hardwareAcceleration == HW_ACCELERATION_DECODING) {
                media.addOption(":no-mediacodec-dr");
                media.addOption(":no-omxil-dr");
            }
        }
        // These per-media libVLC options start with a colon, unlike the library-wide "--" options.
        if (noVideo) {
            media.addOption(":no-video");
        }
        if (paused) {
            media.addOption(":start-paused");
        }
    }

    private static int getDeblocking(int deblocking) {
        int ret = deblocking;
        // A negative level asks for a CPU-based choice: ARMv6 without ARMv7, or MIPS, gets 4; more
        // than two cores at 1200 or more, judged by frequency or else by bogoMIPS, gets 1;
        // anything else gets 3.
        if (deblocking < 0) {
            // 根据CPU能力选择默认的deblocking等级
            VLCUtil.MachineSpecs m = VLCUtil.getMachineSpecs();
            // Without machine specs, the negative input is returned unchanged.
            if (m == null)
                return ret;
            if (((m.hasArmV6 && !(m.hasArmV7)) || m.hasMips))
                ret = 4;
            else if (m.frequency >= 1200 && m.processors > 2)
                ret = 1;
            else if (m.bogoMIPS >= 1200 && m.processors > 2) {
                Log.d(TAG, "Used bogoMIPS due to lack of frequency info");
                ret = 1;
            } else
                ret = 3;
        } else if (deblocking > 4) { // sanity check
            // Values above 4 become 3; values from 0 to 4 pass through as given.
            ret = 3;
        }
        return ret;
    }

    /**
     * 获取LibVLC初始化参数
     */
    public static ArrayList<String> getLibOptions(PlayParameters parameters) {

        final ArrayList<String> options = new ArrayList<>(50);
        boolean showLog = !parameters.NoLog();
        int deblocking = -1;
        try {
            // With the fixed argument 1 the level is 1, since 1 is neither negative nor above 4.
            deblocking = getDeblocking(1);
        } catch (NumberFormatException ignored) {
        }

        int networkCache = parameters.getNetWorkCache();

        options.add("--audio-time-stretch");
        options.add("--avcodec-skiploopfilter");
        // The level is its own list element, read as the value of the option before it.
        options.add("" + deblocking);
        options.add("--avcodec-skip-frame");
        options.add("2");
        options.add("--avcodec-skip-idct");
        options.add("2");
        options.add("--subsdec-encoding");
        options.add("");
        options.add("--stats");
        // The caching option is added only when the value is positive; otherwise libVLC's own
        // default applies.
        if (networkCache > 0)
            options.add("--network-caching=" + networkCache);

        options.add("--androidwindow-chroma");
        options.add("RV32");
        // The verbosity follows PlayParameters: "-vvv" unless logging has been turned off.
        options.add(showLog ? "-vvv" : "-vv");
        return options;
    }

}
