/*
 * Stand-in for the cocos2d-x engine's Cocos2dxRenderer: not the engine, and nothing is rendered. It
 * carries the listener that Cocos2dxGLSurfaceView tells when a gift animation has played
 * (giftPlayEnded) and when its renderer is shut down (renderEnded).
 */
package org.cocos2dx.lib;

public class Cocos2dxRenderer {

    Cocos2dxRendererEventListener listener;

    public void setRenderEventListener(Cocos2dxRendererEventListener listener) {
        this.listener = listener;
    }

    public interface Cocos2dxRendererEventListener {
        void giftPlayEnded();

        void renderEnded();

        void drawBoardSaveDraw(String drawString, int type, String toWho);
    }
}
