/*
 * Parses one page of a message box into typed records, chosen by the msgType passed to the
 * constructor rather than by each entry. Types 1 to 6 map to RoomMessage, SecretaryMessage,
 * DynamicMessage, ExtendedRecord, NotificationMessage and AnnouncementMessage, each owned by the
 * constructor's userId; any other type adds nothing. parse also stores total, lastReadTime and
 * pathPrefix, which the getters read back, and returns 0, the TagCode or -1.
 */
package com.galmeto.meshow.room.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.model.BaseRecord;
import com.galmeto.kkcommon.model.ExtendedRecord;
import com.galmeto.kkcommon.model.NotificationMessage;
import com.galmeto.kkcommon.model.SecretaryMessage;
import com.galmeto.kkcommon.model.AnnouncementMessage;
import com.galmeto.kkcommon.model.DynamicMessage;
import com.galmeto.kkcommon.model.RoomMessage;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.meshow.AppState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MessageListParser extends JsonParser {

	/**
	 * A boxed Long starting at zero; a failed parse leaves the previous value in place.
	 */
	private Long lastReadTime = 0l;
	private List<BaseRecord> messages;
	private long userId;
	private int msgType;
	private int total;
	private String pathPrefix;
	
	/**
	 * Both values must be positive for parse to read anything; if either is zero or below, a
	 * successful TagCode still returns 0 with an empty list.
	 */
	public MessageListParser(long userId, int msgType){
		this.userId = userId;
		this.msgType = msgType;
	}

	@Override
	public void reset() {
		// Only the list is dropped; total, lastReadTime and pathPrefix keep their last values.
		if (null != messages) {
			messages.clear();
		}
        messages = null;
		
	}

	@Override
	public int parse(String jsonString) {
		int result = 0;
		int tagCode = -1;
		String resultTagCode = "TagCode";
		try {
			// A new list on each call, so records from the previous page are discarded even when
			// this parse fails.
			messages = new ArrayList<BaseRecord>();
			json = new JSONObject(jsonString);
			if (json.has(resultTagCode)) {
				String tagCodeString = json.getString(resultTagCode);
				if (tagCodeString != null) {
					tagCode = Integer.parseInt(tagCodeString);
				}
				if (tagCode == 0 && msgType > 0 && userId > 0) {
					total = getInt("total");
					lastReadTime = getLong("lastReadTime");
					// Prepended to portrait_path_48 in types 1 to 3; types 4 to 6 use their img
					// URLs as given.
					pathPrefix = getString("pathPrefix");
					if (json.has("messageList")) {
						JSONArray jsonArray = json.getJSONArray("messageList");
						JSONObject jsonObject;
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObject = jsonArray.getJSONObject(i);
							// each message type is parsed into its own record class
							switch (msgType) {
								case 1:
								{
									RoomMessage timeoutNotice = new RoomMessage();
									timeoutNotice.setOwnerId(Long.valueOf(userId));
									timeoutNotice.setSenderId(optLong(jsonObject, "userId"));
									timeoutNotice.setTitle(
											optString(jsonObject, "nickname"));
									if (jsonObject.has("portrait_path_48"))
										timeoutNotice.setImageUrl(
												pathPrefix + optString(jsonObject, "portrait_path_48"));
									timeoutNotice
											.setContent(
											optString(jsonObject, "message"));
									timeoutNotice.setTime(Long.valueOf(optLong(jsonObject, "msgtime")));
									// An isnew of 0 maps to read state 1 and any other value to 0
									// (isnew 1 gives 0); every case uses the same mapping.
									timeoutNotice.setReadState(optInt(jsonObject, "isnew") == 0 ? 1 : 0);
									timeoutNotice.setMsgId(Long.valueOf(optLong(jsonObject, "id")));

									messages.add(timeoutNotice);
								}
								break;

								case 2:
								{
									SecretaryMessage contribution = new SecretaryMessage();
									contribution.setOwnerId(Long.valueOf(userId));
									contribution.setGender(optInt(jsonObject,
											"gender"));
									contribution.setSenderId(
											optLong(jsonObject, "userId"));
									contribution
											.setTitle(
											optString(jsonObject, "nickname"));
									if (jsonObject.has("portrait_path_48"))
										contribution.setImageUrl(
												pathPrefix + optString(jsonObject, "portrait_path_48"));
									contribution
											.setContent(
											optString(jsonObject, "message"));
									contribution.setTime(Long.valueOf(optLong(jsonObject, "msgtime")));
									contribution.setReadState(optInt(jsonObject, "isnew") == 0 ? 1 : 0);
									contribution.setMsgId(Long.valueOf(optLong(jsonObject, "id")));

									messages.add(contribution);
								}
								break;
								case 3:
								{
									DynamicMessage timing = new DynamicMessage();
									timing.setGender(optInt(jsonObject, "gender"));
									timing.setOwnerId(Long.valueOf(userId));
									timing.setSenderId(optLong(jsonObject, "userId"));
									timing.setDynamicId(optLong(jsonObject, "newsid"));
									timing.setTitle(optString(jsonObject, "nickname"));
									if (jsonObject.has("portrait_path_48"))
										timing.setImageUrl(
												pathPrefix + optString(jsonObject, "portrait_path_48"));

									// Stored in the field targetId rather than a local, so it
									// holds the last type 3 target across entries and calls; no
									// getter exposes it.
									targetId = optLong(jsonObject, "target");
									timing.setTargetUserId(targetId);

									String msg = optString(jsonObject, "message");
									// When the target is the current user and the message is
									// non-empty, the first AppState match text is replaced;
									// otherwise the message is stored unchanged.
									if (targetId == AppState.getInstance().getUserId() &&
                                            !TextUtils.isEmpty(msg)){
										timing.setContent(CommonUtil.replaceFirstMatch(msg,
                                                AppState.getInstance().getMatchText(), AppState.getInstance().getReplacementText()));
									}else{
										timing.setContent(optString(jsonObject, "message"));
									}
									timing.setTime(Long.valueOf(optLong(jsonObject, "msgtime")));
									timing.setReadState(optInt(jsonObject, "isnew") == 0 ? 1 : 0);
									timing.setMsgId(Long.valueOf(optLong(jsonObject, "id")));

									messages.add(timing);
								}
								break;
								case 4:
								{
									// News entries take a title, describe as content, and both img
									// and img_large, with no sender and no pathPrefix.
									ExtendedRecord news = new ExtendedRecord();
									news.setOwnerId(Long.valueOf(userId));
									news.setTitle(optString(jsonObject, "title"));
									if (jsonObject.has("img"))
										news.setImageUrl(optString(jsonObject, "img"));
									if (jsonObject.has("img_large"))
										news.setLargeImageUrl(optString(jsonObject, "img_large"));
									news
											.setContent(optString(jsonObject, "describe"));
									news.setTime(Long.valueOf(optLong(jsonObject, "msgtime")));
									news.setReadState(optInt(jsonObject, "isnew") == 0 ? 1 : 0);
									news.setMsgId(Long.valueOf(optLong(jsonObject, "id")));

									messages.add(news);
								}
								break;

								case 5:
								{
									NotificationMessage systemMsg = new NotificationMessage();
									systemMsg.setOwnerId(Long.valueOf(userId));
									systemMsg.setTitle(optString(jsonObject, "title"));
									if (jsonObject.has("img"))
										systemMsg.setImageUrl(optString(jsonObject, "img"));
									systemMsg.setContent(
											optString(jsonObject, "message"));
									systemMsg.setTime(Long.valueOf(optLong(jsonObject, "msgtime")));
									systemMsg.setReadState(optInt(jsonObject, "isnew") == 0 ? 1 : 0);
									systemMsg.setMsgId(Long.valueOf(optLong(jsonObject, "id")));
									// Types 5 and 6 differ only in record class; both copy
									// activityURL.
									systemMsg.setActivityUrl(optString(jsonObject, "activityURL"));

									messages.add(systemMsg);
								}
								break;

								case 6:
								{
									AnnouncementMessage haveSeen = new AnnouncementMessage();
									haveSeen.setOwnerId(Long.valueOf(userId));
									haveSeen.setTitle(optString(jsonObject, "title"));
									if (jsonObject.has("img"))
										haveSeen.setImageUrl(optString(jsonObject, "img"));
									haveSeen
											.setContent(optString(jsonObject, "message"));
									haveSeen.setTime(Long.valueOf(optLong(jsonObject, "msgtime")));
									haveSeen.setReadState(optInt(jsonObject, "isnew") == 0 ? 1 : 0);
									haveSeen.setMsgId(Long.valueOf(optLong(jsonObject, "id")));
									haveSeen.setActivityUrl(optString(jsonObject, "activityURL"));
									
									messages.add(haveSeen);
								}
								break;

								// Unknown types still loop over every entry but add no records.
								default:
								break;
							}

						}
					}
				} else {
					result = tagCode;
				}
			} else {
				result = -1;
			}
		} catch (Exception e) {
			// A failure after a zero TagCode returns 0 with the records added so far; earlier
			// failures return -1.
			result = tagCode;
            e.printStackTrace();
		}
		
		return result;
	}
	
	private long targetId;

	public final List<BaseRecord> getMessages() {
		return messages;
	}
	
	public final int getTotal(){
		return total;
	}
	
	public final Long getLastReadTime(){
		return lastReadTime;
	}
	
	public final int getMsgType(){
		return msgType;
	}
}
