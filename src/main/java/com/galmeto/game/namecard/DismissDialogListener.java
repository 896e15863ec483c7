/*
 * Click handler that closes the activity's nameDialog; nameDialog must be set when the click
 * arrives.
 */
package com.galmeto.game.namecard;

import android.view.View;

final class DismissDialogListener
  implements View.OnClickListener
{
  final MyNameCardEdit activity;

  DismissDialogListener(MyNameCardEdit activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    this.activity.nameDialog.dismiss();
  }
}
