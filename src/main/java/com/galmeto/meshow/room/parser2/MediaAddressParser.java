/*
 * Reads a sort index plus media and audio addresses from the JSON; the getters return 0 or null
 * until parse has run.
 */
package com.galmeto.meshow.room.parser2;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

/**
 * parser that prase the media server address
 *
 */
public final class MediaAddressParser extends BaseParser {
	

    private int sortIndex;
    private String mediaAddress;
    private String audioAddress;
    
    private String sortIndexKey = "sortIndex";
    private String mediaAddressKey = "mediaAddress";
    private String audioAddressKey = "audioAddress";
    

    public MediaAddressParser(JSONObject json) {
        super(json);
    }

    public final void parse() {
	    // The reads run in order, so if one throws, the later ones are skipped and their fields
	    // keep 0 or null.
	    try {
            sortIndex = getInt(sortIndexKey);
            mediaAddress = getString(mediaAddressKey);
            audioAddress = getString(audioAddressKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public final int getSortIndex() {
        return sortIndex;
    }

    public final String getMediaAddress() {
        return mediaAddress;
    }
    
    public final String getAudioAddress() {
        return audioAddress;
    }
}
