/*
 * Dialog button handler that dismisses the dialog and then closes the screen held in the stored
 * context.
 */
package com.galmeto.kkcommon.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.galmeto.kkcommon.room.BaseKKRoom;

final class CloseRoomOnClickListener implements DialogInterface.OnClickListener {
  final Context context;

  CloseRoomOnClickListener(Context context) {
    this.context = context;
  }

  @Override public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    if (context != null) {
      // BaseKKRoom is tested before Activity, so a room closes through goFinish; any other
      // Activity is finished directly, and a null or non-Activity context only dismisses.
      if (context instanceof BaseKKRoom) {
        ((BaseKKRoom) context).goFinish();
      } else if(context instanceof Activity) {
        ((Activity) context).finish();
      }
    }
  }
}
