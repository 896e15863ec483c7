/*
 * Reads a message object into a SongInfo, copying each present key into a fixed setter, for
 * example "type" into setArtist and "roomId" into setUpdatedAt. Parsing uses a local JSONObject,
 * so the inherited json field is left unchanged. The same SongInfo instance is filled on every
 * call, so fields absent from a later message keep the values from an earlier one.
 */
package com.galmeto.kkcommon.parser;

import com.galmeto.kkcommon.model.SongInfo;

import org.json.JSONObject;

public final class MessageParser extends JsonParser {
    private SongInfo message = new SongInfo();


    // Always reports success, even when the string could not be parsed
    @Override
    public int parse(final String jsonStr) {
        // Any failure, such as a malformed string or a value of the wrong type, stops the copying
        // at that key. Setters before it have already run and those after it are skipped.
        try {
            final JSONObject json = new JSONObject(jsonStr);
            if (json.has("type")) {
                message.setArtist(json.getString("type"));
            }
            if (json.has("goto")) {
                message.setAlbum(json.getString("goto"));
            }
            if (json.has("id")) {
                message.setFileSize(json.getLong("id"));
            }
            if (json.has("msg")) {
                message.setGenre(json.getString("msg"));
            }
            if (json.has("versioncode")) {
                message.setBitrate(json.getInt("versioncode"));
            }
            if (json.has("feature")) {
                message.setLyricsUrl(json.getString("feature"));
            }
            if (json.has("url")) {
                message.setCoverUrl(json.getString("url"));
            }
            if (json.has("title")) {
                message.setMimeType(json.getString("title"));
            }
            if (json.has("description")) {
                message.setFilePath(json.getString("description"));
            }
            if (json.has("fromId")) {
                message.setAddedAt(json.getLong("fromId"));
            }
            if (json.has("fromNick")) {
                message.setEncoding(json.getString("fromNick"));
            }
            if (json.has("to")) {
                message.setDurationMs(json.getLong("to"));
            }
            if (json.has("mode")) {
                message.setTrackNumber(json.getInt("mode"));
            }
            if (json.has("roomSource")) {
                message.setYear(json.getInt("roomSource"));
            }
            // Unlike the other keys, screenType is always written, and a missing or non-integer
            // value becomes 1.
            message.setDiscNumber(json.optInt("screenType", 1));

            if (json.has("content")) {
                message.setSubtitle(json.getString("content"));
            }
            if (json.has("from")) {
                message.setCreatedAt(json.getLong("from"));
            }
            if (json.has("roomId")) {
                message.setUpdatedAt(json.getLong("roomId"));
            }
            if (json.has("roomName")) {
                message.setSource(json.getString("roomName"));
            }
            if (json.has("stamp")) {
                message.setPlayedAt(json.getLong("stamp"));
            }
            if (json.has("senderName")) {
                message.setName(json.getString("senderName"));
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Returns the live object that parse writes into, not a copy.
     */
    public SongInfo getMessage() {
        return message;
    }


    /**
     * Drops both the parsed object and the message, so getMessage returns null afterward.
     */
    @Override
    public void reset() {
        json = null;
        message = null;
    }
}
