/*
 * Shows three switches for gift, screen-fly and emoticon animations, starting from the on/off
 * values held by UserSession. The checked states are set before the listeners are attached, so
 * setting them fires no listener. After that, each switch reports changes to its own listener
 * built with this activity.
 */
package com.galmeto.meshow.main.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.galmeto.game.R;
import com.galmeto.meshow.UserSession;
import com.galmeto.kkcommon.widget.SwitchButton;

public class RoomAnimationSet extends Activity{
	
	private SwitchButton giftSwitch, screenFlySwitch, emoSwitch;
	
	public void onBackClick(View view){
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_setting_room_anim);
		
		giftSwitch = (SwitchButton) findViewById(R.id.gift_set);
		screenFlySwitch = (SwitchButton) findViewById(R.id.screen_fly_set);
		emoSwitch = (SwitchButton) findViewById(R.id.emo_set);
		
		// Read once in onCreate, so the switches show the values as they were when the screen
		// opened.
		boolean gift = UserSession.getInstance().isGiftAnimationOn(), screenFly = UserSession.getInstance().isScreenFlyOn(), emo = UserSession.getInstance().isEmoAnimationOn();

        giftSwitch.setChecked(gift);
        screenFlySwitch.setChecked(screenFly);
        emoSwitch.setChecked(emo);
		
		giftSwitch.setOnCheckedChangeListener(new GiftSwitchListener(this));
        screenFlySwitch.setOnCheckedChangeListener(new ScreenFlySwitchListener(this));
        emoSwitch.setOnCheckedChangeListener(new EmoSwitchListener(this));
	}

}
