/*
 * Login button of the name card popup: closes the popup, then opens login with the NameCard
 * activity and its userId.
 */
package com.galmeto.game.namecard;

import android.view.View;

import com.galmeto.kkcommon.util.CommonUtil;

final class NameCardLoginListener
  implements View.OnClickListener
{
  final NameCard nameCard;

  NameCardLoginListener(NameCard nameCard)
  {
    this.nameCard = nameCard;
  }

  @Override
  public final void onClick(View view)
  {
    this.nameCard.popupHelper.dismiss();
    CommonUtil.openLogin(this.nameCard, this.nameCard.userId);
  }
}
