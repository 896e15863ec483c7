/*
 * When the name card dialog is cancelled, finishes the NameCard activity and sets its exit
 * animation; overridePendingTransition comes right after finish so that it applies to this exit.
 */
package com.galmeto.game.namecard;

import android.content.DialogInterface;

import com.galmeto.game.R;

final class NameCardCancelListener
  implements DialogInterface.OnCancelListener
{
  final NameCard nameCard;

  NameCardCancelListener(NameCard nameCard)
  {
    this.nameCard = nameCard;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    this.nameCard.finish();
    this.nameCard.overridePendingTransition(R.anim.kk_stay_here, R.anim.kk_out_to_right);
  }
}
