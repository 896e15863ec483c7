/*
 * Click listener on the inflated loading view; only when bound with MSG_SHOW_ERRORVIEW does a tap
 * pause playback through the room presenter.
 */
package com.galmeto.game.room;

import android.view.View;

final class LoadingRetryListener implements View.OnClickListener
{
    final BaseLoadingController loading;
    final int actionCode;

    LoadingRetryListener(BaseLoadingController loading,int code)
    { 
    	this.loading = loading; 
    	this.actionCode = code;
    }

    public final void onClick(View v)
    {
        if (actionCode == BaseLoadingController.MSG_SHOW_ERRORVIEW)
        {
            loading.room.getPresenter().pausePlayback();
            
        }
    }
}
