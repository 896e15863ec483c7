/*
 * Takes room socket events and hands them to the AbstractRoomFragment given at construction,
 * checking that fragment for null before every use. Callbacks that already carry a parsed object
 * unpack it into fragment calls, and many skip a null argument. onUnknown passes a raw tag and
 * JSONObject to dispatch, which picks a parser by tag, parses the object and sends the result to
 * the fragment or to static methods of AbstractRoomFragment and RoomMessageHistory. Several tags
 * in dispatch match the MsgTag values that RoomMessageBuilder puts on outgoing requests. The only
 * shared state is the fragment reference and the enabled flag.
 */
package com.galmeto.meshow.room.message;

import android.text.TextUtils;

import com.galmeto.kkcommon.chat.socket.MessageEvents;
import com.galmeto.kkcommon.model.VideoInfo;
import com.galmeto.kkcommon.parser2.BalanceParser;
import com.galmeto.kkcommon.parser2.RoomBalanceParser;
import com.galmeto.kkcommon.parser2.ChatMessageParser;
import com.galmeto.kkcommon.parser2.ContentParser;
import com.galmeto.kkcommon.parser2.CountInfoParser;
import com.galmeto.kkcommon.parser2.DialogParser;
import com.galmeto.kkcommon.chat.socket.parser.RoomStatusParser;
import com.galmeto.kkcommon.parser2.FlywayMessageParser;
import com.galmeto.kkcommon.parser2.GiftInfoParser;
import com.galmeto.kkcommon.parser2.GiftMessageParser;
import com.galmeto.kkcommon.parser2.GiftSendParser;
import com.galmeto.kkcommon.chat.socket.GiftWinMessage;
import com.galmeto.kkcommon.parser2.MsgListParser;
import com.galmeto.kkcommon.parser2.PlainContentParser;
import com.galmeto.kkcommon.parser2.PmcParser;
import com.galmeto.kkcommon.parser2.PosterParser;
import com.galmeto.kkcommon.parser2.RoomMemberParser;
import com.galmeto.kkcommon.parser2.RoomOwnerParser;
import com.galmeto.kkcommon.parser2.SpeakLimitParser;
import com.galmeto.kkcommon.parser2.UserInfoParser;
import com.galmeto.kkcommon.parser2.AlertInfoParser;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.UI.base.AbstractRoomFragment;
import com.galmeto.meshow.room.model.RoomUser;
import com.galmeto.meshow.room.parser2.ClosePanelMessage;
import com.galmeto.meshow.room.parser2.CountParser;
import com.galmeto.meshow.room.parser2.GuardInfoParser;
import com.galmeto.meshow.room.parser2.NicknameChangeParser;
import com.galmeto.meshow.room.parser2.PropInfoParser;
import com.galmeto.meshow.room.parser2.RankOrderParser;
import com.galmeto.meshow.room.parser2.RedPacketDetailParser;
import com.galmeto.meshow.room.parser2.RedPacketGiftParser;
import com.galmeto.meshow.room.parser2.RedPacketListParser;
import com.galmeto.meshow.room.parser2.RedPacketMessage;
import com.galmeto.meshow.room.parser2.RedPacketRobResultParser;
import com.galmeto.meshow.room.parser2.RoomFansParser;
import com.galmeto.meshow.room.parser2.RoomInfoParser;
import com.galmeto.meshow.room.parser2.RoomMemberListParser;
import com.galmeto.meshow.room.parser2.RoomParkParser;
import com.galmeto.meshow.room.parser2.RoomPostParser;
import com.galmeto.meshow.room.parser2.RoomSeatParser;
import com.galmeto.meshow.room.parser2.RoomSongParser;
import com.galmeto.meshow.room.socket.parser.UserChatParser;
import com.galmeto.meshow.room.util.RoomDialogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomMessageHandler implements MessageEvents {
    /**
     * Log tag for the DebugLog calls in dispatch.
     */
    private static final String TAG = RoomMessageHandler.class.getSimpleName();
    /**
     * Set only by the constructor. Every callback tests it for null, so a handler built with null
     * forwards nothing, though most dispatch cases still parse their JSON.
     */
    private AbstractRoomFragment roomView;
    /**
     * Written only by setEnabled: true for 1, false for every other value.
     */
    private boolean enabled;

    public RoomMessageHandler(AbstractRoomFragment fragment) {
        this.roomView = fragment;
    }

    /**
     * Gift-send menus go to the same fragment method name, onGiftMessage, that onChat uses for
     * GiftMessageParser.
     */
    @Override
    public final void onMenu(GiftSendParser menu) {
        if (roomView != null && menu != null) {
            roomView.onGiftMessage(menu);
        }
    }

    /**
     * Unpacks the member parser into the seven arguments of onRoomMembers, in the order the
     * fragment expects.
     */
    @Override
    public final void onAward(RoomMemberParser parser) {
        if (roomView != null && parser != null) {
            roomView.onRoomMembers(parser.getMemberInfo(), parser.hasMedal(), parser.getCar(), parser.getSortIndex(),
                    parser.getUserCount(), parser.getGuestCount(), parser.getFrom());
        }
    }

    /**
     * Forwards only the member info and the user and guest counts, with no medal, car, sort index
     * or source.
     */
    @Override
    public final void onAwardRevoked(RoomMemberParser parser) {
        if (roomView != null && parser != null) {
            roomView.onRoomMemberCounts(parser.getMemberInfo(), parser.getUserCount(), parser.getGuestCount());
        }
    }


    /**
     * The fragment instance only gates the call. The left money goes to the static
     * AbstractRoomFragment.setUserId.
     */
    @Override
    public final void onTask(BalanceParser balance) {
        if (roomView != null && balance != null) {
            AbstractRoomFragment.setUserId(balance.getLeftMoney());
        }
    }

    /**
     * Same as onTask, except that the left money goes to the static setUserIdPositive instead of
     * setUserId.
     */
    @Override
    public final void onRoomInfo(RoomBalanceParser balance) {
        if (roomView != null && balance != null) {
            AbstractRoomFragment.setUserIdPositive(balance.getLeftMoney());
        }
    }

    /**
     * Owner messages are accepted and ignored.
     */
    @Override
    public final void onLegacy(RoomOwnerParser owner) {

    }

    @Override
    public final void onFinish() {
        if (roomView != null) {
            roomView.onConnectedLog();
        }
    }


    /**
     * The GiftInfoParser is passed whole to onGiftInfo.
     */
    @Override
    public final void onRoomClose(GiftInfoParser giftInfo) {
        if (roomView != null && giftInfo != null) {
            roomView.onGiftInfo(giftInfo);
        }
    }

    @Override
    public final void onProgress(PmcParser pmc) {
        if (roomView != null && pmc != null) {
            roomView.setRoomConfig(pmc.getPmc());
        }
    }

    /**
     * The parser's first and second values go, in that order, to onGuestIn. onActivityEnd sends
     * the same pair to onGuestOut.
     */
    @Override
    public final void onActivity(CountInfoParser parser) {
        if (roomView != null && parser != null) {
            roomView.onGuestIn(parser.getFirst(), parser.getSecond());
        }
    }

    @Override
    public final void onActivityEnd(CountInfoParser parser) {
        if (roomView != null && parser != null) {
            roomView.onGuestOut(parser.getFirst(), parser.getSecond());
        }
    }

    @Override
    public final void onCountdown(int time, int zero) {
        if (roomView != null) {
            roomView.onCountdown(time, zero);
        }
    }

    @Override
    public final void onChat(GiftMessageParser message) {
        if (roomView != null) {
            roomView.onGiftMessage(message);
        }
    }

    @Override
    public final void onEntry(ChatMessageParser parser) {
        if (roomView != null && parser != null) {
            roomView.onEntry(parser);
        }
    }

    @Override
    public final void onExit(ChatMessageParser parser) {
        if (roomView != null && parser != null) {
            roomView.onExit(parser);
        }
    }


    @Override
    public final void onSession(DialogParser parser) {
        if (roomView != null && parser != null) {
            roomView.onDialog(parser.getTitle(), parser.getDesc(), parser.getConfirmText(), parser.getConfirmJumpUrl());
        }
    }


    /**
     * Calls a static method on AbstractRoomFragment. The instance is used only as a null check.
     */
    @Override
    public final void onNotice() {
        if (roomView != null) {
            AbstractRoomFragment.onTabClosed();
        }
    }

    /**
     * Only the parser's presence matters: a non-null info gives onRoomUpdate(true), while
     * onRefresh always gives onRoomUpdate(false).
     */
    @Override
    public final void onRoomUpdate(GiftInfoParser info) {
        if (roomView != null && info != null) {
            roomView.onRoomUpdate(true);
        }
    }

    @Override
    public final void onRefresh() {
        if (roomView != null) {
            roomView.onRoomUpdate(false);
        }
    }


    /**
     * Tags 5 to 11 in dispatch reach the same postDelayedHandle call.
     */
    @Override
    public final void onTagEvent(int tag) {
        if (roomView != null) {
            roomView.postDelayedHandle(tag);
        }
    }

    @Override
    public final void onReady() {
    }

    /**
     * The argument order is swapped. onStatus(3, 7) calls onRoomError(7, 3), so the fragment
     * receives the reason first.
     */
    @Override
    public final void onStatus(int status, int reason) {
        if (roomView != null) {
            roomView.onRoomError(reason, status);
        }
    }


    /**
     * Unpacks the win message into seven arguments for the fragment.
     */
    @Override
    public final void onGiftWin(GiftWinMessage win) {
        if (roomView != null && win != null) {
            roomView.onGiftWin(win.getValueType(), win.getTime(), win.getGiftName(),
                    win.getTotalMoney(), win.getNickname(), win.getRichLevel(), win.getPropCount());
        }
    }

    @Override
    public final void onGiftCount(Gift gift, int count) {
        if (roomView != null) {
            roomView.onGiftCount(gift, count);
        }
    }

    /**
     * Overloaded with onAlert(MsgListParser): this one forwards the whole parser to onRoomData,
     * while the other forwards only its message to onAlert.
     */
    @Override
    public final void onAlert(AlertInfoParser data) {
        if (roomView != null) {
            roomView.onRoomData(data);
        }
    }

    @Override
    public final void onError(Exception e) {
        if (roomView != null) {
            roomView.onRoomException(e);
        }
    }


    /**
     * The app message, private message and private alert callbacks each pass only the parser's
     * content string to a fragment method of matching name.
     */
    @Override
    public final void onAppMessage(ContentParser parser) {
        if (roomView != null && parser != null) {
            roomView.onAppMessage(parser.getContent());
        }
    }

    @Override
    public final void onPrivateMessage(PlainContentParser parser) {
        if (roomView != null && parser != null) {
            roomView.onPrivateMessage(parser.getContent());
        }
    }

    @Override
    public final void onPrivateAlert(PlainContentParser parser) {
        if (roomView != null && parser != null) {
            roomView.onPrivateAlert(parser.getContent());
        }
    }

    @Override
    public final void onVideoInfo(VideoInfo videoInfo) {
        if (roomView != null && videoInfo != null) {
            roomView.onVideoInfo(videoInfo);
        }
    }

    /**
     * Poster popups are accepted and ignored.
     */
    @Override
    public final void onPopup(PosterParser parser) {

    }

    @Override
    public final void onGiftRecord(ChatMessageParser parser) {
        if (roomView != null && parser != null) {
            roomView.onGiftRecord(parser);
        }
    }

    /**
     * Only the parser's message is forwarded.
     */
    @Override
    public final void onAlert(MsgListParser parser) {
        if (roomView != null) {
            roomView.onAlert(parser.getMessage());
        }
    }

    @Override
    public final void onClear() {
    }




    /**
     * Returns whatever dispatch returns for this tag.
     */
    @Override
    public final boolean onUnknown(int tag, JSONObject jo) {
        return dispatch(tag, jo);
    }

    /**
     * Returns true for every case that ends in break, for tags 5 to 11, and for unknown tags that
     * the fragment claims. Returns false for tags 10010367, 10010366, 10010368 and 10010365, and
     * for unknown tags the fragment rejects. Cases that need the activity's application context
     * parse only when a fragment is present. The others parse first and check the fragment
     * afterwards.
     */
    private boolean dispatch(int tag, JSONObject jo) {
        switch (tag) {
            // These seven small tags carry no payload that is read. The tag value itself goes to
            // postDelayedHandle, and the method returns true at once.
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                if (roomView != null) {
                    roomView.postDelayedHandle(tag);
                }
                return true;
            // Parsing happens even without a fragment. notifyClosed and the static logUserLevel
            // run only when one is present.
            case 10010202: {
                ClosePanelMessage closePanelMessage = new ClosePanelMessage(jo);
                closePanelMessage.parse();
                if (roomView != null) {
                    closePanelMessage.notifyClosed();
                    AbstractRoomFragment.logUserLevel();
                }
                break;
            }

            // Shares its tag with buildRankRequest. The order is parsed and the case ends with
            // true.
            case 10010322:
                RankOrderParser rankOrderParser = new RankOrderParser(jo);
                rankOrderParser.parse();

                break;

            case 10010206: {
                RoomMemberListParser roomMemberListParser = new RoomMemberListParser(jo);
                roomMemberListParser.parse();
                if (roomView != null) {
                    roomView.onRoomMemberList(roomMemberListParser);
                }
                break;
            }

            // A JSONException from getString is printed and leaves str null. A missing or failed
            // "a" therefore sends no text to onRoomText.
            case 10010248:
                String str = null;
                if (jo.has("a")) {
                    try {
                        str = jo.getString("a");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (roomView != null && str != null) {
                    roomView.onRoomText(str);
                }
                break;
            // The parser is cleared after forwarding, whether or not a fragment got the info. This
            // tag makes dispatch return false.
            case 10010367: {
                GuardInfoParser guardInfoParser = new GuardInfoParser(jo);
                guardInfoParser.parse();
                if (roomView != null) {
                    roomView.onGuardInfo(guardInfoParser.getGuardInfo());
                }
                guardInfoParser.clear();
                return false;
            }

            // This parser is driven by load() rather than parse().
            case 10010233: {
                RoomInfoParser roomInfoParser = new RoomInfoParser(jo);
                roomInfoParser.load();
                if (roomView != null) {
                    roomView.onRoomInfo(roomInfoParser);
                }
                break;
            }

            // Shares its tag with buildSunshineRequest. The self, actor, interval and max values
            // go, in that order, to sendSunshineMessage.
            case 10010305: {
                SpeakLimitParser speakLimitParser = new SpeakLimitParser(jo);
                speakLimitParser.parse();
                if (roomView != null) {
                    roomView.sendSunshineMessage(speakLimitParser.getSelf(), speakLimitParser.getActor(), speakLimitParser.getInterval(), speakLimitParser.getMax());
                }
                break;
            }
            // Sender, receiver and interval go to the three-argument onChatMessage. Tag 10010224
            // below uses the two-argument form without the interval.
            case 10010223: {
                UserChatParser userChatParser = new UserChatParser(jo);
                userChatParser.parse();
                if (roomView != null) {
                    RoomMember sender = userChatParser.getSender();
                    RoomMember receiver = userChatParser.getReceiver();
                    userChatParser.getText();
                    roomView.onChatMessage(sender, receiver, userChatParser.getInterval());
                }
                break;
            }

            case 10010224: {
                UserChatParser userChatParser = new UserChatParser(jo);
                userChatParser.parse();
                if (roomView != null) {
                    RoomMember sender = userChatParser.getSender();
                    RoomMember receiver = userChatParser.getReceiver();
                    userChatParser.getText();
                    roomView.onChatMessage(sender, receiver);
                }
                break;
            }

            // The static release runs after forwarding and also runs when no fragment is present.
            case 10010307:
                UserInfoParser userInfoParser = new UserInfoParser(jo);
                userInfoParser.parse();
                if (roomView != null) {
                    roomView.onUserInfo(userInfoParser.getUserId(), userInfoParser.getNickname(), userInfoParser.getPortrait(), userInfoParser
                                    .getRichLevel(), userInfoParser.getPropCount(), userInfoParser.getCount(), userInfoParser.getMoney(),
                            userInfoParser.getGiftId(), userInfoParser.getGiftName(),
                            userInfoParser.getUnit(), userInfoParser.getGiftCount(),
                            userInfoParser.isMystery());
                }
                UserInfoParser.release();
                break;

            // Shares its tag with buildSendMessage. Any message with this tag triggers
            // onRoomRefresh, whatever the "c" field holds.
            case 10010219: {
                if (jo.has("c")) {
                    try {
                        jo.getString("c");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (roomView != null) {
                    roomView.onRoomRefresh();
                }
                break;
            }

            // Three tags share one song parser and reach the same onRoomSongs call.
            case 10010216:
            case 10010217:
            case 10010218: {
                RoomSongParser roomSongParser = new RoomSongParser(jo);
                roomSongParser.parseSongs();
                if (roomView != null) {
                    roomView.onRoomSongs(roomSongParser);
                }
                break;
            }
            case 10010239: {
                RoomSeatParser roomSeatParser = new RoomSeatParser(jo);
                roomSeatParser.parseSeats();
                if (roomView != null) {
                    roomView.onSeatsUpdate(roomSeatParser.getSeats());
                }
                break;
            }

            // The parsed park list goes to onRoomParks.
            case 50010201: {
                RoomParkParser roomParkParser = new RoomParkParser(jo);
                roomParkParser.parseParks();
                if (roomView != null) {
                    roomView.onRoomParks(roomParkParser.getParks());
                }
                break;

            }

            // The fans case returns false once parsing and forwarding are done.
            case 10010366: {
                RoomFansParser roomFansParser = new RoomFansParser(jo);
                roomFansParser.parseFans();
                if (roomView != null) {
                    roomView.onFansUpdate(roomFansParser);
                }
                return false;
            }

            // The post type and post list go to onRoomPosts, and the case returns false.
            case 10010368: {
                RoomPostParser roomPostsParser = new RoomPostParser(jo);

                roomPostsParser.parsePosts();
                if (roomView != null) {
                    roomView.onRoomPosts(roomPostsParser.getType(), roomPostsParser.getPosts());
                }
                return false;
            }
            // No field of this message is read. Its arrival alone calls sendTipMessage.
            case 20020120:
                if (roomView != null) {
                    roomView.sendTipMessage();
                }
                break;

            // The parser needs the application context from the fragment's activity, so nothing is
            // parsed when the fragment is null.
            case 50010102:
                if (roomView != null) {
                    FlywayMessageParser flywayMessageParser = new FlywayMessageParser(roomView.getRoomActivity().getApplicationContext(), jo);
                    flywayMessageParser.parse();
                    roomView.onFlywayMessages(flywayMessageParser.getMessages());
                }
                break;

            case 10010308: {
                if (roomView != null) {
                    AbstractRoomFragment.refreshRoomState();
                }
                break;
            }

            // The tag goes in the first slot of onRoomError, with -1 in the second. onStatus
            // passes its reason in that first slot.
            case 50010202:
                if (roomView != null) {
                    roomView.onRoomError(tag, -1);
                }
                break;

            // Both fields share one try. If reading noticeContent throws, noticeHref is never read
            // and stays null. For {"noticeContent":"x"}, the fragment receives showNotice("x",
            // null).
            case 10010229: {
                String noticeContent = null;
                String noticeHref = null;
                try {
                    noticeContent = jo.has("noticeContent") ? jo.getString("noticeContent") : null;
                    noticeHref = jo.has("noticeHref") ? jo.getString("noticeHref") : null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (roomView != null) {
                    roomView.showNotice(noticeContent, noticeHref);
                }
                break;
            }

            // optInt gives 0 when "actor" is missing or cannot be read as an int, so
            // setOwnerTab(0) is called in that case.
            case 10010310:
                int actor = jo.optInt("actor", 0);
                if (roomView != null) {
                    roomView.setOwnerTab(actor);
                }
                break;

            // The true flag in RedPacketMessage marks this tag. The history is sent to onRedPacket
            // first and then prepended to RoomMessageHistory.
            case 10010263:
                if (roomView != null) {
                    RedPacketMessage gifRedUserMsg = new RedPacketMessage(roomView.getRoomActivity().getApplicationContext(), jo, true);
                    gifRedUserMsg.parse();
                    roomView.onRedPacket(gifRedUserMsg.getHistory(), gifRedUserMsg.getRedPacketInfo());
                    com.galmeto.meshow.room.RoomMessageHistory.prependMessages(gifRedUserMsg.getHistory());
                }
                break;

            // Built with the false flag. The history is saved through the static saveChatHistory
            // and then appended to RoomMessageHistory, with no instance call on the fragment.
            case 10010264:
                if (roomView != null) {
                    RedPacketMessage fyAllMsg = new RedPacketMessage(roomView.getRoomActivity().getApplicationContext(), jo, false);
                    fyAllMsg.parse();
                    AbstractRoomFragment.saveChatHistory(fyAllMsg.getHistory());
                    com.galmeto.meshow.room.RoomMessageHistory.addMessages(fyAllMsg.getHistory());
                }
                break;

            // Shares its tag with buildRedPacketMessage. Each present field is copied into a
            // RoomUser setter as written: redPaperId to setName, sNickname to setAvatar,
            // sRichLevel to setGender, giveTime to setScore, moneyCount to setTime and redCount to
            // setRank. Any JSONException skips every later field and the onRedPacketUser call.
            case 10010274:
                DebugLog.logInfo(TAG, "RedPacket newGiftRed jo= " + jo);
                try {
                    RoomUser redUser = new RoomUser();
                    if (jo.has("redPaperId")) {
                        redUser.setName(jo.getString("redPaperId"));
                    }
                    if (jo.has("sUserId")) {
                        redUser.setUserId(jo.getLong("sUserId"));
                    }
                    if (jo.has("sNickname")) {
                        redUser.setAvatar(jo.getString("sNickname"));
                    }
                    // The portrait string is wrapped between a fixed prefix and the suffix "!60"
                    // before it is stored as the cover.
                    if (jo.has("sPortrait") && jo.getString("sPortrait") != null) {
                        redUser.setCover("http://res.example/img" + jo.getString("sPortrait") + "!60");
                    }
                    if (jo.has("sRichLevel")) {
                        redUser.setGender(jo.getInt("sRichLevel"));
                    }
                    // A non-empty prop list gives the sender's highest prop status. An empty one
                    // only logs.
                    if (jo.has("sPropList")) {
                        // The prop list arrives as a string holding JSON array text. Malformed
                        // text makes the JSONArray constructor throw, which falls into the catch
                        // and skips giveTime, moneyCount and redCount.
                        String propList = jo.getString("sPropList");
                        if (!TextUtils.isEmpty(propList)) {
                            redUser.setLevel(CommonUtil.getHighestStatus(new JSONArray(propList)));
                        } else {
                            DebugLog.logError(TAG, "no propList value");
                        }
                    }
                    if (jo.has("giveTime")) {
                        redUser.setScore(jo.getLong("giveTime"));
                    }
                    if (jo.has("moneyCount")) {
                        redUser.setTime(jo.getLong("moneyCount"));
                    }
                    if (jo.has("redCount")) {
                        redUser.setRank(jo.getInt("redCount"));
                    }
                    if (roomView != null) {
                        roomView.onRedPacketUser(redUser);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // Shares its tag with getRedPacketGiftListMsg. The parser is cleared after forwarding,
            // even without a fragment.
            case 10010275:
                RedPacketGiftParser redPacketGiftParser = new RedPacketGiftParser(jo);
                redPacketGiftParser.parse();
                if (roomView != null) {
                    roomView.onRedPacketGifts(redPacketGiftParser.getGifts());
                }
                redPacketGiftParser.clear();
                break;


            // The rob result is forwarded, and the parser is cleared whether or not a fragment is
            // present.
            case 10010273:
                RedPacketRobResultParser redPacketRobResultParser = new RedPacketRobResultParser(jo);
                redPacketRobResultParser.parse();
                if (roomView != null) {
                    roomView.onRedPacketRobResult(redPacketRobResultParser.getResult());
                }
                redPacketRobResultParser.clear();
                break;

            // Shares its tag with buildMod212Request. The packet list is forwarded, and the parser
            // is then always cleared.
            case 10010276:
                RedPacketListParser redPacketListParser = new RedPacketListParser(jo);
                redPacketListParser.parse();
                if (roomView != null) {
                    roomView.onRedPacketList(redPacketListParser.getReds());
                }
                redPacketListParser.clear();
                break;

            // The red users and the portrait go to onRedPacketDetail, and the parser is cleared
            // after that.
            case 10010277:
                RedPacketDetailParser parser = new RedPacketDetailParser(jo);
                parser.parse();
                if (roomView != null) {
                    roomView.onRedPacketDetail(parser.getRedUsers(), parser.getPortrait());
                }
                parser.clear();
                break;
            // The old nickname, new nickname and user id go, in that order, to onNicknameChanged.
            case 10010317:
                NicknameChangeParser nicknameParser = new NicknameChangeParser(jo);
                nicknameParser.parse();
                if (roomView != null) {
                    roomView.onNicknameChanged(nicknameParser.getOldNickname(), nicknameParser.getNewNickname(), nicknameParser.getUserId());
                }
                break;

            // Shares its tag with buildSendTipMessage. The parsed count goes to setCount.
            case 10010321:
                CountParser countParser = new CountParser(jo);
                countParser.parse();
                if (roomView != null) {
                    roomView.setCount(countParser.getCount());
                }
                break;

            case 10010314:
                PropInfoParser propInfoParser = new PropInfoParser(jo);
                propInfoParser.parse();
                if (roomView != null) {
                    roomView.onPropInfo(propInfoParser.getProp());
                }
                break;
            // The status parser's code, status and description go to onExtraInfo.
            case 10010324: {
                RoomStatusParser infoParser = new RoomStatusParser(jo);
                infoParser.parse();
                if (roomView != null) {
                    roomView.onExtraInfo(infoParser.getCode(), infoParser.getStatus(), infoParser.getDesc());
                }
                break;
            }

            // Without a "url" key nothing is forwarded. A failed read is printed and also forwards
            // nothing.
            case 10010323: {
                if (jo.has("url")) {
                    try {
                        String url = jo.getString("url");
                        if (roomView != null) {
                            roomView.onRoomString(url);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }

            // Same tag as buildUserIdsMessage. The two lists fill independently and their lengths
            // are never compared: userIds [5,6] with states [1] give two ids and one state. A bad
            // element aborts before onUserStates is called, and the case returns false either way.
            case 10010365:
                ArrayList<Long> userIds = new ArrayList<Long>();
                ArrayList<Integer> states = new ArrayList<Integer>();
                try {
                    if (jo.has("userIds")) {
                        JSONArray jaUserIds = jo.getJSONArray("userIds");
                        for (int i = 0; i < jaUserIds.length(); i++) {
                            userIds.add(jaUserIds.getLong(i));
                        }
                    }

                    if (jo.has("states")) {
                        JSONArray jaStates = jo.getJSONArray("states");
                        for (int i = 0; i < jaStates.length(); i++) {
                            states.add(jaStates.getInt(i));
                        }
                    }

                    if (roomView != null) {
                        roomView.onUserStates(userIds, states);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;

            // Returns true only when onRoomEvent accepts the tag. Otherwise the tag is logged and
            // false is returned.
            default:
                // tags not known here are offered to the room view
                if (roomView != null && roomView.onRoomEvent(tag, jo)) {
                    return true;
                }
                DebugLog.logError(TAG, "uncache functionTag->" + tag);
                return false;
        }
        // Every case that ends in break reaches this line and returns true.
        return true;
    }


    /**
     * Only 1 turns the flag on. Values such as 0, 2 or -1 all set it to false.
     */
    public final void setEnabled(int enabled) {
        if (enabled == 1) {
            this.enabled = true;
        } else {
            this.enabled = false;
        }
    }
}
