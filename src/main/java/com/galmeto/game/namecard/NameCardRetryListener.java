/*
 * Dialog button that dismisses its dialog, then calls share on the NameCard activity.
 */
package com.galmeto.game.namecard;

import android.content.DialogInterface;

final class NameCardRetryListener
  implements DialogInterface.OnClickListener
{
  final NameCard nameCard;

  NameCardRetryListener(NameCard nameCard)
  {
    this.nameCard = nameCard;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.nameCard.share();
  }
}
