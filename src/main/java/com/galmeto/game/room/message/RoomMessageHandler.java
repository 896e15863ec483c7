/*
 * Receives socket message callbacks and forwards each one to the room it was built with, usually
 * after pulling fields out of the parser. Every forwarding callback first checks that room is
 * non-null, so a handler without a room drops those messages. Types with no typed callback arrive
 * through onUnknown, which hands them to handleMessage. handleMessage and onAppMessage are the
 * only overridable entry points, so subclasses extend behaviour there.
 */
package com.galmeto.game.room.message;

import com.galmeto.game.room.GameRoomBase;
import com.galmeto.game.room.parser2.GiftFlyParser;
import com.galmeto.game.room.parser2.RoomMemParser;
import com.galmeto.kkcommon.chat.socket.GiftWinMessage;
import com.galmeto.kkcommon.chat.socket.MessageEvents;
import com.galmeto.kkcommon.parser2.AlertInfoParser;
import com.galmeto.kkcommon.parser2.BalanceParser;
import com.galmeto.kkcommon.parser2.RoomBalanceParser;
import com.galmeto.kkcommon.parser2.ChatMessageParser;
import com.galmeto.kkcommon.parser2.ContentParser;
import com.galmeto.kkcommon.parser2.CountInfoParser;
import com.galmeto.kkcommon.parser2.DialogParser;
import com.galmeto.kkcommon.parser2.FlywayMessageParser;
import com.galmeto.kkcommon.parser2.GiftInfoParser;
import com.galmeto.kkcommon.parser2.GiftMessageParser;
import com.galmeto.kkcommon.parser2.GiftSendParser;
import com.galmeto.kkcommon.parser2.MsgListParser;
import com.galmeto.kkcommon.parser2.PlainContentParser;
import com.galmeto.kkcommon.parser2.PmcParser;
import com.galmeto.kkcommon.parser2.PosterParser;
import com.galmeto.kkcommon.parser2.RoomMemberParser;
import com.galmeto.kkcommon.parser2.RoomOwnerParser;
import com.galmeto.kkcommon.chat.socket.parser.RoomStatusParser;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.model.VideoInfo;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.util.DebugLog;

import org.json.JSONObject;

public class RoomMessageHandler implements MessageEvents {
    private final String tag = RoomMessageHandler.class.getSimpleName();
    /**
     * Read once from GameSettings when the handler is built; as a copied long it does not follow
     * later changes to that setting.
     */
    protected long startTime;
    /**
     * Can be null; each forwarding callback checks it before use, which turns those callbacks into
     * no-ops.
     */
    protected GameRoomBase room;

    public RoomMessageHandler(GameRoomBase room) {
        this.room = room;
        this.startTime = com.galmeto.game.GameSettings.getInstance().getStartTime();
    }

    @Override
    public final void onNotice() {
        if (this.room != null) {
            this.room.onRoomHide();
        }
    }

    @Override
    public final void onTagEvent(int code) {
        // The code is only logged; nothing reaches the room.
        DebugLog.logVerbose(this.tag, ">>onGiftSendLimited : " + code);
    }

    @Override
    public final void onStatus(int texturewidth, int height) {
        if (this.room != null) {
            this.room.onError(texturewidth, height);
        }
    }

    @Override
    public final void onAlert(AlertInfoParser msg) {
        if (this.room != null) {
            // All seven alert fields are forwarded in one call, in this order: error code, title,
            // description, confirm text, confirm jump, cancel text, cancel jump.
            this.room.onForceExit(msg.getErrCode(), msg.getTitle(), msg.getDesc(), msg.getConfirmText(), msg.getConfirmJump(), msg.getCancelText(), msg.getCancelJump());
        }
    }

    @Override
    public final void onActivity(CountInfoParser parser) {
        if (this.room != null) {
            this.room.onMemberCountChanged(parser.getFirst(), parser.getSecond());
        }
    }

    /**
     * Overload of onAlert for message lists; only the message text is forwarded.
     */
    @Override
    public final void onAlert(MsgListParser parser) {
        if (this.room != null) {
            this.room.onRoomInfoChanged(parser.getMessage());
        }
    }

    @Override
    public final void onPopup(PosterParser parser) {
        if (this.room != null) {
            this.room.onProfileLiveThumbUpdated(parser.getPoster1280(), parser.getPoster272());
        }
    }

    /**
     * onEntry, onExit and onGiftRecord all forward the whole ChatMessageParser, to
     * onSignalCleared, onSignalReset and onSignalEvent respectively.
     */
    @Override
    public final void onEntry(ChatMessageParser parser) {
        if (this.room != null) {
            this.room.onSignalCleared(parser);
        }
    }

    @Override
    public final void onTask(BalanceParser parser) {
        if (this.room != null) {
            this.room.setRoomIfValid(parser.getLeftMoney());
        }
    }

    @Override
    public final void onProgress(PmcParser parser) {
        DebugLog.logVerbose(this.tag, ">>onRoomConfig ");
    }

    @Override
    public final void onChat(GiftMessageParser parser) {
        if (this.room != null) {
            this.room.onStreamEvent(parser);
        }
    }

    @Override
    public final void onRoomInfo(RoomBalanceParser info) {
        if (this.room != null) {
            // The balance goes to the static GameRoomBase.setCurrentRoom, so this handler's room
            // only gates the call and is not passed itself.
            GameRoomBase.setCurrentRoom(info.getLeftMoney());
        }
    }

    @Override
    public final void onAward(RoomMemberParser parser) {
        if (this.room != null) {
            RoomMember member = parser.getMemberInfo();
            // Unlike onAwardRevoked, this also forwards the member's sort index.
            this.room.onUserUpdate(member, parser.getSortIndex(), parser.getUserCount(), parser.getGuestCount());
        }
    }

    /**
     * Room-owner messages are accepted and discarded; no room method is called.
     */
    @Override
    public final void onLegacy(RoomOwnerParser parser) {
    }

    @Override
    public final void onMenu(GiftSendParser parser) {
        if (this.room != null) {
            this.room.onPacketEvent(parser);
        }
    }

    @Override
    public final void onSession(DialogParser parser) {
        if (this.room != null) {
            this.room.onRoomTipsDialog(parser.getTitle(), parser.getDesc(), parser.getConfirmText(), parser.getConfirmJumpUrl());
        }
    }

    @Override
    public final void onRoomUpdate(GiftInfoParser parser) {
        if (this.room != null) {
            this.room.onRoomMessage(parser.getGiftId(), parser.getQuantity(), parser.getUnit(), parser.getGiftName());
        }
    }

    /**
     * Not final, unlike the other callbacks, so a subclass can change how content messages reach
     * the room.
     */
    @Override
    public void onAppMessage(ContentParser info) {
        if (this.room != null) {
            this.room.onContentReceived(info);
        }
    }

    @Override
    public final void onPrivateMessage(PlainContentParser parser) {
        if (this.room != null) {
            this.room.showRoomMessage(parser.getContent());
        }
    }

    @Override
    public final void onGiftWin(GiftWinMessage message) {
        if (this.room != null) {
            this.room.onGiftWin(message);
        }
    }

    @Override
    public final void onVideoInfo(VideoInfo msg) {
        if (this.room != null) {
            this.room.onRoomDataReceived(msg);
        }
    }

    @Override
    public final void onGiftCount(Gift giftItem, int count) {
        if (this.room != null) {
            // The gift and count are ignored; a non-null room only gates the static onRoomClose
            // call.
            GameRoomBase.onRoomClose();
        }
    }

    @Override
    public final void onError(Exception e) {
        if (this.room != null) {
            this.room.onRoomException(e);
        }
    }

    /** Handles message types not covered by the typed callbacks; returns whether the type was recognised. */
    protected boolean handleMessage(int dat, JSONObject object) {
        // Logs the whole JSON first, so object must not be null or toString throws before any case
        // runs.
        DebugLog.logVerbose(this.tag, "hand : " + object.toString());
        // result stays true for each listed case even when room is null and nothing is forwarded;
        // only the default branch reports false.
        boolean result = true;
        switch (dat) {
            // Recognised but ignored: returns true without any work.
            case 10010202:
                break;
            case 10010206:
                RoomMemParser parser = new RoomMemParser(object);
                parser.parse();
                if (this.room != null) {
                    this.room.onDeviceEvent(parser);
                }
                // reset is called only after onDeviceEvent returns, so the room sees the parsed
                // state during that call.
                parser.reset();
                break;
            case 10010309:
                // Parsed, but the result is not passed to the room.
                new GiftFlyParser(object).parse();
                break;
            case 10010324:
                RoomStatusParser statusParser = new RoomStatusParser(object);
                statusParser.parse();
                if (this.room != null) {
                    this.room.onRoomStatusChanged(statusParser.getCode(), statusParser.getStatus(), statusParser.getDesc());
                }
                break;
            case 50010102:
                // The null check comes before parsing here because the parser needs the room
                // activity's application context.
                if (this.room != null) {
                    FlywayMessageParser fmparser = new FlywayMessageParser(this.room.getRoomActivity().getApplicationContext(), object);
                    fmparser.parse();
                    this.room.updateMarquee(fmparser.getMessages());
                }
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    public final void onReady() {
        if (this.room != null) {
            this.room.onSocketConnectStart();
        }
    }

    @Override
    public final void onCountdown(int total, int rest) {
        if (this.room != null) {
            // total and rest are ignored; a non-null room only gates the static onRoomLeave call.
            GameRoomBase.onRoomLeave();
        }
    }

    @Override
    public final void onActivityEnd(CountInfoParser parser) {
        if (this.room != null) {
            // Same parser type as onActivity, but the pair goes to onRoomPosChanged instead of
            // onMemberCountChanged.
            this.room.onRoomPosChanged(parser.getFirst(), parser.getSecond());
        }
    }

    @Override
    public final void onExit(ChatMessageParser parser) {
        if (this.room != null) {
            this.room.onSignalReset(parser);
        }
    }

    @Override
    public final void onAwardRevoked(RoomMemberParser parser) {
        if (this.room != null) {
            // Unlike onAward, no sort index is forwarded, only member info and the two counts.
            this.room.onUserEnter(parser.getMemberInfo(), parser.getUserCount(), parser.getGuestCount());
        }
    }

    @Override
    public final void onRoomClose(GiftInfoParser giftInfoParser) {
        if (this.room != null) {
            // The gift info is ignored; a non-null room only gates the static onRoomEmpty call.
            GameRoomBase.onRoomEmpty();
        }
    }

    @Override
    public final void onPrivateAlert(PlainContentParser parser) {
        if (this.room != null) {
            this.room.showRoomError(parser.getContent());
        }
    }

    @Override
    public final boolean onUnknown(int id, JSONObject data) {
        // The id and JSON go straight to handleMessage, and its recognised-or-not result is
        // returned to the caller unchanged.
        return handleMessage(id, data);
    }

    @Override
    public final void onFinish() {
        DebugLog.logVerbose(this.tag, ">>onConnected");
        if (this.room != null) {
            this.room.onConnected();
        }
    }

    @Override
    public final void onGiftRecord(ChatMessageParser chatMessageParser) {
        if (this.room != null) {
            this.room.onSignalEvent(chatMessageParser);
        }
    }

    @Override
    public final void onRefresh() {
        if (this.room != null) {
            this.room.onRoomResume();
        }
    }

    /**
     * Clearing does no work and does not notify the room.
     */
    @Override
    public final void onClear() {
    }
}
