/*
 * Click handler that finishes the fans-or-follows screen it was built with, on any click.
 */
package com.galmeto.game.main;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final FansOrFollows follows;

    CloseClickListener(FansOrFollows follows) {
        this.follows = follows;
    }

    @Override
    public final void onClick(View v) {
        follows.finish();
    }
}
