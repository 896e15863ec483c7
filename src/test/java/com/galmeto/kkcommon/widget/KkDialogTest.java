package com.galmeto.kkcommon.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import com.galmeto.game.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KkDialogTest {

    @Test
    public void buttonsShowForTheTextsSetAndClicksReachTheListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> clicks = new ArrayList<Integer>();
        DialogInterface.OnClickListener listener = (dialog, which) -> clicks.add(which);

        // a positive button alone keeps the button row
        KkDialog.Builder single = new KkDialog.Builder(activity);
        single.setMessage("Saved").setPositiveButton("OK", listener);
        KkDialog dialog = single.show();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.kkroom_dialog_button_layout).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.kkroom_dialog_negative_button).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.kkroom_dialog_title).getVisibility());
        dialog.findViewById(R.id.kkroom_dialog_positive_button).performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));
        assertFalse(dialog.isShowing());

        // no button texts: no button row; the check box state outlives the dialog
        KkDialog.KkDialogBuilder plain = new KkDialog.KkDialogBuilder(activity);
        plain.setTitle("Note").setCheckBox(true, "Do not ask again");
        KkDialog second = plain.show();
        assertEquals(View.GONE, second.findViewById(R.id.kkroom_dialog_button_layout).getVisibility());
        ((CheckBox) second.findViewById(R.id.kkroom_dialog_check_box)).setChecked(true);
        second.cancel();
        assertTrue(plain.isCheckBoxChecked());
        assertFalse(plain.isShowing());
    }
}
