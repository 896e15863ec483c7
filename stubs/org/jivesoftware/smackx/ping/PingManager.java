/*
 * Stand-in for Smack's XMPP ping manager (XEP-0199; absent from the served Smack 3.2.1): not Smack.
 * getInstanceFor(connection) makes the connection answer the server's pings (an IQ get holding
 * <ping xmlns='urn:xmpp:ping'/>) with an IQ result, so the server keeps the connection; the
 * connection's own keep-alive (Smack 3.2.1's) goes on as before.
 */
package org.jivesoftware.smackx.ping;

import java.util.Map;
import java.util.WeakHashMap;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

public class PingManager {

    private static final Map<Connection, PingManager> managers = new WeakHashMap<Connection, PingManager>();

    static {
        ProviderManager.getInstance().addIQProvider("ping", "urn:xmpp:ping", new IQProvider() {
            @Override
            public IQ parseIQ(XmlPullParser parser) {
                return new Ping();
            }
        });
    }

    private PingManager(final Connection connection) {
        connection.addPacketListener(new PacketListener() {
            @Override
            public void processPacket(Packet packet) {
                IQ ping = (IQ) packet;
                if (ping.getType() == IQ.Type.GET) {
                    connection.sendPacket(IQ.createResultIQ(ping));
                }
            }
        }, new PacketTypeFilter(Ping.class));
    }

    public static PingManager getInstanceFor(Connection connection) {
        synchronized (managers) {
            PingManager manager = managers.get(connection);
            if (manager == null) {
                manager = new PingManager(connection);
                managers.put(connection, manager);
            }
            return manager;
        }
    }

    private static final class Ping extends IQ {
        @Override
        public String getChildElementXML() {
            return "<ping xmlns='urn:xmpp:ping'/>";
        }
    }
}
