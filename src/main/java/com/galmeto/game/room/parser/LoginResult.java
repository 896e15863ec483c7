package com.galmeto.game.room.parser;

import com.galmeto.kkcommon.model.Playlist;
import com.galmeto.kkcommon.parser.JsonParser;

import org.json.JSONObject;

/**
 * Parses a user's info (a login result or a name card) into a Playlist. The user's id is shown
 * through getLastActive, the gender through getStatus and the city id through getGuardLevel, as
 * the name card reads them.
 */
public final class LoginResult extends JsonParser {

	/** true when the text must carry TagCode 0; false for an object that may come without it */
	private final boolean tagRequired;
	private Playlist playlist;

	public LoginResult(boolean tagRequired) {
		this.tagRequired = tagRequired;
	}

	@Override
	public final int parse(String jsonStr) {
		int tagCode = tagRequired ? -1 : 0;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				tagCode = Integer.parseInt(json.getString("TagCode"));
			}
			if (tagCode == 0) {
				playlist = new Playlist();
				long userId = getLong("userId");
				playlist.setUserId(userId);
				playlist.setLastActive(userId);
				String nickname = getString("nickname");
				playlist.setNickName(nickname);
				playlist.setAlias(nickname);
				int gender = getInt("gender");
				playlist.setGender(gender);
				playlist.setStatus(gender);
				playlist.setAvatar(getString("portrait_path_128"));
				playlist.setGuardLevel(getInt("city"));
				playlist.setRoomLevel(getInt("actorLevel"));
				playlist.setWealthLevel(getInt("richLevel"));
				// the balance, which the settings keep from the profile (CommonSetting.saveMyProfile)
				playlist.setBalance(getLong("money"));
				playlist.setFansCount(getInt("fansCount"));
				playlist.setFollowingCount(getInt("followCount"));
				playlist.setVipLevel(getInt("vipType"));
				// the user's room and broadcast state, read by the name card
				playlist.setRoomId(getLong("roomId"));
				playlist.setRoomSource(getInt("roomSource"));
				playlist.setRoomMode(getInt("screenType"));
				playlist.setLiveType(getInt("liveType"));
				playlist.setLiveStartTime(getLong("liveStartTime"));
				playlist.setLastLiveTime(getLong("lastLiveTime"));
				playlist.setStreamType(getInt("streamType"));
				playlist.setPhotoUrl(getString("portrait_path_original"));
				// whom the signed-in user follows, which the settings keep (CommonSetting.saveMyProfile)
				if (json.has("followedIds")) {
					playlist.setFollowIds(getString("followedIds"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			tagCode = -1;
		}
		return tagCode;
	}

	/**
	 * Null before a parse with TagCode 0 and after reset.
	 */
	public final Playlist getPlaylist() {
		return playlist;
	}

	@Override
	public final void reset() {
		playlist = null;
		json = null;
	}
}
