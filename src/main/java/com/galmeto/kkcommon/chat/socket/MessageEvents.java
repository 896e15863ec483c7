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

/**
 * IM服务器下行节点数据监听器
 */
public interface MessageEvents
{

    /**
     * 成功连接事件 
     */
    void onReady();

    /**
     * 成功关闭连接 
     */
    void onFinish();

    /**
     * 发生异常 
     */
    void onError(Exception e);

    /**
     * 礼物信息解析完成后通知 
     */
    void onNotice();

    /**
     * 按消息号通知
     * @param tag
     */
    void onTagEvent(int tag);

    /**
     * 状态通知 
     * @param type
     * @param value
     */
    void onStatus(int type, int value);

    /**
     * 捷报广播 
     */
    void onAlert(AlertInfoParser parser);

    /**
     * 活动更新 
     * @param parser
     */
    void onActivity(CountInfoParser parser);

    /**
     * 滚动公告 
     * @param parser
     */
    void onAlert(MsgListParser parser);

    /**
     * 红包活动开奖通知 
     * @param parser
     */
    void onPopup(PosterParser parser);

    /**
     * 聊天人员进场 
     * @param parser
     */
    void onEntry(ChatMessageParser parser);

    /**
     * 更新当前用户财产，返回其中的任务通知 
     * @param parser
     */
    void onTask(BalanceParser parser);

    /**
     * 刷新本地礼物数量 
     * @param gift
     * @param value
     */
    void onGiftCount(Gift gift, int value);

    /**
     * 更新（新手礼包或pmc）任务进度 
     * @param parser
     */
    void onProgress(PmcParser parser);

    /**
     * 公屏消息 
     * @param parser
     */
    void onChat(GiftMessageParser parser);

    /**
     * 更新房间信息 
     * @param parser
     */
    void onRoomInfo(RoomBalanceParser parser);

    /**
     * 后台主动赋予守护/魔法猪/幸运铺权限 
     * @param parser
     */
    void onAward(RoomMemberParser parser);

    /**
     * 兼容旧流程，通知房主变化，需要退出、重新进入房间 
     * @param parser
     */
    @Deprecated
    void onLegacy(RoomOwnerParser parser);

    /**
     * 进场成功，一般携带回初始数据 
     * @param parser
     */
    void onMenu(GiftSendParser parser);

    /**
     * 房间会话消息 
     * @param parser
     */
    void onSession(DialogParser parser);

    /**
     * 房间主题、公告变化 
     * @param parser
     */
    void onRoomUpdate(GiftInfoParser parser);

    /**
     * 系统消息，弹框、三个角落等 
     * @param parser
     */
    void onAppMessage(ContentParser parser);

    /**
     * 私信通知 
     * @param parser
     */
    void onPrivateMessage(PlainContentParser parser);

    /**
     * 中奖通知 
     * @param parser
     */
    void onGiftWin(GiftWinMessage parser);

    /**
     * 视频流信息 
     * @param videoInfo
     */
    void onVideoInfo(VideoInfo videoInfo);

    /**
     * 解散房间 
     * @param parser
     */
    void onRoomClose(GiftInfoParser parser);

    /**
     * 离场 
     * @param parser
     */
    void onExit(ChatMessageParser parser);

    /**
     * 收回守护/魔法猪/幸运铺权限 
     * @param parser
     */
    void onAwardRevoked(RoomMemberParser parser);

    /**
     * 中奖倒计时 
     * @param chance
     * @param leftTime
     */
    void onCountdown(int chance, int leftTime);

    /**
     * 未单独处理的消息 
     * @param tag
     * @param object
     */
    boolean onUnknown(int tag, JSONObject object);

    /**
     *刷新聊天记录 
     * @param parser
     */
    void onGiftRecord(ChatMessageParser parser);

    /**
     * 新手礼物、装备销售礼包信息刷新 
     */
    void onRefresh();

    /**
     * 活动结束 
     * @param parser
     */
    void onActivityEnd(CountInfoParser parser);

    /**
     * 直播中断 
     * @param parser
     */
    void onPrivateAlert(PlainContentParser parser);

    /**
     * MessageListenerDelegate forwards it unchanged, but none of the tags dispatched in
     * InboundMessageThread reach it.
     */
    void onClear();
}
