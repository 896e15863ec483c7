/*
 * Reads a room post message made of a top-level type and a contents array, turning each array
 * element into a RoomPost. parsePosts fills posts and type, which getPosts and getType then
 * return; posts is appended to on every call.
 */
package com.galmeto.meshow.room.parser2;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.meshow.room.chat.RoomPost;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RoomPostParser extends BaseParser {
    private final String tag;

    private final String typeKey;
    private final String contentsKey;
    private final String contentKey;

    private final String colorKey;
    private final String mobileUrlKey;

    private ArrayList<RoomPost> posts;

    private int type;

    public RoomPostParser(JSONObject json) {
        super(json);
        tag = "RoomPostParser";

        typeKey = "type";
        contentsKey = "contents";
        contentKey = "content";
        colorKey = "color";
        mobileUrlKey = "mobileUrl";

        posts = new ArrayList<RoomPost>();
    }

    public final void parsePosts() {
        // The message-level type is kept apart from each element's own type key, which is stored
        // only on that post.
        type = getInt(typeKey);
        JSONArray contents;
        try {
            // contents is a string holding a JSON array; a malformed array or element ends the
            // loop with a printed JSONException and posts keeps the items added so far.
            contents = new JSONArray(getString(contentsKey));
            for (int i = 0; i < contents.length(); i++) {
                JSONObject item = contents.getJSONObject(i);
                if (item == null)
                    return;

                RoomPost post = new RoomPost();
                if (item.has(contentKey))
                    post.setContent(item.getString(contentKey));
                if (item.has(typeKey))
                    post.setType(item.getInt(typeKey));
                if (item.has(colorKey))
                    post.setColor(item.getString(colorKey));
                if (item.has(mobileUrlKey))
                    post.setMobileUrl(item.getString(mobileUrlKey));
                // Every object element is added, even one with none of the four keys.
                posts.add(post);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final ArrayList<RoomPost> getPosts() {
        return posts;
    }

    public final int getType() {
        return type;
    }
}
