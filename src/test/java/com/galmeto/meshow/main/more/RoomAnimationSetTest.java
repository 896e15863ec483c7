package com.galmeto.meshow.main.more;

import static org.junit.Assert.assertEquals;

import android.widget.CompoundButton;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.meshow.main.myfollow.MainBSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The room-animation page: each switch is kept as set, apart from the others. */
@RunWith(RobolectricTestRunner.class)
public class RoomAnimationSetTest {

    @Test
    public void eachSwitchIsKept() throws Exception {
        MainBSupport.start();
        GameSettings settings = GameSettings.getInstance();
        boolean gift = settings.isGiftAnimationOn();
        boolean fly = settings.isScreenFlyOn();
        boolean emo = settings.isEmoAnimationOn();
        RoomAnimationSet page = Robolectric.buildActivity(RoomAnimationSet.class).setup().get();
        assertEquals(gift, ((CompoundButton) page.findViewById(R.id.gift_set)).isChecked());

        // a tap slides the switch; it turns when the slide ends
        page.findViewById(R.id.gift_set).performClick();
        page.findViewById(R.id.emo_set).performClick();
        MainBSupport.waitFor("the switches", () -> settings.isGiftAnimationOn() != gift && settings.isEmoAnimationOn() != emo);
        page.findViewById(R.id.emo_set).performClick();
        MainBSupport.waitFor("the emoticon switch back", () -> settings.isEmoAnimationOn() == emo);

        RoomAnimationSet again = Robolectric.buildActivity(RoomAnimationSet.class).setup().get();
        assertEquals(!gift, ((CompoundButton) again.findViewById(R.id.gift_set)).isChecked());
        assertEquals(fly, ((CompoundButton) again.findViewById(R.id.screen_fly_set)).isChecked());
        assertEquals(emo, ((CompoundButton) again.findViewById(R.id.emo_set)).isChecked());
        assertEquals(!gift, settings.isShowGiftAnimation());
    }
}
