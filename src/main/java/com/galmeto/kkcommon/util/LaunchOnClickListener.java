/*
 * Dialog button handler that dismisses the dialog, cancels the first task queued under the
 * "kkroom" key in TaskManager, and then starts the room from the stored intent through
 * CommonUtil.startRoomIntent.
 */
package com.galmeto.kkcommon.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.galmeto.kkcommon.request.TaskManager;

final class LaunchOnClickListener implements DialogInterface.OnClickListener {
  final Context context;
  final Intent intent;
  final CommonUtil.Marker callback;

  LaunchOnClickListener(Context context, Intent intent, CommonUtil.Marker callback) {
    this.context = context;
    this.intent = intent;
    this.callback = callback;
  }

  @Override public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();

    TaskManager.getInstance().cancelFirstTask("kkroom");

    CommonUtil.startRoomIntent(context, intent);

    if (null != callback) {
    }
  }
}
