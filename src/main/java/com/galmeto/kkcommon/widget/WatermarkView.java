/*
 * Logo image kept at 0.3 alpha that, on each startLogoAnimation, fades to a new alpha and back and
 * then schedules message 1 on its handler about two minutes later; stopLogoAnimation drops pending
 * messages and cancels the fade.
 */
package com.galmeto.kkcommon.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.util.DebugLog;

public class WatermarkView extends ImageView{


    private final String tag = WatermarkView.class.getSimpleName();
    private final float logoOffset=30f;
    /**
     * Cycle values: duration goes 7, 1, 3, 5, 7 seconds and transparency 80, 0, 50, 80 percent;
     * each call advances both before use, so the first run uses 1 s and 0.
     */
    private int durationStep = 7;
    private int transparencyStep = 80;
    private ObjectAnimator logoAnimator;
    private final int restartDelayMs = 120000;
    private Handler handler = new WatermarkHandler(this);


    public WatermarkView(Context context) {
        super(context);
        initView();
    }

    public WatermarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WatermarkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView(){
        setFocusable(false);
        setClickable(false);
        this.setImageResource(ResourceIds.DrawableIds.watermarkLogo);
        setAlpha(0.3f);
    }

    public final void stopLogoAnimation() {
        handler.removeCallbacksAndMessages(null);
        if(logoAnimator != null){
            logoAnimator.cancel();
        }
    }

    public final void startLogoAnimation() {
        DebugLog.logVerbose(tag, ">>>>startLogoAmination ");


        //改变透明与停留时间
        int trans = 0;
        switch(transparencyStep){
            case 0:{
                trans = 50;
                break;
            }
            case 50:{
                trans = 80;
                break;
            }
            case 80:{
                trans = 0;
                break;
            }
        }
        transparencyStep = trans;
        int dur = 1;
        switch(durationStep){
            case 1:{
                dur = 3;
                break;
            }
            case 3:{
                dur = 5;
                break;
            }
            case 5:{
                dur = 7;
                break;
            }
            case 7:{
                dur = 1;
                break;
            }
        }
        durationStep = dur;


        DebugLog.logInfo(tag, "start logo aniamtion dur="+dur+",trans : "+trans);

        if(logoAnimator == null){
            // Created once and reused; the reverse repeat runs the fade out and back, each half
            // taking dur/2 seconds, e.g. dur 3 gives two 1500 ms halves.
            logoAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.3f, trans / 100f);
            logoAnimator.setRepeatMode(ValueAnimator.REVERSE);
            logoAnimator.setRepeatCount(1);
        }else{
            logoAnimator.setFloatValues(0.3f, trans / 100f);
        }
        logoAnimator.setDuration(dur * 1000 / 2);
        logoAnimator.start();
        // Removing first leaves at most one message 1 pending; dur is added as milliseconds, e.g.
        // dur 1 gives 120001 ms.
        handler.removeMessages(1);
        handler.sendMessageDelayed(handler.obtainMessage(1), restartDelayMs+dur);
    }
}
