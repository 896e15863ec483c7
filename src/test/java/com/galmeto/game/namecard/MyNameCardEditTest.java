package com.galmeto.game.namecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.galmeto.game.GameRestSupport;
import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.kkcommon.model.RankedItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.api.ApiServer;
import standin.api.State;

/**
 * One's own card: a new nickname and a city chosen in CitySetter reach the server and the
 * settings; a nickname the rules refuse sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyNameCardEditTest {

    private ApiServer server;
    private State.Account tom;

    @Before
    public void setUp() throws Exception {
        server = GameRestSupport.start();
        GameRestSupport.signIn("fan_tom", "tom123");
        tom = server.state().accounts.get(10004L);
    }

    private static View row(Activity screen, int child) {
        return (View) screen.findViewById(child).getParent();
    }

    @Test
    public void newNicknameAndCityAreSaved() throws Exception {
        ActivityController<MyNameCardEdit> controller = Robolectric.buildActivity(MyNameCardEdit.class).setup();
        MyNameCardEdit screen = controller.get();
        TextView nick = screen.findViewById(R.id.nick_name);
        assertEquals("Tom", nick.getText().toString());

        // the nickname row opens the dialog; saving sends the name
        row(screen, R.id.nick_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_input)).setText("Tommy");
        dialog.findViewById(R.id.positive_button).performClick();
        GameRestSupport.waitFor("nickname saved", () -> "Tommy".equals(nick.getText().toString()));
        assertEquals("Tommy", tom.nickname);
        assertEquals("Tommy", GameSettings.getInstance().getNickName());

        // the city row opens the city list; its answer is shown and saved on leaving
        row(screen, R.id.city).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CitySetter.class.getName(), pick.getComponent().getClassName());
        CitySetter cities = Robolectric.buildActivity(CitySetter.class, pick).setup().get();
        ExpandableListView list = cities.getExpandableListView();
        assertEquals(3, list.getExpandableListAdapter().getGroupCount()); // Beijing, Shanghai, Guangdong
        int guangdong = 2;
        list.expandGroup(guangdong);
        View shenzhen = list.getExpandableListAdapter().getChildView(guangdong, 1, false, null, list);
        cities.onChildClick(list, shenzhen, guangdong, 1, 1);
        assertTrue(cities.isFinishing());
        Intent chosen = shadowOf(cities).getResultIntent();
        assertEquals(302, ((RankedItem) chosen.getSerializableExtra("cityId")).getRank());

        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, chosen);
        assertEquals("Shenzhen", ((TextView) screen.findViewById(R.id.city)).getText().toString());
        screen.onBackPressed();
        GameRestSupport.waitFor("city saved", () -> tom.cityId == 302);
    }

    @Test
    public void refusedNicknamesSendNothing() throws Exception {
        MyNameCardEdit screen = Robolectric.buildActivity(MyNameCardEdit.class).setup().get();
        row(screen, R.id.nick_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.edt_input);
        View save = dialog.findViewById(R.id.positive_button);

        input.setText("  ");
        save.performClick();
        assertEquals(screen.getString(R.string.kk_name_cant_null), ShadowToast.getTextOfLatestToast());
        input.setText("Al");
        save.performClick();
        assertEquals(screen.getString(R.string.kk_nick_name_length_min_tip, 3), ShadowToast.getTextOfLatestToast());
        input.setText("Tom1234567");
        save.performClick();
        assertEquals(screen.getString(R.string.kk_name_series_number), ShadowToast.getTextOfLatestToast());

        // the unchanged name just closes the dialog
        input.setText("Tom");
        save.performClick();
        assertTrue(!dialog.isShowing());
        Thread.sleep(300);
        assertEquals("Tom", tom.nickname);
    }
}
