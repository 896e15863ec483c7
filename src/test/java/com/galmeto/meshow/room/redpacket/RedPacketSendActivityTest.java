package com.galmeto.meshow.room.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.meshow.room.UI.MeshowRoomPageTest;
import com.galmeto.meshow.room.UI.base.AbstractRoomFragment;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.api.ApiServer;

/** The red packet form of the meshow room: a packet of gifts sent through the room's socket. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketSendActivityTest {

    /** The meshow room as its page test enters it (stand-ins, sign-in, the room's pages). */
    private final MeshowRoomPageTest room = new MeshowRoomPageTest();

    @Before
    public void setUp() {
        room.setUp();
    }

    @After
    public void tearDown() {
        room.tearDown();
        RedPacketSendActivity.clearData();
    }

    private static String text(RedPacketSendActivity form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    @Test
    public void aPacketOfGiftsIsChargedAndAnnouncedToTheRoom() throws Exception {
        room.signIn(MeshowRoomPageTest.TOM);
        final AbstractRoomFragment page = room.enter(MeshowRoomPageTest.LILY, 2);
        final RedPacketSendActivity form = Robolectric
                .buildActivity(RedPacketSendActivity.class, new Intent(page.getActivity(), RedPacketSendActivity.class))
                .setup().get();
        // the form asks the room for its red packet gifts; the first one is chosen
        MeshowRoomPageTest.waitFor("the room's gifts", () -> text(form, R.id.gift_select).startsWith("Rose"));
        form.findViewById(R.id.gift_select).performClick();
        ((NumberPicker) form.findViewById(R.id.gift_picker)).setValue(2);
        form.findViewById(R.id.picker_done).performClick();
        assertEquals("Sports car(5000 coins)", text(form, R.id.gift_select));
        ((TextView) form.findViewById(R.id.send_gift_num)).setText("2");
        ((TextView) form.findViewById(R.id.send_packet_num)).setText("2");
        assertEquals("10,000 coins", text(form, R.id.total_num));
        form.findViewById(R.id.sendbtn).performClick();
        assertTrue(form.isFinishing());
        // Tom's 12000 less two sports cars, and the room tells of his packet
        MeshowRoomPageTest.waitFor("the charge", () -> ApiServer.start().state().accounts.get(MeshowRoomPageTest.TOM).money == 2000);
        MeshowRoomPageTest.waitFor("the packet in the chat",
                () -> MeshowRoomPageTest.chatRows(page).contains("Tom sent a red packet of 10000 coins"));
    }

    @Test
    public void fewerGiftsThanPacketsAreRefused() {
        ArrayList<Gift> gifts = new ArrayList<Gift>();
        Gift car = new Gift();
        car.setId(40003);
        car.setName("Sports car");
        car.setPrice(5000);
        gifts.add(car);
        RedPacketSendActivity.setGiftList(gifts);
        RedPacketSendActivity form = Robolectric.setupActivity(RedPacketSendActivity.class);
        ((TextView) form.findViewById(R.id.send_gift_num)).setText("3");
        ((TextView) form.findViewById(R.id.send_packet_num)).setText("4");
        form.findViewById(R.id.sendbtn).performClick();
        assertEquals(form.getString(R.string.kk_send_redpacket_error_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void aGiftWithoutANameIsLeftOutOfTheChoice() {
        ArrayList<Gift> gifts = new ArrayList<Gift>();
        Gift unnamed = new Gift();
        unnamed.setId(40001);
        unnamed.setPrice(100);
        gifts.add(unnamed);
        Gift car = new Gift();
        car.setId(40003);
        car.setName("Sports car");
        car.setPrice(5000);
        gifts.add(car);
        RedPacketSendActivity.setGiftList(gifts);
        RedPacketSendActivity form = Robolectric.setupActivity(RedPacketSendActivity.class);
        assertEquals("Sports car(5000 coins)", text(form, R.id.gift_select));
        ((TextView) form.findViewById(R.id.send_gift_num)).setText("2");
        ((TextView) form.findViewById(R.id.send_packet_num)).setText("2");
        assertEquals("10,000 coins", text(form, R.id.total_num));
    }
}
