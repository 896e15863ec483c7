/*
 * Man choice in the sex picker: highlights the man icon, resets the woman icon and sets the
 * pending sex to 1. Nothing is stored until SexConfirmClickListener runs, and
 * SexCancelClickListener reverts it.
 */
package com.galmeto.game.namecard;

import android.view.View;
import android.widget.ImageView;

import com.galmeto.game.R;

final class SexManClickListener
  implements View.OnClickListener
{
  final MyNameCardEdit activity;
  final ImageView manIcon;
  final ImageView womanIcon;

  SexManClickListener(MyNameCardEdit activity, ImageView manIcon, ImageView womanIcon)
  {
    this.activity = activity;
    this.manIcon = manIcon;
    this.womanIcon = womanIcon;
  }

  @Override
  public final void onClick(View view)
  {
    this.manIcon.setImageResource(R.drawable.kk_enroll_sex_man_pressed);
    this.womanIcon.setImageResource(R.drawable.kk_enroll_sex_woman_normal);
    this.activity.sex = 1;
  }
}
