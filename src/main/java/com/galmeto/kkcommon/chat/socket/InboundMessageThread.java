/*
 * Runs on its own queue thread and turns each received socket text into at most one listener call.
 * Messages are dropped while the state is CLOSED. Otherwise the text is parsed as JSON and its
 * message tag is read, and an optional filter may consume the message first. The tag then picks a
 * parser type and a listener method in one switch, and unlisted tags go to onUnknown. Each message
 * is handled fully before the next is taken from the queue.
 */
package com.galmeto.kkcommon.chat.socket;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.galmeto.kkcommon.parser2.AlertInfoParser;
import com.galmeto.kkcommon.parser2.BalanceParser;
import com.galmeto.kkcommon.parser2.RoomBalanceParser;
import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.parser2.ChatMessageParser;
import com.galmeto.kkcommon.parser2.ContentParser;
import com.galmeto.kkcommon.parser2.CountInfoParser;
import com.galmeto.kkcommon.parser2.DialogParser;
import com.galmeto.kkcommon.parser2.GiftInfoParser;
import com.galmeto.kkcommon.parser2.GiftListParser;
import com.galmeto.kkcommon.parser2.GiftMessageParser;
import com.galmeto.kkcommon.parser2.GiftSendParser;
import com.galmeto.kkcommon.parser2.GiftParser;
import com.galmeto.kkcommon.parser2.MsgListParser;
import com.galmeto.kkcommon.parser2.PlainContentParser;
import com.galmeto.kkcommon.parser2.PmcParser;
import com.galmeto.kkcommon.parser2.PosterParser;
import com.galmeto.kkcommon.parser2.RedPacketParser;
import com.galmeto.kkcommon.parser2.RoomMemberParser;
import com.galmeto.kkcommon.parser2.RoomOwnerParser;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class InboundMessageThread
    extends MessageThread
{
    /**
     * Every case checks this for null, so with no listener a message is still parsed where a case
     * parses unconditionally, and its result is discarded.
     */
    MessageEvents listener;

    protected Context context;

    /**
     * Starts as CONNECTED, so messages are handled before any setState call; only CLOSED stops
     * handling.
     */
    private SocketConnection.ConnectionState state = SocketConnection.ConnectionState.CONNECTED;

    /**
     * Optional. When set, it sees each message before the switch, and returning true consumes the
     * message so that no listener method runs.
     */
    private MessageFilter filter;

    public InboundMessageThread(Context context, MultiSocketListener messageListener)
    {
        // The tag names this thread in log lines. The thread itself starts on the first enqueue,
        // not in this constructor.
        this.tag = "MessageInThread";
        this.context = context;
        this.listener = messageListener;
    }

    public void setFilter(MessageFilter param)
    {
        filter = param;
    }

    public void setState(SocketConnection.ConnectionState param)
    {
        state = param;
    }

    @Override
    protected final void handle(String json)
    {
        DebugLog.logInfo(tag, "doTask->" + json);
        // A CLOSED state drops the message after it is logged. Anything still queued keeps being
        // taken and dropped the same way.
        if (state == SocketConnection.ConnectionState.CLOSED)
            return;

        // This lowers the priority of the thread running handle, which is this message thread, not
        // the socket's thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        JSONObject obj = null;
        try
        {
            obj = new JSONObject(json);
        }
        catch (JSONException e)
        {
            DebugLog.logError(tag, "JSONObject format error:" + e.getMessage());
            e.printStackTrace();
        }

        // Text that is not valid JSON leaves obj null, so it is logged and dropped rather than
        // passed on.
        if (obj == null)
        {
            DebugLog.logError(tag, "what msg ?!! ->" + json);
            return;
        }

        int msgTag = BaseParser.parseMsgTag(obj);
        DebugLog.logInfo(tag, "msgTag->" + msgTag);
        // The filter runs after the tag is read, so it can judge a message by both its tag and its
        // body.
        if (filter != null && filter.filter(msgTag, obj))
            return;

        switch (msgTag)
        {
            // Tags 5 to 11 have no body parsed; only the number reaches onTagEvent.
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            {
                if (listener != null)
                    listener.onTagEvent(msgTag);
                break;
            }
            case 10010201:// roomInfo
            {
                RoomBalanceParser parser = new RoomBalanceParser(obj);
                parser.parse();
                if (listener != null)
                    listener.onRoomInfo(parser);
                break;
            }
            // All of these tags collapse into one onStatus call, with the tag as type and -1 as
            // value.
            case 20020101:
            case 20020103:
            case 20020104:
            case 20020105:
            case 20020106:
            case 20020107:
            case 20020109:
            case 20020110:
            case 20020111:
            case 20020114:
            case 20020115:
            case 20020118:
            case 20020130:
            case 20020131:
            case 20020133:
            case 50010202:
            {
                if (listener != null)
                    listener.onStatus(msgTag, -1);
                break;
            }
            case 10010267: // 房间信息变化 
            {
                // The same parser type serves both 10010267 and 10010268; only the listener method
                // differs.
                GiftInfoParser parser = new GiftInfoParser(obj);
                parser.parse();
                if (listener != null)
                    listener.onRoomUpdate(parser);
                break;
            }
            case 10010268: // 房间解散 
            {
                GiftInfoParser parser = new GiftInfoParser(obj);
                parser.parse();
                if (listener != null)
                    listener.onRoomClose(parser);
                break;
            }
            case 10010204:// 修改圈主
            {
                RoomOwnerParser parser = new RoomOwnerParser(obj);
                parser.parse();
                if (listener != null)
                    listener.onLegacy(parser);
                break;
            }
            case 10010300:
            {
                GiftMessageParser parser = new GiftMessageParser(obj);
                parser.parse();
                if (listener != null)
                    listener.onChat(parser);
                break;
            }
            case 10010208:// got initial menu msg
            {
                GiftSendParser parser = new GiftSendParser(obj);
                parser.parse();
                if (listener != null)
                    listener.onMenu(parser);
                // releaseJson runs only after onMenu returns, so the listener must read what it
                // needs from the parser during the call.
                parser.releaseJson();
                break;
            }
            case 50010101:// get an alert text msg
            {
                // 50010101 and 30000003 both end in onAlert; the parser type chooses which
                // overload receives them.
                MsgListParser parser = new MsgListParser(obj);
                parser.parse();
                if (listener != null)
                    listener.onAlert(parser);
                break;
            }
            case 40000001: // 直播中断
            {
                // 40000001 and 40000002 share PlainContentParser but go to different listener
                // methods.
                PlainContentParser parser = new PlainContentParser(obj);
                parser.parse();
                if (listener != null)
                    listener.onPrivateAlert(parser);
                break;
            }
            case 40000002:// get a private msg
            {
                PlainContentParser parser = new PlainContentParser(obj);
                parser.parse();
                if (listener != null)
                    listener.onPrivateMessage(parser);
                break;
            }
            case 30000001:// get an alert msg
            {
                ContentParser parser = new ContentParser(obj);
                parser.parse();
                DebugLog.logDebug("hsw",
                    "addSystem msg get " + parser.getContent() + (listener != null));
                // The alert reaches onAppMessage only when its parsed content is non-empty. Null
                // or empty content is logged and then dropped.
                if (listener != null && !TextUtils.isEmpty(parser.getContent()))
                {
                    listener.onAppMessage(parser);
                }
                break;
            }
            case 30000003:
            {
                // Here the parser is built only when a listener exists; with none, the message is
                // skipped unparsed.
                if (listener != null)
                {
                    AlertInfoParser parser = new AlertInfoParser(obj);
                    parser.parse();
                    if (listener != null)
                        listener.onAlert(parser);
                }
                break;
            }
            case 10010358:
            {
                PosterParser parser = new PosterParser(obj);
                parser.parse();
                if (listener != null)
                    listener.onPopup(parser);
                break;
            }
            case 20020112: // 活动结束 
            {
                CountInfoParser parser = new CountInfoParser(obj);
                if (listener != null)
                    listener.onActivityEnd(parser);
                break;
            }
			case 20020122: // 活动更新
			{
				CountInfoParser parser = new CountInfoParser(obj);
				if (listener != null)
					listener.onActivity(parser);
				break;
			}
            case 10010800:
            {
                RedPacketParser parser = new RedPacketParser(obj);
                parser.parse();
                if (listener != null)
                    listener.onVideoInfo(parser.getRedPacket());
                // The listener gets only the VideoInfo the parser extracts, and parser.clear runs
                // after onVideoInfo returns.
                parser.clear();
                break;
            }
            case 20020132: // 中奖通知
            {
                GiftWinMessage message = new GiftWinMessage(obj);
                message.parse();
                if (listener != null)
                    listener.onGiftWin(message);
                // After onGiftWin returns, clearTransient nulls the nickname and gift name. A
                // listener that keeps the message must copy those strings during the call.
                message.clearTransient();
                break;
            }
            case 10010266: // 新手礼物信息通知 
            {
                // parseGifts runs whether or not a listener is set. onRefresh passes no data with
                // it.
                new GiftListParser(obj).parseGifts();
                if (listener != null)
                    listener.onRefresh();
                break;
            }
            case 10010209:// 拉取公屏上的礼物、进场消息，返回消息列表
            {
                // ChatMessageParser serves 10010209, 60000001 and 60000002, but only this
                // record-list case clears the parser after the listener returns.
                ChatMessageParser parser = new ChatMessageParser(obj);
                parser.parse();
                if (listener != null)
                    listener.onGiftRecord(parser);
                parser.clear();
                break;
            }
            case 60000001:// someone entered
            {
                ChatMessageParser parser = new ChatMessageParser(obj);
                parser.parse();
                if (listener != null)
                    listener.onEntry(parser);
                break;
            }
            case 60000002://someone leaved
            {
                ChatMessageParser parser = new ChatMessageParser(obj);
                parser.parse();
                if (listener != null)
                    listener.onExit(parser);
                break;
            }
            case 10010207:// got initial gift  info
            {
                // GiftParser also receives the Context and parses regardless of the listener;
                // onNotice then carries no data.
                new GiftParser(obj, context).parse();
                if (listener != null)
                    listener.onNotice();
                break;
            }
			case 20020113:// 被收回守护，失去特权 
			{
				// 20020113 and 20020123 share RoomMemberParser and differ only in whether
				// onAwardRevoked or onAward is called.
				RoomMemberParser parser = new RoomMemberParser(obj);
				parser.parse();
				if (listener != null)
					listener.onAwardRevoked(parser);
				break;
			}
            case 20020123:// 授予了守护或者魔法猪 
			{
				RoomMemberParser parser = new RoomMemberParser(obj);
				parser.parse();
				if (listener != null)
					listener.onAward(parser);
				break;
			}
            case 21:
            {
                DialogParser parser = new DialogParser(obj);
                parser.parse();
                if (listener != null)
                    listener.onSession(parser);
                break;
            }
            case 10010238:
            {
                BalanceParser parser = new BalanceParser(obj);
                parser.parse();
                if (listener != null)
                    listener.onTask(parser);
                break;
            }
            case 10010354: // 礼物消耗
            {
                Gift gift = new Gift();
                gift.setId(obj.optInt("giftId"));
                // Builds a Gift from top-level fields using org.json defaults. A missing giftId or
                // count reads as 0, and a missing giftName or unit reads as an empty string. The
                // unit field becomes the picture.
                gift.setName(obj.optString("giftName"));
                gift.setPicture(obj.optString("unit"));
                int count = obj.optInt("count");
                if (listener != null)
                    listener.onGiftCount(gift, count);
                break;
            }
    
            case 10010265:// 更新任务进度
            {
                PmcParser parser = new PmcParser(obj);
                parser.parse();
                if (listener != null)
                    listener.onProgress(parser);
                break;
            }
    
            case 10010353:
            {
                // A missing chance reads as -1, which tells it apart from a real 0. A missing
                // leftTime reads as 0.
                int chance = obj.optInt("chance", -1);
                int leftTime = obj.optInt("leftTime");
                if (listener != null)
                    listener.onCountdown(chance, leftTime);
                break;
            }
            default: // 当前版本不缓存的消息
            {
                if (listener != null)
                {
                    // The parsed object is handed over as is, and the boolean onUnknown returns is
                    // not used here. Only when there is no listener is the tag logged as an error.
                    listener.onUnknown(msgTag, obj);
                }
                else
                {
                    DebugLog.logError(tag, "uncache msgtag->" + msgTag);
                }
                break;
            }
        }
    }

}
