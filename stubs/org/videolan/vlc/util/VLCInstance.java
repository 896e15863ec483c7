/*
 * Stand-in for the VLC player's VLCInstance helper: not VLC. getLibVlcInstance gives the one
 * shared stand-in LibVLC.
 */
package org.videolan.vlc.util;

import android.content.Context;

import java.util.ArrayList;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;

public class VLCInstance {

    private static LibVLC instance;

    public static synchronized LibVLC getLibVlcInstance(Context context) throws LibVlcException {
        if (instance == null) {
            instance = new LibVLC(new ArrayList<String>());
        }
        return instance;
    }
}
