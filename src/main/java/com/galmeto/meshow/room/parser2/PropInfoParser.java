/*
 * Copies seven JSON fields into one RoomGiftItem made with the parser, so each parse call
 * overwrites the same object that getProp hands out.
 */
package com.galmeto.meshow.room.parser2;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.meshow.room.model.RoomGiftItem;

import org.json.JSONObject;

/**
 * parse prop information
 *
 */
public final class PropInfoParser extends BaseParser {

    

    private RoomGiftItem prop;
    
    public PropInfoParser(JSONObject json) {
        super(json);
        prop = new RoomGiftItem();
    }
    
    public final RoomGiftItem getProp() {
        return prop;
    }

    public final void parse() {
        // Keys and setters are paired as written, e.g. "propUrl" fills the name and "propName" the
        // icon.
        prop.setGiftId(getLong("userId"));
        prop.setCount(getInt("propId"));
        prop.setType(getInt("periodOfValidity"));
        prop.setName(getString("propUrl"));
        prop.setIcon(getString("propName"));
        prop.setPrice(getLong("roomId"));
        prop.setTimestamp(getLong("price"));
    }
}
