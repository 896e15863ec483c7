/*
 * Turns a group chat message body, a run of sibling XML elements, into a ChatMessage subclass.
 * parseGroupMessage wraps the body in a msg root and runs a SAX pass in which MessageXmlHandler
 * flattens the elements into a name-to-text map. It picks the subclass from msgtype (21 hands off
 * to parseSubMessage, which checks msgtype2), sets the id and sort time, and lets the message read
 * the rest of the map through parseBody. The static jid helpers build user, full and room
 * addresses from numeric ids and ImConfig.
 */
package com.galmeto.kkcommon.im.group;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.group.message.ActorMessage;
import com.galmeto.kkcommon.group.message.AudioMessage;
import com.galmeto.kkcommon.group.message.ChatMessage;
import com.galmeto.kkcommon.group.message.FaceMessage;
import com.galmeto.kkcommon.group.message.ImageMessage;
import com.galmeto.kkcommon.group.message.SystemMessage;
import com.galmeto.kkcommon.group.message.TextMessage;
import com.galmeto.kkcommon.util.DebugLog;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @description 解析群聊消息
 **/
public class GroupMessageParser {

    private static final String TAG = GroupMessageParser.class.getSimpleName();

    public static ChatMessage parseGroupMessage(Context context, String messageStr) {
        DebugLog.logVerbose(TAG, "parseGroupMessage:" + messageStr);
        ChatMessage message = null;
        // The body has no single root of its own; for example,
        // <msgtype>22</msgtype><msgid>a1</msgid> only parses as a document once wrapped.
        messageStr = "<msg>" + messageStr + "</msg>";
        try {
            // Namespace-aware, so that every SAX parser fills in the localName the handler keys on.
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XMLReader xmlReader = factory.newSAXParser().
                    getXMLReader();
            MessageXmlHandler handler = new MessageXmlHandler();
            xmlReader.setContentHandler(handler);
            xmlReader.parse(new InputSource(new StringReader(messageStr)));
            Map<String, String> values = handler.getValues();
            String msgType = values.get("msgtype");
            // A missing or non-numeric msgtype leaves 0, which matches no case, so no message is
            // built and null is returned.
            int msgTypeValue = 0;
            if (!TextUtils.isEmpty(msgType)) {
                try {
                    msgTypeValue = Integer.parseInt(msgType);
                } catch (NumberFormatException ne) {
                    ne.printStackTrace();
                }
            }
            switch (msgTypeValue) {
                case 10:
                    message = new SystemMessage();
                    break;
                case 21:
                    message = parseSubMessage(context, values, messageStr);
                    break;
                case 22:
                    message = new ImageMessage();
                    break;
                case 23:
                    message = new AudioMessage();
                    break;
                case 24:
                    message = new FaceMessage(context);
                    break;
                case 25:
                    message = new ActorMessage();
                    break;
            }
            if (message != null) {
                message.setMsgId(values.get("msgid"));
                // A timestamp that is not a valid long is skipped, leaving the message's default
                // sort time.
                if (null != values.get("timestamp")) {
                    try {
                        message.setSortTime(Long.parseLong(values.get("timestamp")));
                    } catch (NumberFormatException ne) {
                        ne.printStackTrace();
                    }
                }
                // parseBody receives the whole flat map, including msgtype and msgid, so each
                // subclass reads its own keys.
                message.parseBody(values);
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // null for unknown types and for XML that fails to parse, because the exceptions above are
        // only printed.
        return message;
    }

    /**
     * Handles msgtype 21: the result starts as a TextMessage, becomes a FaceMessage when msgtype2
     * is 24, and for any other numeric msgtype2 stays a TextMessage with the whole wrapped XML
     * stored as extra.
     */
    private static ChatMessage parseSubMessage(Context context, Map<String, String> values, String messageStr) {
        ChatMessage message = new TextMessage();
        String msgType2 = values.get("msgtype2");
        int msgTypeValue2 = -1;
        if (!TextUtils.isEmpty(msgType2)) {
            try {
                msgTypeValue2 = Integer.parseInt(msgType2);
            } catch (NumberFormatException ne) {
                ne.printStackTrace();
            }
        }
        switch (msgTypeValue2) {
            case 24:
                message = new FaceMessage(context);
                break;
            default:
                // For example, msgtype2 30 gives a TextMessage whose extra is the full
                // <msg>...</msg> string, while a missing or non-numeric msgtype2 stays -1 and
                // gives a plain TextMessage.
                if (msgTypeValue2 != -1) {
                    DebugLog.logVerbose(TAG, "new msg type:" + msgTypeValue2);
                    ((TextMessage) message).setExtra(messageStr);
                }
                break;
        }
        return message;
    }

    /**
     * Room address; for example, groupId 1001 gives 1001@muc. followed by ImConfig.host.
     */
    public static String mucJid(long groupId) {
        StringBuilder builder = new StringBuilder();
        return builder.append(groupId).append("@muc.").append(ImConfig.host).toString();
    }

    public static String userJid(long userId) {
        StringBuilder builder = new StringBuilder();
        return builder.append(userId).append("@").append(ImConfig.host).toString();

    }

    /**
     * Like userJid but followed by a slash and ImConfig.resource.
     */
    public static String fullJid(long userId) {
        StringBuilder builder = new StringBuilder();
        return builder.append(userId).append("@").append(ImConfig.host).append("/").append(ImConfig.resource).toString();
    }

    /**
     * Flat collector with one shared text buffer, reset at each non-root start tag and stored
     * under the element's localName at its end tag. A repeated name keeps the last value. With
     * nested elements the outer one gets only the text collected since the inner start:
     * <a>x<b>y</b>z</a> maps b to y and a to yz.
     */
    private static final class MessageXmlHandler extends DefaultHandler {

        private StringBuilder text;
        private Map<String, String> values;

        private MessageXmlHandler() {
            values = new HashMap<String, String>();
            text = new StringBuilder();
        }

        final Map<String, String> getValues() {
            return values;
        }

        @Override
        public final void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
            DebugLog.logInfo(TAG, "startElement:" + uri + "," + localName + "," + name);
            // Text between elements is added to the previous buffer but dropped when this reset
            // runs at the next start tag.
            if (!"msg".equals(localName)) {
                text = new StringBuilder();
            }
        }

        @Override
        public final void characters(char[] ch, int start, int length) throws SAXException {
            String str = new String(ch, start, length);
            text.append(str);
            DebugLog.logInfo(TAG, "value:" + text);
        }

        @Override
        public final void endElement(String uri, String localName, String name) throws SAXException {
            DebugLog.logInfo(TAG, "endElement:" + uri + "," + localName + "," + name);
            // The root's end tag is skipped, so text after the last element is never stored.
            if (!"msg".equals(localName)) {
                String value = text.toString();
                values.put(localName, value);
            }
        }
    }

}
