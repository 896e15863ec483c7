package com.galmeto.meshow.main.liveroom;

import android.view.View;

final class ReloadClickListener
  implements View.OnClickListener
{
  final PopularStarsAreaActivity activity;

  ReloadClickListener(PopularStarsAreaActivity paramPopularStarsAreaActivity)
  {
    this.activity = paramPopularStarsAreaActivity;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    // A retry tap reloads through the activity's adapter, which must already be set.
    this.activity.adapter.reload();
  }
}
