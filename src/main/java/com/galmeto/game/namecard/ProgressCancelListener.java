/*
 * When the progress dialog is cancelled, logs the event and asks ConnectionManager to cancel the
 * DownloadItem given to the constructor.
 */
package com.galmeto.game.namecard;

import android.content.DialogInterface;

import com.galmeto.kkcommon.download.ConnectionManager;
import com.galmeto.kkcommon.download.DownloadItem;
import com.galmeto.kkcommon.util.DebugLog;

final class ProgressCancelListener
  implements DialogInterface.OnCancelListener
{
  final MyNameCardEdit activity;
  final DownloadItem progressDialog;

  ProgressCancelListener(MyNameCardEdit activity, DownloadItem progressDialog)
  {
    this.activity = activity;
    this.progressDialog = progressDialog;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    DebugLog.logInfo(this.activity.tag, " ==>ProgressDialog onCancel");
    ConnectionManager.getInstance().cancel(this.progressDialog);
  }
}
