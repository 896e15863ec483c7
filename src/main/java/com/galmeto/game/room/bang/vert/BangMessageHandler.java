/*
 * Handles room socket messages for the bang room, layered over RoomMessageHandler. Before the base
 * class sees an app message, three configured name tags are replaced with one replacement string.
 * handleMessage handles the marquee id itself and offers every other id to the base class first.
 * Only ids the base class declines are dispatched through a fixed set of room callbacks. The
 * method returns false only when neither the base class nor this switch knows the id.
 */
package com.galmeto.game.room.bang.vert;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.game.room.parser2.FansListParser;
import com.galmeto.game.room.parser2.FlyMsgParser;
import com.galmeto.game.room.parser2.PairMsgParser;
import com.galmeto.kkcommon.parser2.SpeakLimitParser;
import com.galmeto.kkcommon.parser2.UserInfoParser;

import org.json.JSONObject;

public final class BangMessageHandler extends com.galmeto.game.room.message.RoomMessageHandler {
    public BangMessageHandler(com.galmeto.game.room.GameRoomBase r) {
        super(r);
    }

    @Override
    public final void onAppMessage(com.galmeto.kkcommon.parser2.ContentParser parser) {
        String msg = parser.getContent();
        // replaceAll treats each tag string as a regular expression and the replacement as a
        // replacement pattern, so characters such as '.', '$' or '\' in those resources are not
        // taken literally.
        msg = msg.replaceAll(this.room.getRoomString(ResourceIds.StringRes.nameTagA), this.room.getRoomString(ResourceIds.StringRes.nameReplacement));
        msg = msg.replaceAll(this.room.getRoomString(ResourceIds.StringRes.nameTagB), this.room.getRoomString(ResourceIds.StringRes.nameReplacement));
        msg = msg.replaceAll(this.room.getRoomString(ResourceIds.StringRes.nameTagC), this.room.getRoomString(ResourceIds.StringRes.nameReplacement));
        // The rewritten text is stored back before delegating, so the base class only ever sees
        // the substituted content.
        parser.setContent(msg);
        super.onAppMessage(parser);
    }

    @Override
    protected final boolean handleMessage(int messageId, JSONObject data) {
        // Starts true; only the inner default clears it.
        boolean handled = true;
        FlyMsgParser flyParser;
        switch (messageId) {
            // The marquee id is consumed here and never reaches super.handleMessage.
            case 50010102:
                flyParser = new FlyMsgParser(this.room.getRoomActivity().getApplicationContext(), data);
                flyParser.parse();
                this.room.updateMarquee(flyParser.getMsgList());
                break;
            default:
                // The base class gets first say; the ids below run only if it returns false.
                if (!super.handleMessage(messageId, data)) {
                    PairMsgParser pairParser;
                    switch (messageId) {
                        case 10010223:
                        case 10010224:
                            pairParser = new PairMsgParser(data);
                            pairParser.parse();
                            // When room is null, these branches still parse the message and report
                            // it as handled.
                            if (this.room != null) {
                                // 10010223 also passes the parsed interval to onManageAction;
                                // 10010224 goes to onUserAction without it.
                                if (messageId == 10010223) {
                                    this.room.onManageAction(pairParser.getSender(), pairParser.getReceiver(), pairParser.getContent(), pairParser.getInterval());
                                    break;
                                }
                                this.room.onUserAction(pairParser.getSender(), pairParser.getReceiver(), pairParser.getContent());
                                break;
                            }
                            break;
                        case 10010899:
                            // The "userNick" field becomes the new room title; a missing field
                            // gives optString's default.
                            String roomName = data.optString("userNick");
                            if (this.room != null) {
                                this.room.onRoomTitleChanged(roomName);
                                break;
                            }
                            break;
                        case 10010370:
                            // "total" is read as a long and passed to onRoomIdChanged; a missing
                            // field gives 0.
                            long totalUser = data.optLong("total");
                            if (this.room != null) {
                                this.room.onRoomIdChanged(totalUser);
                                break;
                            }
                            break;
                        case 10010310:
                            // A missing "actor" field sets room state 0.
                            int roomMode = data.optInt("actor", 0);
                            if (this.room != null) {
                                this.room.setRoomState(roomMode);
                                break;
                            }
                            break;
                        case 10010305:
                            SpeakLimitParser limitParser = new SpeakLimitParser(data);
                            limitParser.parse();
                            if (this.room != null) {
                                // the parsed values are read, the room callback takes none
                                limitParser.getSelf();
                                limitParser.getActor();
                                limitParser.getInterval();
                                limitParser.getMax();
                                this.room.onSetup();
                                break;
                            }
                            break;
                        case 10010307:
                            // The user info is parsed even though the room callback takes none of
                            // it.
                            UserInfoParser cancelParser = new UserInfoParser(data);
                            cancelParser.parse();
                            if (this.room != null) {
                                cancelParser.getUserId();
                                cancelParser.getNickname();
                                cancelParser.getCount();
                                cancelParser.getMoney();
                                cancelParser.getGiftId();
                                cancelParser.getGiftName();
                                cancelParser.getUnit();
                                cancelParser.getGiftCount();
                                cancelParser.getPortrait();
                                cancelParser.getRichLevel();
                                cancelParser.getPropCount();
                                this.room.onTeardown();
                            }
                            // Runs after this message whether or not room was null.
                            UserInfoParser.release();
                            break;
                        case 10010233:
                            FansListParser fansParser = new FansListParser(data);
                            fansParser.parse();
                            if (this.room != null) {
                                this.room.onPlayerEvent(fansParser);
                                break;
                            }
                            break;
                        case 10010321:
                            // Missing fields give 0 for count and action. The callback takes them
                            // in the order count, action, nick.
                            int userCount = data.optInt("count");
                            String nickName = data.optString("userNick");
                            int update = data.optInt("action");
                            if (this.room != null) {
                                this.room.onRoomStatusChanged(userCount, update, nickName);
                                break;
                            }
                            break;
                        default:
                            // The only place handled becomes false.
                            handled = false;
                            break;
                    }
                }
                break;
        }
        return handled;
    }
}
