/*
 * Click listener for MyFansActivity's title-bar back button: finishes the activity with the
 * stay-here and out-to-right transition, matching onBackPressed.
 */
package com.galmeto.meshow.main.myfollow;

import android.view.View;

import com.galmeto.game.R;

final class MyFansBackListener implements View.OnClickListener {

    final MyFansActivity activity;

    MyFansBackListener(MyFansActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
        activity.overridePendingTransition(R.anim.kk_stay_here, R.anim.kk_out_to_right);
    }

}
