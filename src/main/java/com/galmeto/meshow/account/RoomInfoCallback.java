/*
 * Login platform with type code 20 that builds its requests from the GiftShareData held in
 * roomInfo. requestUserInfo, registerUser and login each hand fields of roomInfo, or roomInfo
 * itself, to the shared HttpManager; getAppId and getAppKey return null.
 */
package com.galmeto.meshow.account;

import android.content.Context;

import com.galmeto.game.login.LoginPlatform;
import com.galmeto.game.room.giftdata.GiftShareData;
import com.galmeto.game.room.http.HttpManager;

public final class RoomInfoCallback implements LoginPlatform {

    // 房间信息
    public GiftShareData roomInfo;

    public RoomInfoCallback() {
        roomInfo = new GiftShareData();
    }

    @Override
    public void requestUserInfo(Context context) {
        // Passes title then openId, while registerUser passes openId then title.
        HttpManager.getInstance().enqueueWeChatUserInfo(
                roomInfo.getTitle(), roomInfo.getOpenId());
    }


    @Override
    public String getAppId() {
        return null;
    }

    @Override
    public void onStop() {
    }

    @Override
    public void release() {
        // Once roomInfo is nulled here, requestUserInfo and registerUser would dereference null.
        // So release must come last unless setRoomInfo supplies a new object.
        roomInfo = null;
    }

    @Override
    public void registerUser() {
        HttpManager.getInstance().enqueueLogin(
                20, roomInfo.getOpenId(), roomInfo.getTitle());
    }

    @Override
    public void login(Context context) {
        // 进行用户登录
        HttpManager.getInstance().enqueueOpenPlatformRegister(roomInfo);
    }

    @Override
    public String getAppKey() {
        return null;
    }

    @Override
    public int getPlatformType() {
        return 20;
    }

    public GiftShareData getRoomInfo() {
        return roomInfo;
    }

    public void setRoomInfo(GiftShareData roomInfo) {
        this.roomInfo = roomInfo;
    }
}
