/*
 * Callback contract for room events. Each method receives either raw values or an already-built
 * parser or RoomMember for one kind of room message.
 */
package com.galmeto.kkplugin.message;

import com.galmeto.game.room.parser2.FansListParser;
import com.galmeto.game.room.parser2.RoomMemParser;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.parser2.ChatMessageParser;
import com.galmeto.kkcommon.parser2.GiftSendParser;
import com.galmeto.kkplugin.parser2.GiftListParser;
import com.galmeto.kkplugin.parser2.PosterParser;
import com.galmeto.kkplugin.parser2.RoomOwnerParser;

import org.json.JSONObject;

/**
 * 接收房间内事件消息的监听器
 */

public interface RoomEventListener {

    /** 异常 事件 */
    public abstract void onError(Exception e);

    /**
     * The text callbacks differ only in how many strings they take: one here, two in onTextPair
     * and four in onTextQuad.
     */
    public abstract void onText(String hitText);

    public abstract void onTextPair(String hitText, String hitObject);

    public abstract void onTextB(String loadingText);

    public abstract void onTextC(String roomInfoText);

    public abstract void onTextQuad(String hitText1, String hitText2, String hitText3, String hitText4);

    /**
     * onId, onIdB, onIdC and onIdD each take a single long. Only the method called tells them
     * apart.
     */
    public abstract void onId(long sessionId);

    public abstract void onIdB(long sessionId);

    public abstract void onIdC(long l);

    public abstract void onIdD(long userId);

    public abstract void onPair(int gainExp, int userLevel);

    public abstract void onPairB(int direction, int level);

    public abstract void onPairC(int direction, int level);

    public abstract void onTriple(int userIndex, int info1, int info2);

    public abstract void onNamedCount(int userExp, String strName, int userMass);

    /**
     * This callback carries the most fields: an int index and six strings, with numeric-looking
     * values such as the user ids passed as String.
     */
    public abstract void onDetails(int enter_idx, String etype, String evar, String fromUserId, String toUserId,
                                   String telegraphTxt, String forbidTime);

    public abstract void onUserInfo(RoomMember userinfo);

    /**
     * onUserPair and onUserPairB share a signature, so the choice of method alone separates the
     * two events.
     */
    public abstract void onUserPair(RoomMember userinfo, RoomMember userinfo2);

    public abstract void onUserPairB(RoomMember userinfo, RoomMember userinfo2);

    public abstract void onGameInfo(RoomMemParser roomMemParser);

    public abstract void onGameState(FansListParser fansListParser);

    public abstract void onFans(int fans);

    /**
     * The boolean goes along with the parser, so one callback covers both states of the room owner
     * event.
     */
    public abstract void onRoomOwner(RoomOwnerParser roomOwnerParser, boolean openClose);

    /**
     * onChatMessage, onGiftB and onGift all receive a ChatMessageParser; the method called, not the
     * type, separates them.
     */
    public abstract void onChatMessage(ChatMessageParser showItemParser);

    public abstract void onGiftB(ChatMessageParser showItemParser);

    public abstract void onPoster(PosterParser posterParser);

    /**
     * Both position callbacks take a RoomMember plus ints; the extended form takes three ints
     * instead of two.
     */
    public abstract void onUserPosition(RoomMember gameUserInfo, int Pei, int KK);

    public abstract void onUserPositionExtended(RoomMember gameUserInfo, int voteTotal, int voteContender, int myVote);

    public abstract void onGiftList(GiftListParser giftList);

    public abstract void onGiftMessage(GiftSendParser packInfoParser);

    public abstract void onSessionInfo(BaseParser sessionInfoParser);

    public abstract void onGift(ChatMessageParser showItemParser);

    public abstract void onReadyL();

    public abstract void onReadyM();

    public abstract void onReadyN();

    /**
     * The only callback that returns a value. It receives the raw JSONObject together with an int
     * method code.
     */
    public abstract boolean onJsonResult(int method, JSONObject result);

}
