package com.galmeto.meshow.room.poplayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.family.ActivityFamily;
import com.galmeto.meshow.main.myfollow.MainBSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The prompts that pages show in a PopLayoutHelper layer: a visitor who asks to join a family gets
 * the log-in prompt, whose cancel closes it and whose confirm closes it and opens the log-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PopLayoutPromptsTest {

    @Test
    public void aVisitorAskingToJoinAFamilyIsPromptedToLogIn() throws Exception {
        MainBSupport.start();
        GameSettings.getInstance().setLoginCredential(null);
        ActivityFamily page = Robolectric.buildActivity(ActivityFamily.class).setup().get();

        page.findViewById(R.id.opreation_bt).performClick();
        Dialog layer = ShadowDialog.getLatestDialog();
        assertTrue(layer.isShowing());
        layer.findViewById(R.id.chain_confirm_negative).performClick();
        assertFalse(layer.isShowing());
        assertNull(shadowOf(page).getNextStartedActivity());

        page.findViewById(R.id.opreation_bt).performClick();
        assertTrue(layer.isShowing());
        layer.findViewById(R.id.chain_confirm_positive).performClick();
        assertFalse(layer.isShowing());
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(UserLogin.class.getName(), login.getComponent().getClassName());
    }
}
