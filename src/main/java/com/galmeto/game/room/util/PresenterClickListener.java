/*
 * Click handler that closes the given PopupPanel when any view it is attached to is tapped.
 */
package com.galmeto.game.room.util;

import android.view.View;

import com.galmeto.game.room.popup.PopupPanel;

final class PresenterClickListener implements View.OnClickListener {
    
    private final PopupPanel presenter;
    
    PresenterClickListener(PopupPanel presenter){
        this.presenter = presenter;
    }
    
    @Override
    public final void onClick(View view) {
        presenter.dismiss();
    }
}
