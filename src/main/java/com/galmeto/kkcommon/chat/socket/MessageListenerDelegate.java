/*
 * Passes every MessageEvents call straight to a target listener and returns whatever it returns,
 * adding no logic of its own. Every method except onError is final, so a subclass can change only
 * error handling, while every other event always reaches the target.
 */
package com.galmeto.kkcommon.chat.socket;

import com.galmeto.kkcommon.parser2.AlertInfoParser;
import com.galmeto.kkcommon.parser2.BalanceParser;
import com.galmeto.kkcommon.parser2.RoomBalanceParser;
import com.galmeto.kkcommon.parser2.ChatMessageParser;
import com.galmeto.kkcommon.parser2.ContentParser;
import com.galmeto.kkcommon.parser2.CountInfoParser;
import com.galmeto.kkcommon.parser2.DialogParser;
import com.galmeto.kkcommon.parser2.GiftInfoParser;
import com.galmeto.kkcommon.parser2.GiftMessageParser;
import com.galmeto.kkcommon.parser2.GiftSendParser;
import com.galmeto.kkcommon.parser2.MsgListParser;
import com.galmeto.kkcommon.parser2.PlainContentParser;
import com.galmeto.kkcommon.parser2.PmcParser;
import com.galmeto.kkcommon.parser2.PosterParser;
import com.galmeto.kkcommon.parser2.RoomMemberParser;
import com.galmeto.kkcommon.parser2.RoomOwnerParser;
import com.galmeto.kkcommon.model.VideoInfo;
import com.galmeto.kkcommon.room.gift.Gift;

import org.json.JSONObject;

public class MessageListenerDelegate
    implements MessageEvents
{
    /**
     * Public and reassignable, so the destination can be swapped after construction. It must be
     * non-null whenever an event arrives, since no method checks it.
     */
    public MessageEvents target;
    
    public MessageListenerDelegate(MessageEvents listener)
    {
        // The listener is stored exactly as given, with no null check.
        target = listener;
    }

    @Override
    public final void onReady()
    {
        target.onReady();
    }

    @Override
    public final void onFinish()
    {
        target.onFinish();
    }

    /**
     * The only overridable method: a subclass may inspect or swallow the exception, and can call
     * super.onError to still forward it.
     */
    @Override
    public void onError(Exception e)
    {
        target.onError(e);
    }

    @Override
    public final void onNotice()
    {
        target.onNotice();
    }

    @Override
    public final void onTagEvent(int tag)
    {
        target.onTagEvent(tag);

    }

    @Override
    public final void onStatus(int type, int value)
    {
        // InboundMessageThread passes the message tag as type with -1 as value.
        // OutboundMessageThread passes 101 as type with the unsent message's tag as value.
        target.onStatus(type, value);
    }

    /**
     * There are two onAlert overloads, and the parser type alone decides which one the target
     * receives.
     */
    @Override
    public final void onAlert(AlertInfoParser parser)
    {
        target.onAlert(parser);

    }

    @Override
    public final void onActivity(CountInfoParser parser)
    {
        target.onActivity(parser);
    }

    @Override
    public final void onAlert(MsgListParser parser)
    {
        target.onAlert(parser);

    }

    @Override
    public final void onPopup(PosterParser parser)
    {
        target.onPopup(parser);
    }

    @Override
    public final void onEntry(ChatMessageParser parser)
    {
        // onEntry, onExit and onGiftRecord all carry a ChatMessageParser; only the one passed to
        // onGiftRecord is cleared by InboundMessageThread after the call returns.
        target.onEntry(parser);
    }

    @Override
    public final void onTask(BalanceParser parser)
    {
        target.onTask(parser);
    }

    @Override
    public final void onGiftCount(Gift gift, int count)
    {
        // count is the message's raw count field, or 0 when it is absent.
        target.onGiftCount(gift, count);
    }

    @Override
    public final void onProgress(PmcParser parser)
    {
        target.onProgress(parser);
    }

    @Override
    public final void onChat(GiftMessageParser parser)
    {
        target.onChat(parser);
    }

    @Override
    public final void onRoomInfo(RoomBalanceParser parser)
    {
        target.onRoomInfo(parser);
    }

    @Override
    public final void onAward(RoomMemberParser parser)
    {
        target.onAward(parser);
    }

    @Override
    @Deprecated
    public final void onLegacy(RoomOwnerParser parser)
    {
        // Still forwarded; InboundMessageThread raises it for tag 10010204.
        target.onLegacy(parser);
    }

    @Override
    public final void onMenu(GiftSendParser parser)
    {
        target.onMenu(parser);
    }

    @Override
    public final void onSession(DialogParser parser)
    {
        target.onSession(parser);
    }

    @Override
    public final void onRoomUpdate(GiftInfoParser parser)
    {
        target.onRoomUpdate(parser);
    }

    @Override
    public final void onAppMessage(ContentParser parser)
    {
        target.onAppMessage(parser);
    }

    @Override
    public final void onPrivateMessage(PlainContentParser parser)
    {
        target.onPrivateMessage(parser);
    }

    @Override
    public final void onGiftWin(GiftWinMessage parser)
    {
        // The message object is shared with InboundMessageThread, which nulls its nickname and
        // gift name once this call returns.
        target.onGiftWin(parser);

    }

    @Override
    public final void onVideoInfo(VideoInfo videoInfo)
    {
        // Receives the VideoInfo taken out of a RedPacketParser, not the parser itself.
        target.onVideoInfo(videoInfo);
    }

    @Override
    public final void onExit(ChatMessageParser parser)
    {
        target.onExit(parser);
    }

    @Override
    public final void onAwardRevoked(RoomMemberParser parser)
    {
        target.onAwardRevoked(parser);
    }

    @Override
    public final void onCountdown(int chance, int leftTime)
    {
        // chance is -1 when the message lacked that field.
        target.onCountdown(chance, leftTime);
    }

    @Override
    public final boolean onUnknown(int tag, JSONObject json)
    {
        // The target's boolean is returned unchanged.
        return target.onUnknown(tag, json);
    }

    @Override
    public final void onGiftRecord(ChatMessageParser parser)
    {
        target.onGiftRecord(parser);
    }

    @Override
    public final void onRefresh()
    {
        target.onRefresh();
    }

    @Override
    public final void onActivityEnd(CountInfoParser parser)
    {
        target.onActivityEnd(parser);
    }

    @Override
    public final void onRoomClose(GiftInfoParser parser)
    {
        target.onRoomClose(parser);
    }

    @Override
    public final void onPrivateAlert(PlainContentParser parser)
    {
        target.onPrivateAlert(parser);
    }

    @Override
    public final void onClear()
    {
        target.onClear();
    }

}
