/*
 * Cancel button of the sex picker: resets the activity's pending sex to the saved cardInfo status,
 * so the icon taps are discarded, then closes the dialog.
 */
package com.galmeto.game.namecard;

import android.app.Dialog;
import android.view.View;

final class SexCancelClickListener
  implements View.OnClickListener
{
  final MyNameCardEdit activity;
  final Dialog dialog;

  SexCancelClickListener(MyNameCardEdit activity, Dialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view)
  {
    this.activity.sex = this.activity.cardInfo.getStatus();
    this.dialog.dismiss();
  }
}
