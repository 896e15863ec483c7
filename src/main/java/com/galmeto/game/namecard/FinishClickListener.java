/*
 * Forwards every click on the view it is attached to into a finish() call on the CitySetter passed
 * to its constructor.
 */
package com.galmeto.game.namecard;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
        final CitySetter target;

FinishClickListener(CitySetter citySetter) {
       target = citySetter;
      }

@Override
public final void onClick(View v) {
        target.finish();
        }
}
