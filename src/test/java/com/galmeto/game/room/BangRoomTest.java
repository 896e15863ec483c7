package com.galmeto.game.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import com.galmeto.game.GameRestSupport;
import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.namecard.NameCard;
import com.galmeto.game.room.bang.overlay.BangRoomFragment;
import com.galmeto.game.room.gift.GiftPopup;
import com.galmeto.kkcommon.room.gift.GiftCategoryManager;

import master.flame.danmaku.ui.widget.DanmakuView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.api.ApiServer;

/**
 * The room page that the room activity shows for a room of the lists (source 1): the room's name,
 * the owner's card and her name card from it, a gift from the card's gift button and in the room, a
 * gift that the balance cannot pay for, a chat line, and a sign-in that the chat stand-in no longer
 * takes.
 */
@RunWith(RobolectricTestRunner.class)
public class BangRoomTest {

    @Test
    public void ownersCardAndAGiftFromIt() throws Exception {
        ApiServer server = GameRoomSupport.startSignedIn();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<? extends Activity> controller = GameRoomSupport.openRoom(10001, 1, 1);
        Activity room = controller.get();
        BangRoomFragment page = (BangRoomFragment) GameRoomSupport.page(8);
        TextView owner = room.findViewById(ResourceIds.IdRes.BOARD_USERNAME);
        GameRestSupport.waitFor("the owner's card", () -> "Lily".equals(owner.getText().toString())
                && GiftCategoryManager.getInstance().getCategories().size() > 0);
        // a tap on the room, once it is connected, shows the top bar with the room's name
        View bar = room.findViewById(ResourceIds.IdRes.topBar);
        GameRestSupport.waitFor("the top bar", () -> {
            GameRoomSupport.tap(room.findViewById(ResourceIds.IdRes.danmakuView));
            return bar.isShown();
        });
        // its share and leave icons show pictures of their own
        assertNotEquals(shadowOf(((ImageView) room.findViewById(ResourceIds.IdRes.moreIcon)).getDrawable()).getCreatedFromResId(),
                shadowOf(((ImageView) room.findViewById(ResourceIds.IdRes.shareButton)).getDrawable()).getCreatedFromResId());
        TextView name = room.findViewById(ResourceIds.IdRes.roomNameText);
        assertEquals(server.state().rooms.get(10001L).theme, name.getText().toString());
        // the owner's portrait opens her name card
        room.findViewById(ResourceIds.IdRes.PORTRAIT).performClick();
        Intent card = shadowOf(room).getNextStartedActivity();
        assertEquals(NameCard.class.getName(), card.getComponent().getClassName());
        assertEquals(10001L, card.getLongExtra("userId", 0));

        room.findViewById(ResourceIds.IdRes.BOARD_CLOSE).performClick();
        assertTrue(page.panel.getContent() instanceof GiftPopup);
        page.panel.getContent().getContentView().findViewById(ResourceIds.IdRes.send_button).performClick();
        GameRestSupport.waitFor("the new balance", () -> GameSettings.getInstance().getMoney() == 11990);
        assertEquals(11990, server.state().accounts.get(10004L).money);
        // the room shows the gift that the chat stand-in relays (with a card mounted: the combo strip)
        ViewGroup combo = room.findViewById(ResourceIds.IdRes.comboLayout);
        GameRestSupport.waitFor("the gift's combo", () -> combo.getChildAt(0).getVisibility() == View.VISIBLE);
        controller.pause().stop().destroy();
    }

    @Test
    public void aGiftThatTheBalanceCannotPayForAsksToTopUp() throws Exception {
        GameRoomSupport.startSignedIn("anchor_yan", "yan123");
        ActivityController<? extends Activity> controller = GameRoomSupport.openRoom(10001, 1, 1);
        Activity room = controller.get();
        BangRoomFragment page = (BangRoomFragment) GameRoomSupport.page(8);
        TextView owner = room.findViewById(ResourceIds.IdRes.BOARD_USERNAME);
        GameRestSupport.waitFor("the owner's card", () -> "Lily".equals(owner.getText().toString())
                && GiftCategoryManager.getInstance().getCategories().size() > 0);
        room.findViewById(ResourceIds.IdRes.BOARD_CLOSE).performClick();
        View gifts = page.panel.getContent().getContentView();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // a sports car (5000) with 800 coins
        View car = GameRoomSupport.withText(gifts, "Sports car");
        ((View) car.getParent()).performClick();
        gifts.findViewById(ResourceIds.IdRes.send_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(GameRoomSupport.texts(dialog.getWindow().getDecorView())
                .contains(room.getString(ResourceIds.StringRes.three_item_title)));
        assertEquals(800, GameSettings.getInstance().getMoney());
        controller.pause().stop().destroy();
    }

    @Test
    public void theCardsChatButtonSendsALineThatTheRoomShowsAsDanmaku() throws Exception {
        GameRoomSupport.startSignedIn();
        ActivityController<? extends Activity> controller = GameRoomSupport.openRoom(10001, 1, 1);
        Activity room = controller.get();
        BangRoomFragment page = (BangRoomFragment) GameRoomSupport.page(8);
        TextView owner = room.findViewById(ResourceIds.IdRes.BOARD_USERNAME);
        GameRestSupport.waitFor("the owner's card", () -> "Lily".equals(owner.getText().toString()));
        room.findViewById(ResourceIds.IdRes.BANG_ROOM_ID).performClick();
        View chat = page.panel.popupWindow.getContentView();
        // the button labelled Send: an empty line is not sent
        View send = GameRoomSupport.withText(chat, room.getString(R.string.gameroom_send));
        send.performClick();
        assertEquals(room.getString(ResourceIds.StringRes.sendTextEmpty), ShadowToast.getTextOfLatestToast());
        ((EditText) chat.findViewById(ResourceIds.IdRes.inputField)).setText("hello room");
        send.performClick();
        // the chat stand-in relays the line to the room, which shows it over the video
        // (the danmaku view stand-in keeps the items that it draws)
        java.lang.reflect.Field items = DanmakuView.class.getDeclaredField("items");
        items.setAccessible(true);
        List<?> shown = (List<?>) items.get(room.findViewById(ResourceIds.IdRes.danmakuView));
        GameRestSupport.waitFor("the line as danmaku", () -> shown.size() > 0
                && "Tom:hello room".equals(((master.flame.danmaku.b.a.c_2) shown.get(shown.size() - 1)).c.toString()));
        controller.pause().stop().destroy();
    }

    @Test
    public void aSignInThatTheRoomNoLongerTakesAsksToSignInAgain() throws Exception {
        GameRoomSupport.startSignedIn();
        GameSettings.getInstance().setToken("expired");
        ActivityController<? extends Activity> controller = GameRoomSupport.openRoom(10001, 1, 1);
        GameRestSupport.waitFor("the sign-in dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        String asks = controller.get().getString(ResourceIds.StringRes.confirmTitle);
        assertTrue(GameRoomSupport.texts(dialog.getWindow().getDecorView()).contains(asks));
        // OK signs out: the saved account is gone
        GameRoomSupport.withText(dialog.getWindow().getDecorView(), controller.get().getString(ResourceIds.StringRes.confirmButtonText)).performClick();
        String account = GameSettings.getInstance().getAccount();
        controller.pause().stop().destroy();
        assertNull(account);
    }
}
