package com.galmeto.meshow.room;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.group.packet.UniqueRoomIQ;
import com.galmeto.kkcommon.im.group.ImConfig;
import com.galmeto.kkcommon.im.group.ImManager;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.meshow.main.myfollow.MainBSupport;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.api.ApiServer;
import standin.api.State;
import standin.xmpp.XmppServer;

/**
 * The room's group list (RoomGroups, opened with the room owner's id): it waits for the IM sign-in,
 * then lists the groups that the owner made, from the IM stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomGroupsTest {

    private static final long LILY = 10001;
    private static final long TOM = 10004;

    @After
    public void tearDown() {
        ImManager im = ImManager.getInstance();
        if (im != null && im.isLogined()) {
            im.logout();
        }
    }

    @Test
    public void groupsOfTheRoomOwnerShowOnceTheImSignInIsDone() throws Exception {
        MainBSupport.start();
        XmppServer.start();
        State state = ApiServer.start().state();

        // the owner makes a group on a client of her own
        ConnectionConfiguration config = new ConnectionConfiguration(ImConfig.getHost());
        config.setSASLAuthenticationEnabled(false);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        config.setSendPresence(false);
        XMPPConnection lily = new XMPPConnection(config);
        lily.connect();
        lily.login(String.valueOf(LILY), "lily123", "other");
        UniqueRoomIQ create = new UniqueRoomIQ();
        create.setName("Night owls");
        create.setDesc("late talk");
        create.setPortrait("");
        PacketCollector created = lily.createPacketCollector(new PacketIDFilter(create.getPacketID()));
        lily.sendPacket(create);
        created.nextResult(10000);
        lily.disconnect();

        // Tom, in Lily's room, opens its groups before his IM sign-in is done: a spinner, no list
        State.Account tom = state.accounts.get(TOM);
        String token = state.newToken(tom);
        GameSettings.getInstance().setLoginCredential(CommonUtil.encodeCredentials(tom.name, tom.password));
        GameSettings.getInstance().setUserId(TOM);
        GameSettings.getInstance().setToken(token);
        ImManager im = ImManager.getInstance();
        if (im.isLogined()) {
            im.logout();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomGroups.class).putExtra("userid", LILY);
        RoomGroups groups = Robolectric.buildActivity(RoomGroups.class, intent).setup().get();
        ListView list = groups.listView;
        assertEquals(0, list.getAdapter().getCount());

        im.login(String.valueOf(TOM), token);
        MainBSupport.waitFor("the owner's groups", () -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Night owls", ((TextView) row.findViewById(ResourceIds.ViewIds.groupName)).getText().toString());
    }
}
