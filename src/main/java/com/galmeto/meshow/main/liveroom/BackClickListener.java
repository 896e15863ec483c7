/*
 * Closes the owning PopularStarsAreaActivity by calling its finish method when the clicked view is
 * tapped.
 */
package com.galmeto.meshow.main.liveroom;

import android.view.View;

final class BackClickListener
  implements View.OnClickListener
{
  final PopularStarsAreaActivity activity;

  BackClickListener(PopularStarsAreaActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v)
  {
    this.activity.finish();
  }
}
