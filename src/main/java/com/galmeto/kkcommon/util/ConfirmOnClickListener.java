/*
 * Dialog button handler that dismisses the dialog; it also keeps the CommonUtil.Marker passed in,
 * which may be null.
 */
package com.galmeto.kkcommon.util;

import android.content.DialogInterface;

final class ConfirmOnClickListener implements DialogInterface.OnClickListener {
  final CommonUtil.Marker callback;

  ConfirmOnClickListener(final CommonUtil.Marker callback) {
    this.callback = callback;
  }

  @Override public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();

    if (null != callback) {
    }
  }
}
