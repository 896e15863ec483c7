package com.galmeto.game.room;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.galmeto.game.GameRestSupport;
import com.galmeto.game.room.bang.overlay.BangRoomFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalkScratchTest {
    static void p(String s) { System.out.println("WALK " + s); }
    @Test
    public void walk() throws Exception {
        GameRoomSupport.startSignedIn();
        ActivityController<? extends Activity> controller = GameRoomSupport.openRoom(10001, 1, 1);
        Activity room = controller.get();
        BangRoomFragment page = (BangRoomFragment) GameRoomSupport.page(8);
        GameRestSupport.waitFor("owner", () -> "Lily".equals(((android.widget.TextView) room.findViewById(ResourceIds.IdRes.BOARD_USERNAME)).getText().toString()));
        p("connected=" + page.connected);
        room.findViewById(ResourceIds.IdRes.BANG_ROOM_ID).performClick();
        p("panel=" + page.panel.getContent());
        if (page.panel.getContent() != null) {
            View v = page.panel.popupWindow.getContentView();
            ((EditText) v.findViewById(ResourceIds.IdRes.inputField)).setText("hello room");
            v.findViewById(ResourceIds.IdRes.clearButton).performClick();
            for (int i = 0; i < 100; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
            p("toast=" + ShadowToast.getTextOfLatestToast());
            java.lang.reflect.Field f = master.flame.danmaku.ui.widget.DanmakuView.class.getDeclaredField("items");
            f.setAccessible(true);
            for (Object o : (java.util.List) f.get(room.findViewById(R.id.gamerest_danmaku_view))) p("danmaku " + ((master.flame.danmaku.b.a.c_2) o).c);
            p("panelShowing=" + page.panel.isShowing());
        }
        // tap the screen: top bar
        GameRoomSupport.tap(page.getView());
        p("topbar=" + room.findViewById(R.id.gamerest_bang_top_bar).getVisibility());
        p("texts=" + GameRoomSupport.texts(room.findViewById(R.id.gamerest_bang_top_bar)));
        room.findViewById(ResourceIds.IdRes.shareButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        p("share started=" + shadowOf(room).getNextStartedActivity() + " dialog=" + ShadowDialog.getLatestDialog() + " panel=" + page.panel.getContent());
        room.findViewById(ResourceIds.IdRes.moreIcon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        p("more started=" + shadowOf(room).getNextStartedActivity() + " dialog=" + ShadowDialog.getLatestDialog() + " panel=" + page.panel.getContent());
        room.findViewById(ResourceIds.IdRes.soundButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
        p("left");
    }
}
