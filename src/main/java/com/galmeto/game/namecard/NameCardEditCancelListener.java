/*
 * Option-dialog button that starts picking an avatar from the gallery through MyNameCardEdit, then
 * dismisses the confirm dialog that offered the choice.
 */
package com.galmeto.game.namecard;

import android.view.View;

import com.galmeto.kkcommon.widget.OptionDialog;

final class NameCardEditCancelListener
  implements View.OnClickListener
{
  final MyNameCardEdit activity;
  final OptionDialog confirm;

  NameCardEditCancelListener(MyNameCardEdit activity, OptionDialog confirm)
  {
    this.activity = activity;
    this.confirm = confirm;
  }

  @Override
  public final void onClick(View view)
  {
    this.activity.pickGalleryAvatar();
    this.confirm.dismiss();
  }
}
