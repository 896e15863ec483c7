/*
 * Dialog button handler that just dismisses the dialog it was pressed in and leaves the NameCard
 * activity open.
 */
package com.galmeto.game.namecard;

import android.content.DialogInterface;

final class NameCardDismissListener
  implements DialogInterface.OnClickListener
{
  final NameCard nameCard;

  NameCardDismissListener(NameCard nameCard)
  {
    this.nameCard = nameCard;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
