/*
 * Click handler that finishes the UserCars instance it was given, whichever view was clicked.
 */
package com.galmeto.meshow.room;

import android.view.View;

final class UserCarsCloseListener implements View.OnClickListener {
    UserCars    mShowRank;
    
    UserCarsCloseListener(UserCars showRank) {
        mShowRank = showRank;
    }
    
    @Override
    public void onClick(View v) {
        mShowRank.finish();
    }
}  // end UserCarsCloseListener
