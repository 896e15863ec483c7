/*
 * Decodes mic-related room socket messages and sends mic requests. dispatchMessage switches on the
 * activity type, parses the JSON with the matching parser and calls the registered
 * MicMessageListener, returning false only for types it does not know so the caller can route them
 * elsewhere. The last room mode from type 10010251 is kept in mode, and requestMic, cancelMic and
 * leaveMic consult it through isInMic before sending on the RoomPlayer. With no listener set,
 * messages are still parsed and consumed.
 */
package com.galmeto.meshow.room.mic;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.galmeto.kkcommon.chat.socket.SocketMessages;
import com.galmeto.kkcommon.room.RoomPlayer;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.ResourceIds;
import com.galmeto.meshow.room.message.RoomMessageBuilder;
import com.galmeto.meshow.room.parser2.ItemChangeParser;
import com.galmeto.meshow.room.parser2.MediaAddressParser;
import com.galmeto.meshow.room.parser2.RoomMemberInfoParser;
import com.galmeto.meshow.room.parser2.UserListParser;

/**
 * mic status message parser
 */
class MicMessageParser {

    private final static String TAG = MicMessageParser.class.getSimpleName();
    private RoomPlayer room;
    /**
     * Holds the last modeNumber received; it starts at 0, so isInMic is false until a 10010251
     * message sets it to 2.
     */
    private int mode;
    /**
     * Null until setListener is called, and every dispatch path and requestMic check it.
     */
    private MicMessageListener listener;

    public MicMessageParser(RoomPlayer room){
        this.room = room;
    }

    public final void setListener(MicMessageListener listener){
        this.listener = listener;
    }

    /**
     * micMode
     */
    public final boolean isInMic(){
        // True only while the last room mode was 2.
        return mode == 2;
    }

    /**
     * Returns true for every listed mic type, including the error types that produce no callback,
     * and false otherwise.
     */
    public final boolean dispatchMessage(int activityType, JSONObject obj){

        boolean isMicMessage = true;
        switch(activityType){
            case 10010251: {

                // Defaults apply when a key is missing or not an int, because getInt's
                // JSONException is caught and the default kept. For {"modeNumber":2,"count":3}
                // this stores mode 2 and calls onRoomMode(2, 3); for {} it stores 1 and calls
                // onRoomMode(1, 0).
                int modeNumber = 1;
                int count = 0;
                if(obj.has("modeNumber")){
                    try {
                        modeNumber = obj.getInt("modeNumber");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if(obj.has("count")){
                    try {
                        count = obj.getInt("count");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // mode is stored before the listener check, so isInMic follows the room even with
                // no listener.
                mode = modeNumber;
                if(listener != null){
                    listener.onRoomMode(modeNumber, count);
                }
                break;
            }
            case 10010252: {
                RoomMemberInfoParser parser = new RoomMemberInfoParser(obj);
                parser.parse();
                DebugLog.logInfo(TAG, activityType + ": 请求连麦返回 userId = " + parser.getMember().getUserId());
                if(listener != null){
                    // Progress is dismissed only when the added member is the local user, but
                    // addUserToMic is still called for every member.
                    if(parser.getMember().getUserId() == AppState.getInstance().getUserId()) {
                        listener.dismissMicProgress();
                    }
                    listener.addUserToMic(parser.getMember());
                }
                break;
            }
            case 10010253:{
                UserListParser parser = new UserListParser(obj);
                parser.parse();
                DebugLog.logInfo(TAG, activityType + ": 麦序列表返回  list= " + parser.getList());
                if(listener != null){
                    listener.setMicList(parser.getList());
                }
                break;
            }
            case 10010254:{
                ItemChangeParser parser = new ItemChangeParser(obj);
                parser.parse();
                if(listener != null){
                    // The direction and the two item indexes are passed by position to
                    // updateMicInfo.
                    listener.updateMicInfo(parser.getDirection(),
                            parser.getChangeItemIndex(), parser.getChangeToItemIndex());
                }
                break;
            }
            case 10010257:
            case 10010258:
            case 10010259:
            case 10010260:
            case 10010262:
            case 10010293:
            case 10010294:{
                // These types all carry a sort index read with MediaAddressParser, and the inner
                // switch picks the listener call.
                MediaAddressParser parser = new MediaAddressParser(obj);
                parser.parse();
                int sortIndex = parser.getSortIndex();
                switch (activityType){
                    case 10010257:
                    case 10010258:{
                        DebugLog.logInfo(TAG, activityType + ": 移出麦序 sortIndex = " + sortIndex);
                        if(listener != null){
                            // For 10010257 the dialog task is queued before removeUserFromMic's
                            // task on the same handler, so its lookup of sortIndex runs before the
                            // slot is kicked; 10010258 removes the member without the dialog.
                            if(activityType == 10010257){
                                listener.showRemoveMicDialog(sortIndex);
                            }
                            listener.removeUserFromMic(sortIndex);
                        }
                        break;
                    }
                    case 10010259:{
                        DebugLog.logInfo(TAG, activityType + ": 让麦序中的用户连麦 改变状态 sortIndex = " + sortIndex);
                        if(listener != null){
                            listener.waitToMic(sortIndex);
                        }
                        break;
                    }
                    case 10010260: {
                        DebugLog.logInfo(TAG, activityType + ": 让连麦中的用户直播 改变状态 sortIndex = " + sortIndex);
                        if(listener != null){
                            listener.micToLive(sortIndex);
                        }
                        break;
                    }
                    case 10010262:{
                        DebugLog.logInfo(TAG, activityType + ": 让直播中的用户回到连麦状态 sortIndex = " + sortIndex);
                        if(listener != null){
                            listener.liveToMic(sortIndex);
                        }
                        break;
                    }
                    case 10010293:{
                        DebugLog.logInfo(TAG, activityType + ": 让连麦中的用户直播 Engine sortIndex = "+sortIndex);
                        if(listener != null){
                            // Passes the audio address, which onMicToLive drops when it is empty.
                            listener.onMicToLive(parser.getAudioAddress());
                        }
                        break;
                    }
                    case 10010294: {
                        DebugLog.logInfo(TAG, activityType + ": 麦序中的用户连麦 address = " + parser.getMediaAddress());
                        if(listener != null){
                            // The media address becomes MicManager.micId through startMic.
                            listener.startMic(parser.getMediaAddress());
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case 13:{
                // Progress is dismissed before the VIP dialog request.
                if(listener != null){
                    listener.dismissMicProgress();
                    listener.showVipDialog();
                }
                break;
            }
            case 20:{
                // These error types only pick a string resource id; no listener is called, and the
                // message still counts as handled.
                int errorMsg = ResourceIds.StringIds.mic_no_balance;
                break;
            }
            case 12:{
                int errorMsg = ResourceIds.StringIds.mic_room_mode_wrong;
                break;
            }
            case 19: {
                int errorMsg = ResourceIds.StringIds.mic_enter_error;
                break;
            }
            case 18: {
                int errorMsg = ResourceIds.StringIds.mic_enter_interval;
                break;
            }
            case 16: {
                int errorMsg = ResourceIds.StringIds.mic_no_space;
                break;
            }
            default:{
                isMicMessage = false;
                break;
            }
        }
        return isMicMessage;
    }

    /**
     * Sends the request whatever the mode whenever a room is set, but shows progress only in mic
     * mode with a listener. The three request methods share the instance lock.
     */
    public final synchronized void requestMic(){
        String msgString = RoomMessageBuilder.buildRequest10010252();
        if (room != null) {
            room.setSocketUrl(msgString);
        }
        if(isInMic() && listener != null){
            listener.showMicProgress();
        }
        DebugLog.logInfo(TAG, "requestMic msgString = "+ msgString);
    }

    public final synchronized void cancelMic(){
        // Cancel and leave are sent only in mic mode and only when a room is set.
        if(isInMic() && room != null) {
            String msgString = SocketMessages.buildRequest10010253();
            room.setSocketUrl(msgString);
        }
    }

    public final synchronized void leaveMic(){
        if(isInMic() && room != null) {
            String msgString = SocketMessages.buildRequest10010258();
            room.setSocketUrl(msgString);
        }
    }

    /**
     * Called synchronously on the caller's thread from dispatchMessage, and showMicProgress also
     * from requestMic; MicEventListener implements these callbacks.
     */
    public interface MicMessageListener {
        void showMicProgress();
        void setMicList(List<RoomMember> list);
        void startMic(String url);
        void addUserToMic(RoomMember member);
        void removeUserFromMic(int index);
        void onRoomMode(int mode, int count);
        void updateMicInfo(int direction, int firstIndex, int secondIndex);
        void dismissMicProgress();
        void onMicToLive(String audioPath);
        void showRemoveMicDialog(int index);
        void showVipDialog();
        void waitToMic(int index);
        void micToLive(int index);
        void liveToMic(int index);
    }
}
