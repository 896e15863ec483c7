/*
 * Option-dialog button that starts taking a camera avatar through MyNameCardEdit, then dismisses
 * the confirm dialog that offered camera or gallery.
 */
package com.galmeto.game.namecard;

import android.view.View;

import com.galmeto.kkcommon.widget.OptionDialog;

final class NameCardEditOkListener
  implements View.OnClickListener
{
  final MyNameCardEdit activity;
  final OptionDialog confirm;

  NameCardEditOkListener(MyNameCardEdit activity, OptionDialog confirm)
  {
    this.activity = activity;
    this.confirm = confirm;
  }

  @Override
  public final void onClick(View view)
  {
    this.activity.pickCameraAvatar();
    this.confirm.dismiss();
  }
}
