package com.galmeto.meshow.viewed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonInit;
import com.galmeto.kkcommon.ResourceIds;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.api.ApiServer;

/** The rooms the user last visited are listed from the server; clearing forgets them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewedActivityTest {

    private static void waitFor(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void theVisitedRoomsAreListedAndClearingForgetsThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApiServer.start().reset();
        KKCommonInit.init(app, 2);
        GameSettings.init(app);
        CommonSetting.getInstance().addUserRoomHistory(10001);
        CommonSetting.getInstance().addUserRoomHistory(10002);

        final ViewedActivity page = Robolectric.buildActivity(ViewedActivity.class).setup().get();
        final ListView list = (ListView) page.findViewById(R.id.popularity);
        waitFor("the rooms", () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.clear_data).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.viewed_no_data).getVisibility());

        page.showClearDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ResourceIds.ViewIds.dialogPositiveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.viewed_no_data).getVisibility());
        assertNull(GameSettings.getInstance().getViewedIds());
    }
}
