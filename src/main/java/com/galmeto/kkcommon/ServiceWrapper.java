/*
 * Gives callers typed accessors over the CommonSetting singleton, which is read once in the
 * constructor and held in service. Most getters forward to one CommonSetting getter and, when
 * service is null, return a fixed fallback: -1 for most numbers, 0 for getLevel and getVipLevel,
 * null for strings, false for most flags, and true for isMuted and isBanned. Most setters pass
 * their argument to one CommonSetting setter and do nothing when there is no instance. Several
 * wrapper methods reach the same CommonSetting call, so writing through one method changes what
 * another reads; the comments below trace those links.
 */
package com.galmeto.kkcommon;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.model.KeyValue;
import com.galmeto.kkcommon.model.LevelInfo;
import com.galmeto.kkcommon.model.Photo;
import com.galmeto.kkcommon.model.Playlist;

import java.util.List;

/**
 * 封装对CommonSetting类的访问
 */
public class ServiceWrapper {

    private static final String TAG = ServiceWrapper.class.getSimpleName();
    protected Context context = null;
    /**
     * Nothing in this class reassigns it, so a wrapper created while CommonSetting.getInstance()
     * returned null keeps answering with fallbacks unless a subclass sets the field.
     */
    protected CommonSetting service;

    public ServiceWrapper() {
        service = CommonSetting.getInstance();

    }

    public final int getUserId() {
        // The long profile user id is narrowed to int, which keeps only its low 32 bits, so
        // 5000000000 would come back as 705032704; getStartTime reads the same value as a long.
        return service != null ? (int) service.getProfileUserId() : -1;
    }

    public final int getUserType() {
        return service != null ? service.getProfileIpCity() : -1;
    }

    public void setUserType(int userType) {
        if (service != null) {
            // setLevel also calls setIpCityId, so these two setters overwrite each other, while
            // getUserType and getLevel read through different calls.
            service.setIpCityId(userType);
        }
    }

    public String getNickname() {
        return service != null ? service.getProfileNickName() : null;
    }

    /**
     * The lock is per wrapper instance: it orders calls made through this object only, not calls
     * through another ServiceWrapper or calls made directly on CommonSetting.
     */
    public final synchronized void setNickname(String nickname) {
        if (service != null) {
            // setChannelName also calls setNickName.
            service.setNickName(nickname);
        }
    }

    public final String getAvatarUrl() {
        return service != null ? service.getProfileAvatar() : null;
    }

    public final synchronized void setAvatarUrl(String avatarUrl) {
        // setErrorText also calls setAvatarUrl.
        if (service != null) {
            service.setAvatarUrl(avatarUrl);
        }
    }

    public final String getToken() {
        // getStatusText calls the same getSessionToken, and isLoggedIn tests whether that token is
        // empty.
        return service != null ? service.getSessionToken() : null;
    }

    public final void setToken(String token) {
        if (service != null) {
            service.setSessionToken(token);
        }
    }

    public final int getRoomId() {
        return service != null ? service.getProfileLevelB() : -1;
    }

    public final void setRoomName(String roomName) {
        if (service != null) {
            // getChannelName, not getRoomName, is the getter that calls getRoomTheme; getRoomName
            // calls getProfileCityName instead.
            service.setRoomTheme(roomName);
        }
    }

    public final String getRoomName() {
        return service != null ? service.getProfileCityName() : null;
    }

    public final int getLevel() {
        // The fallback here is 0, not the -1 used by most numeric getters; getVipLevel falls back
        // to 0 as well.
        return service != null ? service.getProfileRichStart() : 0;
    }

    public final synchronized void setLevel(int level) {
        if (service != null) {
            service.setIpCityId(level);
        }
    }

    public final int getCoins() {
        return service != null ? service.getProfileLevelC() : -1;
    }

    public final int getDiamonds() {
        return service != null ? service.getProfileRichLevel() : -1;
    }

    public final int getVipLevel() {
        return service != null ? service.getProfileRichCurrent() : 0;
    }

    public final synchronized void setVipLevel(int vipLevel) {
        if (service != null) {
            // setErrorCode also calls setCityIdValue, and getErrorCode reads getProfileCityId.
            service.setCityIdValue(vipLevel);
        }
    }

    public final boolean isMuted() {
        // With no CommonSetting this returns true, as isBanned does, while the other boolean
        // getters fall back to false.
        return service != null ? service.isLoginNeeded() : true;
    }

    public final boolean isBanned() {
        return service != null ? service.isSessionEmpty() : true;
    }

    public final int getServerTime() {
        return service != null ? service.getFillMoneyCount() : -1;
    }

    public void setServerTime(long serverTime) {
        if (service != null) {
            // The cast keeps only the low 32 bits, so any value above 2147483647 changes:
            // 3000000000L is stored as -1294967296.
            service.setFirstFillMoney((int) serverTime);
        }
    }

    public final List<KeyValue> getUserList() {
        // Returns null, not an empty list, when there is no CommonSetting.
        return service != null ? service.getFillMoneyList() : null;
    }

    public final synchronized void setUserList(List<KeyValue> userlist) {
        if (service != null) {
            service.setFillMoneyList(userlist);
        }
    }

    public final boolean isFollowing() {
        // isFollowing calls isMusicPlaying, while setFollowing calls setGuestMode; isMirrored is
        // the getter that calls isGuestMode.
        return service != null ? service.isMusicPlaying() : false;
    }

    public final synchronized void setFollowing(boolean following) {
        if (service != null) {
            service.setGuestMode(following);
        }
    }

    public final boolean isPlaying() {
        return service != null ? service.isRoomAnimScreenfly() : false;
    }

    public final synchronized void setPlaying(boolean playing) {
        if (service != null) {
            // setUpdateRequired also calls setHasNew, and isUpdateRequired is the getter that
            // calls hasNew().
            service.setHasNew(playing);
        }
    }

    public final boolean isAnimEmo() {
        return service != null ? service.isAnimEmo() : false;
    }

    public final void setAnimEmo(boolean animEmo) {
        if (service != null) {
            service.setAnimEmo(animEmo);
        }
    }

    public final boolean isLive() {
        return service != null ? service.isNotifyState() : false;
    }

    public final synchronized void setLive(boolean live) {
        if (service != null) {
            service.setRunFlag(live);
        }
    }

    public final boolean isConnected() {
        return service != null ? service.isNotifyTimeSwitch() : false;
    }

    public final synchronized void setConnected(boolean connected) {
        if (service != null) {
            // isHardwareAccelerated is the getter that calls needSetPassword().
            service.setNeedSetPassword(connected);
        }
    }

    /**
     * As its callers read it (UserLogin.onResume, the rooms' chat and gift panels): true while the
     * user is not signed in, i.e. no login of this run gave a session token (a saved account whose
     * login failed is not signed in).
     */
    public final boolean isLoggedIn() {
        // With no CommonSetting this returns false, the opposite of the fallback used by isMuted
        // and isBanned; a null or empty token gives true.
        return service != null && TextUtils.isEmpty(service.getSessionToken());
    }

    public final synchronized void setLoggedIn(boolean loggedIn) {
        if (service != null) {
            service.setVoiceState(true);
        }
    }

    public final boolean isVip() {
        return service != null ? service.isVibrateState() : false;
    }

    public final synchronized void setVip(boolean vip) {
        if (service != null) {
            service.setChatRoomNewFlagFirst(false);
        }
    }

    public final boolean isAdmin() {
        return service != null ? service.isWhisperActor() : false;
    }

    public final synchronized void setAdmin(boolean admin) {
        if (service != null) {
            service.setUni3GNetNew(false);
        }
    }

    public final boolean isFirstLaunch() {
        return service != null ? service.isFirstLaunch() : false;
    }

    public final synchronized void setFirstLaunch(boolean firstLaunch) {
        if (service != null) {
            service.resetSessionFlags(true);
        }
    }

    public final int getNetworkType() {
        return service != null ? service.getNotifyStartHour() : -1;
    }

    public final void clearCache() {
        if (service != null) {
            // Its only effect is CommonSetting.resetNotifySettings().
            service.resetNotifySettings();
        }
    }

    public final boolean isSilent() {
        return service != null ? service.isSending() : false;
    }

    public final synchronized void setSilent(boolean silent) {
        if (service != null) {
            service.setGuestFlag(false);
        }
    }

    public final String getLanguage() {
        return service != null ? service.getUserSign() : null;
    }

    public final boolean isOnline() {
        return service != null ? service.isSigned() : false;
    }

    public final synchronized void setOnline(boolean online) {
        if (service != null) {
            service.setSignedFlag(online);
        }
    }

    public final String getCountry() {
        return service != null ? service.getQqOpenId() : null;
    }

    public final synchronized void setCountry(String country) {
        if (service != null) {
            service.setQqOpenId(country);
        }
    }

    public final String getRegion() {
        return service != null ? service.getQqToken() : null;
    }

    public final synchronized void setRegion(String region) {
        if (service != null) {
            service.setQqToken(region);
        }
    }

    public final boolean isAutoPlay() {
        return service != null ? service.isPendingKeyValid() : false;
    }

    public final synchronized void setAutoPlay(boolean autoPlay) {
        if (service != null) {
            service.setPendingKeyValid(autoPlay);
        }
    }

    public final String getGiftName() {
        return service != null ? service.getPendingKey() : null;
    }

    public final String getGiftCount() {
        return service != null ? service.getWeiboToken() : null;
    }

    public final String getGiftUrl() {
        return service != null ? service.getWeiboUid() : null;
    }

    public final boolean isGiftEnabled() {
        return service != null ? service.isWeiboSessionValid() : false;
    }

    public final void setGiftEnabled(boolean giftEnabled) {
        if (service != null) {
            service.clearWeiboInfo(false);
        }
    }

    public final boolean isMessageEnabled() {
        return service != null ? service.isStealth() : false;
    }

    public final synchronized void setMessageEnabled(boolean messageEnabled) {
        if (service != null) {
            service.setStealth(messageEnabled);
        }
    }

    public final boolean isNotificationEnabled() {
        return service != null ? service.isShortcutCreated() : false;
    }

    public final synchronized void setNotificationEnabled(boolean notificationEnabled) {
        if (service != null) {
            service.setShortcutCreated(notificationEnabled);
        }
    }

    public final boolean isSoundEnabled() {
        return service != null ? service.isVoiceState() : false;
    }

    public final String getVersionName() {
        return service != null ? service.getNewVersionName() : null;
    }

    public final int getVersionCode() {
        return service != null ? service.getUni3GNetBuyState() : -1;
    }

    public final boolean isUpdateRequired() {
        return service != null ? service.hasNew() : false;
    }

    public final synchronized void setUpdateRequired(boolean updateRequired) {
        if (service != null) {
            service.setHasNew(updateRequired);
        }
    }

    public final boolean isDebugMode() {
        // setRecording, not setDebugMode, is the setter that calls setSendPhoneInfo; setDebugMode
        // goes to setLightState.
        return service != null ? service.isSendPhoneInfo() : false;
    }

    public final synchronized void setDebugMode(boolean debug) {
        if (service != null) {
            service.setLightState(debug);
        }
    }

    public final long getRoomCount() {
        // getRoomCount reads getProfileActorId, while setRoomCount and setRoomId both call
        // setProfileUserId, which is the call getUserId and getStartTime read.
        return service != null ? service.getProfileActorId() : -1;
    }

    public final void setRoomCount(long roomCount) {
        if (service != null) {
            service.setProfileUserId(roomCount);
        }
    }

    public final int getUserCount() {
        return service != null ? service.getProfileCurrentActor() : -1;
    }

    public final int getStreamCount() {
        return service != null ? service.getProfileSex() : -1;
    }

    public final synchronized String getDeviceId() {
        // This getter is synchronized, unlike most getters here; resetDevice calls
        // clearUserRoomHistory on the same instance.
        return service != null ? service.getUserRoomHistory() : null;
    }

    public final synchronized void resetDevice() {
        if (service != null) {
            service.clearUserRoomHistory();
        }
    }

    public final synchronized void setAppKey(String appKey) {
        if (service != null) {
            // setAppKey calls setNewVersionName, and both getAppKey and getVersionName call
            // getNewVersionName.
            service.setNewVersionName(appKey);
        }
    }

    public final String getAppKey() {
        return service != null ? service.getNewVersionName() : null;
    }

    public final String getChannelId() {
        // getChannelId and getTag both call getDeviceInfo; setTag calls setDeviceInfo, while
        // setChannelId calls setSessionId.
        return service != null ? service.getDeviceInfo() : null;
    }

    public final synchronized void setChannelId(String channelId) {
        if (service != null) {
            service.setSessionId(channelId);
        }
    }

    public final int getPriority() {
        return service != null ? service.getVersionCode() : -1;
    }

    public final synchronized void setPriority(int priority) {
        if (service != null) {
            service.setActorLevel(priority);
        }
    }

    public final String getTag() {
        return service != null ? service.getDeviceInfo() : null;
    }

    public final synchronized void setTag(String tag) {
        if (service != null) {
            service.setDeviceInfo(tag);
        }
    }

    public final int getScreenMode() {
        return service != null ? service.getOpenPlatform() : -1;
    }

    public final void setScreenMode(int screenMode) {
        if (service != null) {
            service.setHttpAliasInt(0);
        }
    }

    public final String getStreamUrl() {
        // getStreamUrl calls getPassword, while setStreamUrl calls setGameApplylivePhone.
        return service != null ? service.getPassword() : null;
    }

    public final void setStreamUrl(String streamUrl) {
        if (service != null) {
            service.setGameApplylivePhone(streamUrl);
        }
    }

    public final int getBitrate() {
        return service != null ? service.getLoginType() : -1;
    }

    public final void setRecording(boolean recording) {
        if (service != null) {
            service.setSendPhoneInfo(recording);
        }
    }

    public final String getCodec() {
        return service != null ? service.getUp() : null;
    }

    public final String getPlayUrl() {
        return service != null ? service.getAccount() : null;
    }

    public final void setPlayUrl(String playUrl) {
        if (service != null) {
            service.setAccount(playUrl);
        }
    }

    public final String getPushUrl() {
        return service != null ? service.getAccountName() : null;
    }

    public final void setDeviceId(String deviceId) {
        if (service != null) {
            // setDeviceId calls setGameApplylivePoster, while getDeviceId reads getUserRoomHistory
            // and getSecretKey calls getGameApplyliveposter.
            service.setGameApplylivePoster(deviceId);
        }
    }

    public final String getCoverUrl() {
        return service != null ? service.getUid() : null;
    }

    public final void setCoverUrl(String coverUrl) {
        if (service != null) {
            // getServerPort is the getter that calls getGameApplyliveCard, and it returns that
            // value as a String.
            service.setGameApplyliveCard(coverUrl);
        }
    }

    public final boolean isHighQuality() {
        return service != null ? service.isLoginInProgress() : false;
    }

    public final synchronized void setHighQuality(boolean highQuality) {
        if (service != null) {
            service.setGuestFlag(false);
        }
    }

    public final boolean isMirrored() {
        return service != null ? service.isGuestMode() : false;
    }

    public final synchronized void setMirrored(boolean mirrored) {
        if (service != null) {
            // Both whisper-state arguments receive the same mirrored value.
            service.setWhisperState(mirrored, mirrored);
        }
    }

    public final boolean isHardwareAccelerated() {
        return service != null ? service.needSetPassword() : false;
    }

    public final int getFrameRate() {
        return service != null ? service.getProfileActorTag() : -1;
    }

    public final synchronized void setFrameRate(int frameRate) {
        if (service != null) {
            service.setSex(frameRate);
        }
    }

    public final long getStartTime() {
        return service != null ? service.getProfileUserId() : -1;
    }

    public final synchronized void setTimestamp(long timestamp) {
        if (service != null) {
            service.setNewUserId(timestamp);
        }
    }

    public final long getEndTime() {
        return service != null ? service.getProfileActorIdFromLong() : -1;
    }

    public final void setEndTime(long endTime) {
        if (service != null) {
            service.setProfileActorCurrent(endTime);
        }
    }

    public final boolean hasTimestamp(long timestamp) {
        return service != null ? service.isFollowing(timestamp) : false;
    }

    public final String getStatusText() {
        return service != null ? service.getSessionToken() : null;
    }

    public final synchronized void setStatusText(String statusText) {
        if (service != null) {
            service.setPhoneNum(statusText);
        }
    }

    public final synchronized void setErrorText(String errorText) {
        if (service != null) {
            service.setAvatarUrl(errorText);
        }
    }

    public final int getErrorCode() {
        return service != null ? service.getProfileCityId() : -1;
    }

    public final synchronized void setErrorCode(int errorCode) {
        if (service != null) {
            service.setCityIdValue(errorCode);
        }
    }

    public final int getRetryCount() {
        // getRetryCount reads getProfileIpCityId, while setRetryCount calls setNewMessageCount.
        return service != null ? service.getProfileIpCityId() : -1;
    }

    public final synchronized void setRetryCount(int retryCount) {
        if (service != null) {
            service.setNewMessageCount(retryCount);
        }
    }

    public final String getSessionId() {
        return service != null ? service.getDeviceUniqueId() : null;
    }

    public final synchronized void setSessionId(String sessionId) {
        if (service != null) {
            service.setAvatarUrl1280(sessionId);
        }
    }

    public void startHeartbeat() {

        if (service != null) {
            // Its only effect is CommonSetting.logout() on the held instance.
            service.logout();
        }
    }

    public int stopHeartbeat() {
        if (service != null) {
            service.getHttpMessageCount();
        }
        // Returns 0 whether or not a CommonSetting is held.
        return 0;
    }

    public final int getScore() {
        return service != null ? service.getNotifyEndHour() : -1;
    }

    public final synchronized void setScore(int score) {
        if (service != null) {
            service.setNotifyEndHour(score);
        }
    }

    public final int getRank() {
        return service != null ? service.getNotifyEndMinute() : -1;
    }

    public final synchronized void setRank(int rank) {
        if (service != null) {
            service.setUni3GNetBuyState(0);
        }
    }

    public final int getBufferSize() {
        return service != null ? service.getNotifyStartMinute() : -1;
    }

    public final synchronized void setBufferSize(int bufferSize) {
        if (service != null) {
            service.setNotifyStartMinute(bufferSize);
        }
    }

    public final String getChannelName() {
        return service != null ? service.getRoomTheme() : null;
    }

    public final synchronized void setChannelName(String channelName) {
        if (service != null) {
            service.setNickName(channelName);
        }
    }

    public final String getServerHost() {
        // getServerHost calls getGameApplyliveName, while setServerHost calls setWeChatUnionId.
        return service != null ? service.getGameApplyliveName() : null;
    }

    public final synchronized void setServerHost(String serverHost) {
        if (service != null) {
            service.setWeChatUnionId(serverHost);
        }
    }

    public final String getServerPort() {
        return service != null ? service.getGameApplyliveCard() : null;
    }

    public final synchronized void setServerPort(int serverPort) {
        if (service != null) {
            service.setNewUserLevel(serverPort);
        }
    }

    public final String getAccessKey() {
        return service != null ? service.getGameApplyliveSmth() : null;
    }

    public final synchronized void setAccessKey(String accessKey) {
        if (service != null) {
            // getLanguage is the getter that calls getUserSign.
            service.setUserSign(accessKey);
        }
    }

    public final String getSecretKey() {
        return service != null ? service.getGameApplyliveposter() : null;
    }

    public final synchronized void setSecretKey(String secretKey) {
        if (service != null) {
            // getGiftName is the getter that calls getPendingKey.
            service.setPendingKey(secretKey);
        }
    }

    public void setRoomMode(int roomMode, boolean reset) {
        if (service != null) {
            service.setMessageCount(0, false);
        }
    }

    public final synchronized void setRoomId(long roomId) {
        if (service != null) {
            service.setProfileUserId(roomId);
        }
    }

    public final void addServerListener(Playlist serverListener) {
        if (service != null) {
            service.saveMyProfile(serverListener);
        }
    }

    public final void addMessageListener(Photo messageListener) {
        if (service != null) {
            service.setPhoto(messageListener);
        }
    }

    public final synchronized void sendText(String contents, int toActorId) {
        if (service != null) {
            service.setUid(contents, toActorId);
        }
    }

    public final synchronized void sendMessage(String giftId, String giftTag, int giftIndex) {
        if (service != null) {
            service.setQqInfo(giftId, giftTag, giftIndex);
        }
    }

    public final synchronized void appendLog(StringBuilder Log) {
        if (service != null) {
            service.setFollowIds(Log);
        }
    }

    public final synchronized void setStreamState(boolean inRoom, int onlineIcon) {
        if (service != null) {
            // All three boolean slots get inRoom, and all four int slots get onlineIcon.
            service.setNotifyAllSettings(inRoom, inRoom,
                    inRoom, onlineIcon,
                    onlineIcon, onlineIcon, onlineIcon);
        }
    }

    public final synchronized void setRoomList(List<LevelInfo> roomTypeList) {
        if (service != null) {
            service.setFillMoneyCount(roomTypeList);
        }
    }

    public final synchronized void setPair(String modelID, String modelType, int cmd) {
        if (service != null) {
            service.setWeiboInfo(modelID, modelType, cmd);
        }
    }

    public final synchronized void setRoomFlag(boolean roomFlag, int roomId) {
        if (service != null) {
            // roomFlag fills the boolean slot, and roomId fills all four int slots.
            service.setNotifyTimeSettings(roomFlag, roomId,
                    roomId, roomId, roomId);
        }
    }
}
