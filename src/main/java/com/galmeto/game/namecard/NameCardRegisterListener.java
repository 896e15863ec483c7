/*
 * Register button of the name card popup: closes the popup, then opens registration with the
 * NameCard activity and its userId.
 */
package com.galmeto.game.namecard;

import android.view.View;

import com.galmeto.kkcommon.util.CommonUtil;

final class NameCardRegisterListener
  implements View.OnClickListener
{
  final NameCard nameCard;

  NameCardRegisterListener(NameCard nameCard)
  {
    this.nameCard = nameCard;
  }

  @Override
  public final void onClick(View view)
  {
    this.nameCard.popupHelper.dismiss();
    CommonUtil.openRegister(this.nameCard, this.nameCard.userId);
  }
}
