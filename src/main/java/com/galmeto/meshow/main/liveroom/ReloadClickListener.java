/*
 * On any click, reloads the room list of the owning PopularStarsAreaActivity through its adapter's
 * reload method.
 */
package com.galmeto.meshow.main.liveroom;

import android.view.View;

final class ReloadClickListener
  implements View.OnClickListener
{
  final PopularStarsAreaActivity activity;

  ReloadClickListener(PopularStarsAreaActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v)
  {
    this.activity.adapter.reload();
  }
}
