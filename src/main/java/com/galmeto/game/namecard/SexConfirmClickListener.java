/*
 * Confirm button of the sex picker: writes the pending sex into cardInfo, updates the sex icon,
 * reloads the avatar, then closes the dialog.
 */
package com.galmeto.game.namecard;

import android.app.Dialog;
import android.view.View;

import com.galmeto.game.R;
import com.galmeto.kkcommon.util.DebugLog;

final class SexConfirmClickListener
  implements View.OnClickListener
{
  final MyNameCardEdit activity;
  final Dialog dialog;

  SexConfirmClickListener(MyNameCardEdit activity, Dialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view)
  {
    DebugLog.logInfo(this.activity.tag, "change sex to ->" + this.activity.sex);
    this.activity.cardInfo.setStatus(this.activity.sex);
    // 1 shows the man icon; any other value, including the 0 set by SexWomanClickListener, shows
    // the woman icon.
    int iconRes = this.activity.sex == 1 ? R.drawable.kk_sex_icon_man : R.drawable.kk_sex_icon_women;
    this.activity.sexView.setImageResource(iconRes);
    this.activity.loadAvatar(true);
    this.dialog.dismiss();
  }
}
