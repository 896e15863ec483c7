/*
 * Static helpers. parseStream reads a whole InputStream into a string and hands it to any
 * JsonParser. The other public methods turn JSON array text into lists of photo, room and medal
 * models. Each list method catches every exception and returns what it built so far, so malformed
 * input gives a partial or empty list and never throws. parseRoomList resolves relative image
 * paths against a base URL from the caller.
 */
package com.galmeto.kkcommon.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.model.CategoryItem;
import com.galmeto.kkcommon.model.Photo;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.util.DebugLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ResponseParser {

	public static int parseStream(InputStream is, JsonParser parser) {
		// 91 marks an empty or unreadable stream, -1 a null argument; any other value comes from
		// the parser.
		int code = 91;

		if (is != null && parser != null) {
			String result = null;
			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				StringBuffer sBuffer = new StringBuffer();
				String line;
				while ((line = reader.readLine()) != null) {

					// readLine strips line breaks, so lines are joined with no separator.
					sBuffer.append(line);

				}

				result = sBuffer.toString();
			} catch (Exception e) {
				// A read failure leaves result null, which falls through to code 91.
				e.printStackTrace();
			}

			DebugLog.logInfo("HtmlParser", "json->" + result);

			if (result != null && !"".equals(result)) {
				code = parser.parse(result);
			} else {
				code = 91;
			}
		} else {
			code = -1;
		}

		return code;
	}

	public static ArrayList<Photo> parsePhotos(String jsonStr) {
		ArrayList<Photo> photoList = new ArrayList<Photo>();
		try {
			JSONArray array = new JSONArray(jsonStr);
			int len = array.length();

			for (int i = 0; i < len; i++) {
				// The cast throws for an element that is not an object; the catch then ends the
				// loop and keeps the photos already added.
				JSONObject obj = (JSONObject) array.get(i);

				Photo item = new Photo();
				if (obj.has("photoId"))
					item.setPhotoId(obj.getInt("photoId"));

				if (obj.has("photo_path_1280"))
					item.setPhotoUrl(obj.getString("photo_path_1280"));

				if (obj.has("photo_path_128"))
					item.setThumbUrl(obj.getString("photo_path_128"));

				DebugLog.logInfo("HtmlParser", "add photo->" + item);
				photoList.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return photoList;
	}

	public static ArrayList<RoomNode> parseRoomList(String jsonStr, String url) {
		ArrayList<RoomNode> roomList = new ArrayList<RoomNode>();
		try {
			if (url == null) {
				// A null base becomes "" so that resolveUrl does not prefix relative paths with
				// the text "null".
				url = "";
			}
			JSONArray array = new JSONArray(jsonStr);
			int len = array.length();

			for (int i = 0; i < len; i++) {
				// JSON null entries are skipped, so they do not end the loop through a failed
				// cast, and later rooms are still parsed.
				if (array.get(i) != null && !array.get(i).toString().equals("null")) {
					JSONObject obj = (JSONObject) array.get(i);

					RoomNode room = new RoomNode();

					if (obj.has("userId")) {
						// userId fills both the room id and the user id.
						room.setRoomId(obj.getLong("userId"));
						room.setUserId(obj.getLong("userId"));
					}
					if (obj.has("validId")) {
						// validId is JSON text nested inside a string and is parsed a second time.
						String validIdStr = obj.getString("validId");
						if (!TextUtils.isEmpty(validIdStr)) {
							JSONObject validId = new JSONObject(validIdStr);
							if (validId.has("id")) {
								room.setLuckId(validId.getInt("id"));
							}
							if (validId.has("idType")) {
								room.setLuckIdType(validId
										.getInt("idType"));
							}
							if (validId.has("newIdType")) {
								room.setLuckNewIdType(validId
										.getInt("newIdType"));
							}
							if (validId.has("isLight")) {
								room.setLuckIdIsLight(validId
										.getInt("isLight"));
							}

						}
					}
					if (obj.has("actorLevel")) {
						room.setActorLevel(obj.getInt("actorLevel"));
					}
					// The 128 portrait is preferred over the 256 one when both exist.
					if (obj.has("portrait_path_128")) {
						room.setAvatar(resolveUrl(url, obj.getString("portrait_path_128")));
					} else if (obj.has("portrait_path_256")) {
						room.setAvatar(resolveUrl(url, obj.getString("portrait_path_256")));
					}
					if (obj.has("roomSource")) {
						room.setRoomSource(obj.getInt("roomSource"));
					}
					if (obj.has("onlineCount")) {
						room.setCurMembers(obj
								.getInt("onlineCount"));
					}
					if (obj.has("poster_path_1280")) {
						room.setRoomBigThumb(resolveUrl(url, obj
								.getString("poster_path_1280")));
					}
					if (obj.has("poster_path_272")) {
						room.setRoomNormalThumb(resolveUrl(url, obj
								.getString("poster_path_272")));
					}
					if (obj.has("max")) {
						room.setMaxMembers(obj.getInt("max"));
					}

					if (obj.has("playtime")) {
						room.setPlayTime(obj.getLong("playtime"));
					}
					if (obj.has("richLevel")) {
						room.setRichLevel(obj.getInt("richLevel"));
					}

					if (obj.has("nickname"))
						room.setRoomName(obj.getString("nickname").trim());
					if (obj.has("city"))
						room.setCityName(obj.getString("city").trim());
					if (obj.has("gender")) {
						room.setSex(obj.getInt("gender"));
					}
					if (obj.has("contribution")) {
						room.setContribution(obj.getLong("contribution"));
					}
					
					if (obj.has("livestarttime")) {
						room.setLivestarttime(obj.getLong("livestarttime"));
					}
					
					if (obj.has("liveendtime")) {
						room.setLiveendtime(obj.getLong("liveendtime"));
					}
					if (obj.has("signature")) {
						room.setSignature(obj.getString("signature"));
					}
					if (obj.has("liveType")) {
						room.setPlayState(obj.getInt("liveType"));
					}
					if (obj.has("isRookie")) {
						room.setIsNewBeauty(obj.getInt("isRookie"));
					}
					if (obj.has("isWeekly")) {
						room.setIsWeekStar(obj.getInt("isWeekly"));
					}
					if (obj.has("roomMode")) {
						room.setRoomMode(obj.getInt("roomMode"));
					}
					if(obj.has("icon")){
						room.setRoomIcon(obj.getInt("icon"));
					}
					if(obj.has("amount")){
						room.setAmount(obj.getLong("amount"));
					}

					if (obj.has("portrait_path_48")) {
						room.setAvator48(resolveUrl(url, obj.getString("portrait_path_48")));
					}
					if (obj.has("roomTheme")) {
						room.setRoomTheme(obj.getString("roomTheme"));
					}
					// screenType defaults to 1 when it is absent or not a number.
					room.setStreamType(obj.optInt("screenType", 1));
					DebugLog.logInfo("HtmlParser", "roomlist add->" + room);
					
					roomList.add(room);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return roomList;
	}

	private static String resolveUrl(String baseUrl, String relativePath) {
		String absoluteUrl = null;
		if (!relativePath.startsWith("http://") && !relativePath.startsWith("https://")) {
			absoluteUrl = baseUrl + relativePath;
		} else {
			absoluteUrl = relativePath;
		}
		return absoluteUrl;
	}

	public static ArrayList<CategoryItem> parseMedals(String jsonStr) {
		ArrayList<CategoryItem> photoList = new ArrayList<CategoryItem>();
		try {
			JSONArray array = new JSONArray(jsonStr);
			int len = array.length();

			for (int i = 0; i < len; i++) {
				JSONObject obj = (JSONObject) array.get(i);

				CategoryItem item = new CategoryItem();
				if (obj.has("medalId"))
					item.setId(obj.getLong("medalId"));

				if (obj.has("medalTitle"))
					item.setName(obj.getString("medalTitle"));

				if (obj.has("medalType"))
					item.setType(obj.getInt("medalType"));

				if (obj.has("familyId"))
					item.setSort(obj.getInt("familyId"));

				if (obj.has("leftTime"))
					item.setTimestamp(obj.getLong("leftTime"));

				// When present, this overrides leftTime with the milliseconds remaining: expire
				// 1,000,000 at now 400,000 gives 600,000, and an expired medal gives a negative
				// value.
				if (obj.has("medalExpireTime"))
					item.setTimestamp((obj.getLong("medalExpireTime") - System.currentTimeMillis()));

				if (obj.has("medalLevel"))
					item.setCount(obj.getInt("medalLevel"));

				if (obj.has("medalDesc"))
					item.setDescription(obj.getString("medalDesc"));

				if (obj.has("isTop"))
					item.setScore(obj.getInt("isTop"));

				if (obj.has("bright"))
					item.setStatus(obj.getInt("bright"));

				// 勋章图片
				if(obj.has("medalMedalUrl")){
					// Type 2 carries a single object; other types carry an array in which later
					// entries overwrite earlier URLs, so the last entry that has each key wins.
					if (item.getType() == 2) {
						JSONObject img = new JSONObject(obj.getString("medalMedalUrl"));

						if (img.has("phone_small"))
							item.setImageUrl(img.getString("phone_small"));

						if (img.has("phone_large"))
							item.setLinkUrl(img.getString("phone_large"));
					} else {
						JSONArray imgs = new JSONArray(obj.getString("medalMedalUrl"));
						int imgLen = imgs.length();

						for (int j = 0; j < imgLen; j++) {
							JSONObject img = (JSONObject) imgs.get(j);
							if (img.has("phone_small"))
								item.setImageUrl(img.getString("phone_small"));
							if (img.has("phone_large"))
								item.setLinkUrl(img.getString("phone_large"));
						}
					}
				}

				DebugLog.logInfo("HtmlParser", "add photo->" + item);
				photoList.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return photoList;
	}
}
