package com.galmeto.meshow.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.main.myfollow.MainBSupport;
import com.galmeto.meshow.room.http.HttpManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * A user's cars (UserCars, opened with the user's id): each car with its price and the time left,
 * from the API stand-in, after a failed answer's retry text; without a sign-in only the log-in text shows;
 * a sign-in that the server no longer takes says so, and its OK closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCarsTest {

    private ActivityController<UserCars> screen;

    private UserCars open(long userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCars.class);
        intent.putExtra("userId", userId);
        screen = Robolectric.buildActivity(UserCars.class, intent).setup();
        return screen.get();
    }

    /** The dialog that the screen shows: other screens that hear the same answer may show theirs too. */
    private static Dialog shownDialogOf(UserCars cars) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (((android.content.ContextWrapper) dialog.getContext()).getBaseContext() == cars && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    @After
    public void close() {
        screen.pause().stop().destroy();
        // the next case starts signed out
        CommonSetting.getInstance().logout();
    }

    @Test
    public void theUsersCarsShowWithTheirTimeLeft() throws Exception {
        MainBSupport.start();
        MainBSupport.signIn("fan_tom", "tom123");
        // no such user: the server's failure shows the retry text, and the next request is answered
        UserCars cars = open(99999);
        assertEquals("My cars", ((TextView) cars.findViewById(R.id.title_text)).getText().toString());
        TextView said = (TextView) cars.findViewById(R.id.empty_text);
        MainBSupport.waitFor("the failure", () -> said.getText().toString().startsWith(cars.getString(R.string.meshowroomb_load_failed)));
        cars.adapter.loadUserCars(10004);
        MainBSupport.waitFor("the cars", () -> cars.getListView().getVisibility() == View.VISIBLE);
        assertEquals(2, cars.adapter.getCount());
        View first = cars.adapter.getView(0, null, cars.getListView());
        assertEquals("Red roadster", ((TextView) first.findViewById(R.id.car_name)).getText().toString());
        assertEquals("Price: 8000 coins", ((TextView) first.findViewById(R.id.car_price)).getText().toString());
        assertEquals("30 days left", ((TextView) first.findViewById(R.id.car_time)).getText().toString());
        View second = cars.adapter.getView(1, null, cars.getListView());
        assertEquals("Never expires", ((TextView) second.findViewById(R.id.car_time)).getText().toString());
    }

    @Test
    public void withoutASignInOnlyTheLogInTextShows() {
        MainBSupport.start();
        UserCars cars = open(10004);
        assertEquals("Log in to see your cars", ((TextView) cars.findViewById(R.id.empty_text)).getText().toString());
        assertEquals(View.GONE, cars.getListView().getVisibility());
    }

    @Test
    public void aSignInTheServerNoLongerTakesSaysSoAndClosesTheScreen() throws Exception {
        MainBSupport.start();
        MainBSupport.signIn("fan_tom", "tom123");
        UserCars cars = open(10004);
        MainBSupport.waitFor("the cars", () -> cars.getListView().getVisibility() == View.VISIBLE);
        // a follow from a room's member card, sent while the cars show, with a token the server no longer takes
        AppState.getInstance().setToken("expired");
        HttpManager.getInstance().updateUserName(10001, "kktv.Room.Card");
        MainBSupport.waitFor("the expired sign-in dialog", () -> shownDialogOf(cars) != null);
        Dialog dialog = shownDialogOf(cars);
        assertEquals("Your login has expired, please log in again",
                ((TextView) dialog.findViewById(R.id.kkroom_dialog_message)).getText().toString());
        dialog.findViewById(R.id.kkroom_dialog_negative_button).performClick();
        assertTrue(cars.isFinishing());
    }
}
