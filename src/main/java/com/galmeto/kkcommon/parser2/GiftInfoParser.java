/*
 * Reads one gift stock entry, made up of id, quantity, unit and name, from JSON. As a side effect,
 * parse pushes the id, quantity and unit into the GiftCategoryManager singleton.
 */
package com.galmeto.kkcommon.parser2;

import org.json.JSONObject;

import com.galmeto.kkcommon.room.gift.GiftCategoryManager;

public class GiftInfoParser extends BaseParser {

    private static final String logTag = GiftInfoParser.class
            .getSimpleName();

    private int giftId;
    private long quantity;
    private String unit;
    private String giftName;

    public GiftInfoParser(JSONObject json) {
        super(json);
    }

    public final void parse() {
        giftId = getInt("giftId");
        quantity = getLong("quantity");
        unit = getString("unit");
        giftName = getString("giftName");

        GiftCategoryManager.getInstance().updateStockGiftCount(giftId, quantity, unit);
    }

    /**
     * The getters return field defaults until parse has run.
     */
    public final int getGiftId() {
        return giftId;
    }

    public final long getQuantity() {
        return quantity;
    }

    public final String getUnit() {
		return unit;
	}

	public final String getGiftName() {
		return giftName;
	}
}
