/*
 * Turns one gift-sending message into a sender RoomMember, a receiver RoomMember and the gift's
 * id, count, price, name and related values. parse reads most keys through the BaseParser getters,
 * so absent keys become -1 or null. It then asks the GiftCategoryManager singleton for the gift's
 * category and icon URL. The getters return what parse stored, and releaseJson drops the wrapped
 * object once parsing is done.
 */
package com.galmeto.kkcommon.parser2;

import android.text.TextUtils;

import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.parser.ResponseParser;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftSendParser extends BaseParser {

    private static final String tag = GiftSendParser.class.getSimpleName();

    private int giftId;

    private int giftCount;

    private long sendPrice;

    private String unit;

    private int roomId;

    private String giftName;

    private int luxury;

    private String luxuryText;

    private String giftIconUrl;

    private int giftAppId;

    private RoomMember sender;

    private RoomMember receiver;

    public GiftSendParser(JSONObject json) {
        super(json);
    }

    public final int getRoomId() {
        return roomId;
    }

    public final String getGiftName() {
        return giftName;
    }

    public final void parse() {
        int sUserId = getInt("sUserId");
        String sNickname = getString("sNickname");
        // Only a value of exactly 1 sets Mys; a missing key yields -1 and so false.
        boolean sMys = getInt("sIsMys") == 1;
        String sPortrait = getString("sPortrait");
        int sRichLevel = getInt("sRichLevel");
        String sPropList = getString("sPropList");
        sender = new RoomMember();
        sender.setUserId(sUserId);
        sender.setNickName(sNickname);
        sender.setMys(sMys);
        try {
			// A medal parse failure is caught here, so the rest of the sender and the receiver are
			// still filled.
			if (json.has("sUserMedalList")) {
				String medalList = json.getString("sUserMedalList");
				sender.setTags(ResponseParser.parseMedals(medalList));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        // The avatar is the portrait path wrapped in a fixed host prefix and the "!60" suffix. No
        // avatar is set when sPortrait is absent.
        if (sPortrait != null) {
            sender.setAvatar("http://media.cdn.example/avatar" + sPortrait + "!60");
        }
        sender.setRichLevel(sRichLevel);

        // Only the highest status taken from the prop array is kept. An empty or missing list logs
        // an error and leaves propList unset.
        if (!TextUtils.isEmpty(sPropList)) {
            try {
                JSONArray props = new JSONArray(sPropList);
                sender.setPropList(CommonUtil.getHighestStatus(props));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            DebugLog.logError(tag, "no propList value");
        }

        int dUserId = getInt("dUserId");
        String dNickname = getString("dNickname");
        boolean dMys = getInt("dIsMys") == 1;

        receiver = new RoomMember();
        receiver.setUserId(dUserId);
        receiver.setNickName(dNickname);
        receiver.setMys(dMys);

        giftId = getInt("giftId");
        giftCount = getInt("giftCount");
        sendPrice = getInt("sendPrice");
        unit = getString("unit");
        roomId = getInt("roomId");
        giftName = getString("giftName");
        luxury = getInt("luxury");
        giftAppId = getInt("giftAppId");

        // Both values come from the manager's state at the time parse runs, so they reflect
        // whatever catalogue and URL settings were loaded before this call.
        giftCategory = com.galmeto.kkcommon.room.gift.GiftCategoryManager.getInstance().getCategoryByGiftId(giftId);
        giftIconUrl = com.galmeto.kkcommon.room.gift.GiftCategoryManager.getInstance().buildGifUrl(giftId);
    }

    private int giftCategory;

    /**
     * Built on the first call from giftId and luxury and then cached, so call it only after parse.
     * A later parse does not refresh the cached text.
     */
    public final String getLuxuryText() {
        if (luxuryText == null) {
            luxuryText = com.galmeto.kkcommon.room.gift.GiftCategoryManager.getInstance().buildUrl(giftId, luxury);
        }
        return luxuryText;
    }

    public final String getGiftIconUrl() {
        return giftIconUrl;
    }

    public final RoomMember getSender() {
        return sender;
    }

    public final RoomMember getReceiver() {
        return receiver;
    }

    public final String getUnit() {
        return unit;
    }

    public final int getGiftId() {
        return giftId;
    }

    public final int getGiftCount() {
        return giftCount;
    }

    public final int getLuxury() {
        return luxury;
    }

    public final int getGiftAppId() {
        return giftAppId;
    }

    /**
     * parse reads json directly for sUserMedalList, so parse must run before this.
     */
    public final void releaseJson() {
        json = null;
    }
}
