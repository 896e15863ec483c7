/*
 * Dialog button handler that only dismisses the dialog it is attached to.
 */
package com.galmeto.kkcommon.util;

import android.content.DialogInterface;

final class DismissOnClickListener implements DialogInterface.OnClickListener {
  @Override public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
