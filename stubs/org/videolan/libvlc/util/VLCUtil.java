/*
 * Stand-in for the libVLC player library's VLCUtil: not the library. The stand-in player runs on
 * any CPU; it reads no machine specs (getMachineSpecs answers null, "unavailable").
 */
package org.videolan.libvlc.util;

import android.content.Context;

public class VLCUtil {

    public static boolean hasCompatibleCPU(Context context) {
        return true;
    }

    public static String getErrorMsg() {
        return null;
    }

    public static MachineSpecs getMachineSpecs() {
        return null;
    }

    public static class MachineSpecs {
        public boolean hasArmV6;
        public boolean hasArmV7;
        public boolean hasMips;
        public float frequency;
        public float bogoMIPS;
        public int processors;
    }
}
