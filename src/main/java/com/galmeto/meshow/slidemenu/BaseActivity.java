/*
 * Sets up the sliding side menu for subclasses: initSlidMenu runs the activity's onCreate, places
 * a LiveRoomMenuFragment in the menu frame and sets the menu's shadow, width, fade and touch mode.
 */
package com.galmeto.meshow.slidemenu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.galmeto.game.R;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.main.liveroom.LiveRoomMenuFragment;

public class BaseActivity extends SlidFragmentActivity {

    protected Fragment menuFragment;

    /**
     * Calls super.onCreate itself, so subclasses call this in place of super.onCreate.
     */
    public final void initSlidMenu(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBehindContentView(getLayoutInflater().inflate(R.layout.kk_menu_frame, null));
        FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
        menuFragment = new LiveRoomMenuFragment();
        t.replace(R.id.menu_frame, menuFragment);
        t.commit();

        // customize the SlidingMenu
        SlidMenu sm = this.getSlidMenu();
        sm.initMenu();
        sm.setShadowDrawable(R.drawable.kk_shadow);
        // Example: screenWidth 1080 and density 3.0 give 360 - 142 = 218, which is above 40, so
        // 218 is used; a zero input or a result of 40 or less falls back to the default width.
        int slidingMenuWidth = (int) (AppState.screenWidth / AppState.density) - (int) (426 / AppState.density);
        if (AppState.screenWidth != 0 && AppState.density != 0 && slidingMenuWidth > 40) {
            sm.setBehindWidth(slidingMenuWidth);
        } else {
            sm.useDefaultBehindWidth();
        }
        sm.setFadeDegree((float) 0.35);
        sm.setTouchMode(0);

    }
}
