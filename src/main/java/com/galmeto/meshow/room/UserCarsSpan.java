package com.galmeto.meshow.room;

import android.text.style.ClickableSpan;
import android.view.View;

import com.galmeto.kkcommon.util.DebugLog;

final class UserCarsSpan extends ClickableSpan {
    UserCars                    mShowRank;
    UserCars.CarsHandler        mListener;
    
    UserCarsSpan(UserCars.CarsHandler l, UserCars showRank) {
        mListener = l;
        mShowRank = showRank;
    }
    
    @Override
    public void onClick(View widget) {
        DebugLog.logInfo(UserCars.TAG, "txt onClick");
        // Does nothing when UserCars has no adapter. The user id is read at click time; the cars are
        // asked for again.
        if (null != mShowRank.adapter)
            mShowRank.adapter.loadUserCars(mShowRank.userId);
    }
}  // end UserCarsSpan
