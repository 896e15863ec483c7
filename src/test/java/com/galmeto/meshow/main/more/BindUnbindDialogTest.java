package com.galmeto.meshow.main.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.galmeto.game.R;
import com.galmeto.meshow.fillmoney.PayTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The phone unbind of the account binding page: its dialog (kk_layout_dialog, which KkDialog
 * shows) asks for the phone number and takes OK only with eleven digits.
 */
@RunWith(RobolectricTestRunner.class)
public class BindUnbindDialogTest {

    @Before
    public void setUp() throws Exception {
        PayTestSupport.start();
        PayTestSupport.signIn("fan_tom", "tom123");
    }

    @After
    public void tearDown() {
        PayTestSupport.closeAll();
    }

    @Test
    public void phoneUnbindTakesOkOnlyWithElevenDigits() {
        BindActivity bind = PayTestSupport.open(BindActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BindActivity.class));
        bind.showUnbindDialog(-4);
        assertTrue(bind.dialog.isShowing());
        EditText phone = (EditText) bind.dialog.findViewById(R.id.phone_edit);
        View ok = bind.dialog.findViewById(R.id.dialog_button_ok);
        assertEquals(View.VISIBLE, phone.getVisibility());
        assertFalse(ok.isEnabled());
        phone.setText("1380013800");
        assertFalse(ok.isEnabled());
        phone.setText("13800138000");
        assertTrue(ok.isEnabled());
    }
}
