package com.galmeto.game.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.GameRestSupport;
import com.galmeto.game.GameSettings;
import com.galmeto.game.room.bang.vert.RoomMemberHlist;
import com.galmeto.game.room.bang.vert.VertMemberGrid;
import com.galmeto.game.room.bang.vert.VertRoomFragment;
import com.galmeto.kkcommon.config.ChatRoomConfig;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.popup.PopupContent;
import com.galmeto.kkcommon.room.RoomFragmentRegistry;
import com.galmeto.kkcommon.room.gift.GiftCategoryManager;
import com.galmeto.kkcommon.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.api.ApiServer;

/**
 * A game room as the room activity shows it for a vertical room (source 10, screen type 2): the
 * room's owner from the chat stand-in, its members, a chat line and a gift from the gift panel.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRoomTest {

    @Test
    public void enteringShowsTheRoomItsMembersAndChat() throws Exception {
        ApiServer server = GameRoomSupport.startSignedIn();
        ActivityController<? extends Activity> controller = GameRoomSupport.openRoom(10001, 10, 2);
        Activity room = controller.get();
        VertRoomFragment page = (VertRoomFragment) GameRoomSupport.page(4);
        GameRestSupport.waitFor("the room's owner", () -> page.liveInfo != null);
        assertEquals("Lily", page.liveInfo.getNickname());
        assertTrue(server.state().rooms.get(10001L).members.contains(10004L));

        // the member strip, and after it the item that opens the whole list
        RoomMemberHlist strip = room.findViewById(ResourceIds.IdRes.member_list);
        GameRestSupport.waitFor("the member strip", () -> strip.getAdapter().getCount() == 2);
        assertEquals("Tom", ((RoomMember) strip.getAdapter().getItem(0)).getNickname());
        GameRoomSupport.tap(strip.getChildAt(1));
        GameRestSupport.waitFor("the member list", () -> page.panel.getContent() instanceof VertMemberGrid);
        ListView members = page.panel.getContent().getContentView().findViewById(ResourceIds.IdRes.member_list_view);
        GameRestSupport.waitFor("the members", () -> members.getAdapter().getCount() == 2);
        assertEquals("Tom", ((RoomMember) members.getAdapter().getItem(0)).getNickname());
        page.panel.dismiss();

        // the owner's card: Tom follows her, so its button unfollows her
        room.findViewById(ResourceIds.IdRes.infoArea).performClick();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.IdRes.btn_follow).performClick();
        GameRestSupport.waitFor("the unfollow", () -> !server.state().accounts.get(10004L).follows.contains(10001L));
        ShadowDialog.getLatestDialog().dismiss();
        // and the info view offers to follow her again
        View follow = room.findViewById(ResourceIds.IdRes.followButton);
        GameRestSupport.waitFor("the follow button", () -> follow.getVisibility() == View.VISIBLE);
        // which follows her, and goes
        follow.performClick();
        GameRestSupport.waitFor("the follow", () -> server.state().accounts.get(10004L).follows.contains(10001L));
        GameRestSupport.waitFor("the follow button gone", () -> follow.getVisibility() == View.GONE);

        EditText input = room.findViewById(ResourceIds.IdRes.input_edit);
        input.setText("hello room");
        room.findViewById(ResourceIds.IdRes.send_button).performClick();
        ListView chat = room.findViewById(ResourceIds.IdRes.chat_list);
        GameRestSupport.waitFor("the chat line", () -> chat.getAdapter().getCount() > 0);
        assertEquals("Tom:hello room", chat.getAdapter().getItem(chat.getAdapter().getCount() - 1).toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void aMemberWhoseRightsChangeStaysInTheStrip() throws Exception {
        GameRoomSupport.startSignedIn();
        ActivityController<? extends Activity> controller = GameRoomSupport.openRoom(10001, 10, 2);
        RoomMemberHlist strip = controller.get().findViewById(ResourceIds.IdRes.member_list);
        GameRestSupport.waitFor("the member strip", () -> strip.getAdapter().getCount() == 2);

        // Tom, made an admin, takes his place again in the strip
        RoomMember tom = new RoomMember(10004, "Tom");
        tom.admin = true;
        strip.updateMember(tom, 0);
        GameRestSupport.waitFor("Tom as an admin", () -> strip.getAdapter().getItem(0) != null
                && ((RoomMember) strip.getAdapter().getItem(0)).admin);
        assertEquals(2, strip.getAdapter().getCount());
        controller.pause().stop().destroy();
    }

    @Test
    public void aClosedCardTakesNoLaterFollowResult() throws Exception {
        ApiServer server = GameRoomSupport.startSignedIn();
        ActivityController<? extends Activity> controller = GameRoomSupport.openRoom(10001, 10, 2);
        Activity room = controller.get();
        VertRoomFragment page = (VertRoomFragment) GameRoomSupport.page(4);
        GameRestSupport.waitFor("the room's owner", () -> page.liveInfo != null);

        // the owner's card: Tom unfollows her and closes the card
        room.findViewById(ResourceIds.IdRes.infoArea).performClick();
        Dialog closed = ShadowDialog.getLatestDialog();
        closed.findViewById(ResourceIds.IdRes.btn_follow).performClick();
        Button unfollowed = closed.findViewById(ResourceIds.IdRes.btn_follow);
        GameRestSupport.waitFor("the unfollow", () -> !server.state().accounts.get(10004L).follows.contains(10001L)
                && room.getString(ResourceIds.StringRes.follow).contentEquals(unfollowed.getText()));
        closed.findViewById(ResourceIds.IdRes.close).performClick();
        // her card again: Tom follows her from it
        room.findViewById(ResourceIds.IdRes.infoArea).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        card.findViewById(ResourceIds.IdRes.btn_follow).performClick();
        Button follow = card.findViewById(ResourceIds.IdRes.btn_follow);
        GameRestSupport.waitFor("the follow", () -> room.getString(ResourceIds.StringRes.followed)
                .contentEquals(follow.getText()));
        // the closed card heard nothing of it: its button is as it was left
        assertEquals(room.getString(ResourceIds.StringRes.follow),
                ((Button) closed.findViewById(ResourceIds.IdRes.btn_follow)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void giftFromTheGiftPanelTakesItsPriceFromTheBalance() throws Exception {
        ApiServer server = GameRoomSupport.startSignedIn();
        ActivityController<? extends Activity> controller = GameRoomSupport.openRoom(10001, 10, 2);
        Activity room = controller.get();
        VertRoomFragment page = (VertRoomFragment) GameRoomSupport.page(4);
        GameRestSupport.waitFor("the gift list", () -> page.liveInfo != null
                && GiftCategoryManager.getInstance().getCategories().size() > 0);
        assertEquals(12000, GameSettings.getInstance().getMoney());

        room.findViewById(ResourceIds.IdRes.gift_button).performClick();
        // the pop's target is the owner by her id, already among the room's users
        assertFalse(page.userList.contains(new RoomMember(0, "Lily")));
        PopupContent gifts = page.panel.getContent();
        gifts.getContentView().findViewById(ResourceIds.IdRes.giftSend).performClick();
        // the first gift, a rose at 10
        GameRestSupport.waitFor("the new balance", () -> GameSettings.getInstance().getMoney() == 11990);
        assertEquals(11990, server.state().accounts.get(10004L).money);
        TextView balance = gifts.getContentView().findViewById(ResourceIds.IdRes.giftBalance);
        GameRestSupport.waitFor("the balance shown",
                () -> balance.getText().toString().startsWith(CommonUtil.formatNumber(11990)));
        controller.pause().stop().destroy();
    }

    @Test
    public void theTopBarHighlightsTheStoredDecodeMode() throws Exception {
        GameRoomSupport.startSignedIn();
        GameSettings.getInstance().setKeyVideoDecode(2);
        TopBar bar = openTopBar();
        assertEquals(bar.selected, bar.tab(ResourceIds.IdRes.tab_hard_decode));
        assertEquals(bar.normal, bar.tab(ResourceIds.IdRes.tab_soft_decode));
        bar.controller.pause().stop().destroy();
    }

    @Test
    public void eachLevelTabChoosesItsOwnLevel() throws Exception {
        GameRoomSupport.startSignedIn();
        TopBar bar = openTopBar();
        // stored soft decoding and level 7 (the defaults) are the highlighted tabs
        assertEquals(bar.selected, bar.tab(ResourceIds.IdRes.tab_soft_decode));
        assertEquals(bar.normal, bar.tab(ResourceIds.IdRes.tab_hard_decode));
        assertEquals(bar.selected, bar.tab(ResourceIds.IdRes.tab_level_7));

        bar.choose(ResourceIds.IdRes.tab_level_10);
        assertEquals(10, GameSettings.getInstance().getModePlay());
        assertEquals(bar.selected, bar.tab(ResourceIds.IdRes.tab_level_10));
        assertEquals(bar.normal, bar.tab(ResourceIds.IdRes.tab_level_7));

        bar.choose(ResourceIds.IdRes.tab_level_7);
        assertEquals(7, GameSettings.getInstance().getModePlay());
        assertEquals(bar.selected, bar.tab(ResourceIds.IdRes.tab_level_7));
        assertEquals(bar.normal, bar.tab(ResourceIds.IdRes.tab_level_10));
        bar.controller.pause().stop().destroy();
    }

    /** A room of source 1 in chat mode 1, whose game room page has the top bar and its tab panel. */
    private static TopBar openTopBar() throws Exception {
        ChatRoomConfig.setChatMode(1);
        TopBar bar = new TopBar();
        bar.controller = GameRoomSupport.openRoom(10001, 1, 1);
        bar.page = (GameRoomFragment) RoomFragmentRegistry.getInstance().get(2);
        bar.selected = bar.controller.get().getResources().getColor(ResourceIds.Colors.tab_text_selected);
        bar.normal = bar.controller.get().getResources().getColor(ResourceIds.Colors.tab_text_normal);
        return bar;
    }

    private static final class TopBar {
        ActivityController<? extends Activity> controller;
        GameRoomFragment page;
        int selected;
        int normal;

        /** The text colour of a tab of the bar's panel. */
        int tab(int id) {
            return ((TextView) page.getView().findViewById(id)).getCurrentTextColor();
        }

        /** Opens the panel from the menu button and taps a tab. */
        void choose(int id) {
            page.getView().findViewById(ResourceIds.IdRes.menu).performClick();
            page.getView().findViewById(id).performClick();
        }
    }
}
