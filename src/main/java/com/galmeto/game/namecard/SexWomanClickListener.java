/*
 * Woman choice in the sex picker: highlights the woman icon, resets the man icon and sets the
 * pending sex to 0. Nothing is stored until SexConfirmClickListener runs, and
 * SexCancelClickListener reverts it.
 */
package com.galmeto.game.namecard;

import android.view.View;
import android.widget.ImageView;

import com.galmeto.game.R;

final class SexWomanClickListener
  implements View.OnClickListener
{
  final MyNameCardEdit activity;
  final ImageView womanIcon;
  final ImageView manIcon;

  SexWomanClickListener(MyNameCardEdit activity, ImageView womanIcon, ImageView manIcon)
  {
    this.activity = activity;
    this.womanIcon = womanIcon;
    this.manIcon = manIcon;
  }

  @Override
  public final void onClick(View view)
  {
    this.womanIcon.setImageResource(R.drawable.kk_enroll_sex_woman_pressed);
    this.manIcon.setImageResource(R.drawable.kk_enroll_sex_man_normal);
    this.activity.sex = 0;
  }
}
