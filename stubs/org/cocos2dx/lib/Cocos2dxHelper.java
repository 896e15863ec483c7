/*
 * Stand-in for the cocos2d-x engine's Cocos2dxHelper: not the engine. init takes the listener that
 * the engine would ask to show dialogs or run work on its GL thread; the stand-in engine asks
 * nothing of it, so init and release keep nothing.
 */
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxHelper {

    public static void init(Context context, Cocos2dxHelperListener helperListener) {
    }

    public static void release() {
    }

    public interface Cocos2dxHelperListener {
        void showDialog(String title, String message);

        void showEditTextDialog(String title, String message, int inputMode, int inputFlag,
                int returnType, int maxLength);

        void runOnGLThread(Runnable runnable);
    }
}
