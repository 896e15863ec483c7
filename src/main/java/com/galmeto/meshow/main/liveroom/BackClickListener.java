package com.galmeto.meshow.main.liveroom;

import android.view.View;

/**
 * Back button: closes the activity.
 */
final class BackClickListener
  implements View.OnClickListener
{
  final PopularStarsAreaActivity activity;

  BackClickListener(PopularStarsAreaActivity paramPopularStarsAreaActivity)
  {
    this.activity = paramPopularStarsAreaActivity;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    this.activity.finish();
  }
}
