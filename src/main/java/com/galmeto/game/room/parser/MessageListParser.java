/*
 * Parses one kind of message list, chosen by the msgType given at construction. It produces
 * RoomMessage (1), SecretaryMessage (2), ExtendedRecord (4) or NotificationMessage (5) records,
 * tied to the userId also given at construction. With TagCode 0 and both ids positive, it reads
 * total, lastReadTime and pathPrefix and maps each messageList entry. Any other msgType yields an
 * empty list. Each parse starts a new messages list.
 */
package com.galmeto.game.room.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.model.NotificationMessage;
import com.galmeto.kkcommon.model.ExtendedRecord;
import com.galmeto.kkcommon.model.BaseRecord;
import com.galmeto.kkcommon.model.SecretaryMessage;
import com.galmeto.kkcommon.model.RoomMessage;

public final class MessageListParser extends JsonParser {

    private long userId;
    private int msgType;
    private int total;
    private List<BaseRecord> messages;
    private String pathPrefix;
    /**
     * Starts at 0 and changes only on a parse with TagCode 0 and positive ids.
     */
    private Long lastReadTime = 0l;

    
    public Long getLastReadTime() {
		return lastReadTime;
	}
    
    public int getMsgType() {
		return msgType;
	}

    /**
     * userId and msgType are fixed for the parser's life. If either is 0 or negative, parse still
     * returns the TagCode but adds no records.
     */
    public MessageListParser(long userId, int msgType) {
        this.userId = userId;
        this.msgType = msgType;
    }

    @Override
    public int parse(String jsonStr) {

        // parseRet takes TagCode as soon as it is read, so a nonzero code returns with an empty
        // list. If an exception occurs, tagCode is returned instead. That is 0 for a failure
        // partway through the entries, keeping those already added, and -1 when TagCode itself is
        // missing or not numeric.
        int parseRet = -1;
        int tagCode = -1;
        try {
            messages = new ArrayList<BaseRecord>();
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String retTagCode = json.getString("TagCode");
                if (retTagCode != null)
                    tagCode = Integer.parseInt(retTagCode);
                parseRet = tagCode;
                if (tagCode == 0) {
                    if (msgType > 0 && userId > 0){
                        total = getInt("total");
                        lastReadTime = getLong("lastReadTime");
                        pathPrefix = getString("pathPrefix");
                        if(json.has("messageList")){
                        	JSONArray msgListJsonArray = json.getJSONArray("messageList");
                        	for (int i = 0; i < msgListJsonArray.length(); i++) {
                        		JSONObject msgJsonObj = msgListJsonArray.getJSONObject(i);
                        		// msgType comes from the constructor, not from the entry, so every
                        		// record in one parse has the same class. Types other than 1, 2, 4
                        		// and 5 fall to default and add nothing.
                        		switch(msgType){
                        		case 1:
                        			RoomMessage systemRecord = new RoomMessage();
                        			systemRecord.setUserId(userId);
                        			systemRecord.setTargetId(optLong(msgJsonObj,"userId"));
                        			systemRecord.setName(optString(msgJsonObj,"nickname"));
                        			// Unlike the chat list parser, this branch has no empty check:
                        			// the prefix is added whenever the key is present.
                        			if(msgJsonObj.has("portrait_path_48") ) {
                        			    systemRecord.setAvatar(pathPrefix + optString(msgJsonObj,"portrait_path_48"));
                        			}
                        			systemRecord.setContent(optString(msgJsonObj,"message"));
                        			systemRecord.setCreateTime(optLong(msgJsonObj,"msgtime"));
                        			// isnew 0 gives status 1, and any other value, such as 1,
                        			// gives 0. Cases 2, 4 and 5 apply the same mapping to count.
                        			systemRecord.setStatus(optInt(msgJsonObj,"isnew") == 0 ? 1 : 0);
                        			systemRecord.setMsgId(optLong(msgJsonObj,"id"));
                        			messages.add(systemRecord);
                        			break;
                        		case 2:
                        			// The message lists' fields (see BaseRecord, DynamicMessageDao): the
                        			// owner in targetId, the message id in userId, the sender in
                        			// senderId and the sender's gender in gender, the picture in
                        			// name, the nickname (title) in avatar, the text in signature and
                        			// the read state (1 read) in count.
                        			SecretaryMessage roomRecord = new SecretaryMessage();
                        			roomRecord.setOwnerId(userId);
                        			roomRecord.setGender(optInt(msgJsonObj,"gender"));
                        			roomRecord.setSenderId(optLong(msgJsonObj,"userId"));
                        			roomRecord.setTitle(optString(msgJsonObj,"nickname"));
                        			if(msgJsonObj.has("portrait_path_48") ) {
                        			    roomRecord.setImageUrl(pathPrefix + optString(msgJsonObj,"portrait_path_48"));
                        			}
                        			roomRecord.setSignature(optString(msgJsonObj,"message"));
                        			roomRecord.setCreateTime(optLong(msgJsonObj,"msgtime"));
                        			roomRecord.setCount(optInt(msgJsonObj,"isnew") == 0 ? 1 : 0);
                        			roomRecord.setMsgId(optLong(msgJsonObj,"id"));
                        			messages.add(roomRecord);
                        			break;
                        		case 4:
                        			ExtendedRecord exRecord = new ExtendedRecord();
                        			exRecord.setOwnerId(userId);
                        			// Notices keep the title in avatar, the picture in name and
                        			// img_large as the large image URL, the text in signature.
                        			exRecord.setTitle(optString(msgJsonObj,"title"));
                        			// Notices use img and img_large as given, without the
                        			// pathPrefix that cases 1 and 2 add to portraits.
                        			if(msgJsonObj.has("img") ) {
                        			    exRecord.setImageUrl(optString(msgJsonObj,"img"));
                        			}
                        			if(msgJsonObj.has("img_large")){
                        				exRecord.setLargeImageUrl(optString(msgJsonObj,"img_large"));
                        			}
                        			// Notice text comes from describe, whereas the other cases
                        			// read message.
                        			exRecord.setSignature(optString(msgJsonObj,"describe"));
                        			exRecord.setCreateTime(optLong(msgJsonObj,"msgtime"));
                        			exRecord.setCount(optInt(msgJsonObj,"isnew") == 0 ? 1 : 0);
                        			exRecord.setMsgId(optLong(msgJsonObj,"id"));
                        			messages.add(exRecord);
                        			break;
                        		case 5:
                        			NotificationMessage activityRecord = new NotificationMessage();
                        			activityRecord.setOwnerId(userId);
                        			activityRecord.setTitle(optString(msgJsonObj,"title"));
                        			// Activity images are also used without pathPrefix, and no
                        			// large image is read.
                        			if(msgJsonObj.has("img")) {
                        				activityRecord.setImageUrl(optString(msgJsonObj,"img"));
                        			}
                        			activityRecord.setSignature(optString(msgJsonObj,"message"));
                        			activityRecord.setCreateTime(optLong(msgJsonObj,"msgtime"));
                        			activityRecord.setCount(optInt(msgJsonObj,"isnew") == 0 ? 1 : 0);
                        			activityRecord.setMsgId(optLong(msgJsonObj,"id"));
                        			// Activity records keep activityURL in activityUrl.
                        			activityRecord.setActivityUrl(optString(msgJsonObj,"activityURL"));
                        			messages.add(activityRecord);
                        			break;
                        		default:
                        			break;
                        		}
                        	}
                        }
                    }
                }
            } else {
                parseRet = -1;
            }
        } catch (Exception e) {
            parseRet = tagCode;
            e.printStackTrace();
        }
        return parseRet;
    }

    public int getTotal() {
        return total;
    }

    public List<BaseRecord> getMessages() {
        return messages;
    }

    /**
     * Only the list is cleared and nulled. total, lastReadTime, userId and msgType keep their
     * values, and getMessages returns null until the next parse.
     */
    @Override
    public void reset() {
        if (messages != null) {
            messages.clear();
        }
        messages = null;
    }
}
