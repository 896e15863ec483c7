package com.galmeto.game.room.parser2;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.room.gift.StockGift;

import org.json.JSONObject;

public final class GiftFlyParser extends BaseParser {

	private RoomMember user = new RoomMember();
	private StockGift gift = new StockGift();
	
	public GiftFlyParser(JSONObject json) {
		super(json);
	}

	/**
	 * Fills the preallocated user and gift in place, so each call overwrites the same instances.
	 */
	public final void parse() {
        user.setUserId(getLong("userId"));
        user.setNickname(getString3("nickname"));

        gift.setId(getInt("giftId"));
        gift.setName(getString3("giftName"));
        gift.setUnit(getString3("unit"));
        gift.setCount(getLong("count"));
	}

}
