/*
 * Dialog button handler that dismisses the dialog and closes the screen held in the stored
 * context.
 */
package com.galmeto.kkcommon.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.galmeto.kkcommon.room.BaseKKRoom;

final class FinishOnClickListener implements DialogInterface.OnClickListener {
  final Context context;

  FinishOnClickListener(Context context) {
    this.context = context;
  }

  @Override public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    // A null context fails both instanceof tests and only dismisses; BaseKKRoom closes through
    // goFinish, other Activities through plain finish.
    if (context instanceof BaseKKRoom) {
      ((BaseKKRoom) context).goFinish();
    } else if((context instanceof Activity)){
        ((Activity) context).finish();
    }
  }
}
