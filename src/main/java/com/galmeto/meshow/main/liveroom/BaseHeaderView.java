/*
 * Base layout for header pages; subclasses provide refresh() and the ActionCallback methods.
 */
package com.galmeto.meshow.main.liveroom;

import android.content.Context;
import android.widget.LinearLayout;

import com.galmeto.game.main.ActionCallback;

public abstract class BaseHeaderView extends LinearLayout implements ActionCallback {

    public abstract void refresh();

    public BaseHeaderView(Context context) {
        super(context);
    }
}
