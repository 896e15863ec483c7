/*
 * Reads room and user details from the JSON through load, not through a parse method. The getters
 * return 0 or null until load has run.
 */
package com.galmeto.meshow.room.parser2;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

public final class RoomInfoParser extends BaseParser {
	private long roomId;
	private long userId;
	private String nickname;
	private String roomOwnerNickname;
	private long guardId;
	private String guardName;
	private int roomSource;
	private int screenType;
	//加载参数
	private final String roomIdKey = "roomId";
	private final String userIdKey = "userId";
	private final String nicknameKey = "nickname";
	private final String roomOwnerNicknameKey="roomOwnerNickname";
	private final String guardIdKey = "guardId";
	private final String guardNameKey = "guardName";
	/**
	 * Per-instance lock, so concurrent load calls on one parser run one at a time; the getters do
	 * not take it.
	 */
	private Object lock = new Object();
	
	public RoomInfoParser(JSONObject json) {
		super(json);
	}
	
	public final void load() {
		synchronized (lock) {
			// Fields are read in order and an exception skips the rest. For example, a failure on
			// roomId leaves the ids and names unset, while roomSource and screenType keep their
			// values.
			try {
				roomSource = getInt("roomSource");
				screenType = getInt("screenType");
				roomId = getLong(roomIdKey);
				userId = getLong(userIdKey);
				nickname = getString(nicknameKey);
				roomOwnerNickname = getString(roomOwnerNicknameKey);
				guardId = getLong(guardIdKey);
				guardName = getString(guardNameKey);
			}  catch (Exception e) {
				e.printStackTrace();

			}

		}

	}

	public final long getRoomId() {
		return roomId;
	}

	public final String getNickname() {
		return nickname;
	}

	public final String getRoomOwnerNickname() {
		return roomOwnerNickname;
	}

	public final String getGuardName() {
		return guardName;
	}

    public final int getRoomSource() {
        return roomSource;
    }

	public final int getScreenType() {
		return screenType;
	}

	
	
}
