/*
 * Stand-in for the cocos2d-x engine's GL surface view: not the engine, and nothing is rendered (a
 * plain transparent SurfaceView). setGiftTypeResource starts a gift animation, which "plays" for
 * PLAY_MILLIS and then tells the renderer's listener giftPlayEnded; uninitRender shuts the renderer
 * down and tells it renderEnded. queueEvent runs work on the main thread in place of a GL thread.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

public class Cocos2dxGLSurfaceView extends SurfaceView {

    private static final long PLAY_MILLIS = 3000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Cocos2dxRenderer renderer;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public void setEGLConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
    }

    public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
        this.renderer = renderer;
    }

    public void setGiftTypeResource(int type, int count, String resourcePath) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Cocos2dxRenderer current = renderer;
                if (current != null && current.listener != null) {
                    current.listener.giftPlayEnded();
                }
            }
        }, PLAY_MILLIS);
    }

    public void uninitRender() {
        final Cocos2dxRenderer current = renderer;
        if (current != null && current.listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    current.listener.renderEnded();
                }
            });
        }
    }

    public void queueEvent(Runnable runnable) {
        handler.post(runnable);
    }
}
