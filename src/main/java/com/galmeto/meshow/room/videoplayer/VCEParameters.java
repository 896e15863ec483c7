/*
 * Carries the inputs for one playback start; PlayerEngine.startPlay reads ClientRect, Url,
 * mHandler, hDevice and playMode.
 */
package com.galmeto.meshow.room.videoplayer;

import android.content.Context;
import android.os.Handler;
import android.view.Surface;

public class VCEParameters {
    public MRECT ClientRect;
    public String Url;
    public int CPUType;
    public int androidVersion;
    public Handler mHandler;
    public Surface hDevice;
    public Context appContext;
    public int playMode;
    public int level;
}
