/*
 * Popup that shows a KeyboardPopLayout at the bottom of a parent view and keeps the layout's own
 * show and hide calls in step with the popup's visibility. The window is not focusable, is told of
 * touches outside it, and resizes with the soft input.
 */
package com.galmeto.game.room.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.widget.KeyboardPopLayout;

public final class KeyboardPopupWindow extends PopupWindow {

    public KeyboardPopupWindow() {
        super();
    }

    public KeyboardPopupWindow(Context context) {
        this(LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.keyboardPopLayout, null),
                1, LayoutParams.MATCH_PARENT, false);
    }

    private KeyboardPopupWindow(View content, int width, int height,
            boolean focusable) {
        super(content, 1, LayoutParams.MATCH_PARENT,
                false);
        // The inflated root view must be a KeyboardPopLayout, or this cast throws.
        keyboardLayout = (KeyboardPopLayout) content;
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setOutsideTouchable(true);
    }

    KeyboardPopLayout keyboardLayout;
    
    public final KeyboardPopLayout getKeyboardLayout() {
        return keyboardLayout;
    }

    public final void showAtBottom(View parent) {
        // The isShowing guard stops show from being called on the layout twice while the popup is
        // visible.
        if (!isShowing()) {
            keyboardLayout.show();
            showAtLocation(parent, Gravity.BOTTOM, 0, parent.getHeight());
        }
    }

    @Override
    public final void dismiss() {
        // The layout is hidden before the window closes, matching the show call made in
        // showAtBottom.
        keyboardLayout.hide();
        super.dismiss();
    }
    
   
    @Override
    public final View getContentView() {
        return keyboardLayout;
    }

}
