/*
 * Wraps a PopupWindow built from a PopupContent. configure dismisses any showing popup, then
 * replaces both the content and the window, using the content's view, size, animation and
 * background. setSoftInputMode does nothing until configure has created a window.
 */
package com.galmeto.game.room.popup;

import android.view.View;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.popup.PopupContent;
import com.galmeto.kkcommon.popup.PopupController;

public class PopupPanel extends PopupController {
    private final String tag = PopupPanel.class.getSimpleName();


    public PopupPanel(View view) {
        super(view);
    }

    @Override
    public final void setSoftInputMode(int mode) {
        if (popupWindow != null) {
            popupWindow.setSoftInputMode(mode);
        }
    }

    public final void configure(PopupContent content) {
        if (isShowing()) {
            dismiss();
        }

        this.content = content;
        // The fourth constructor argument makes the window focusable; content.isFocusable is not
        // consulted here.
        popupWindow = new PopupWindow(content.getContentView(), content.getWidth(), content.getHeight(), true);
        popupWindow.setOnDismissListener(new DismissListener(this));
        popupWindow.setAnimationStyle(content.getAnimationStyle());
        popupWindow.setBackgroundDrawable(content.getBackground());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
    }
}
