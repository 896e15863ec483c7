/*
 * Holds a voice clip as message type 23. Its link and duration travel in the XML body, while the
 * level index set through MessageCallback stays local to the object and is neither written nor
 * parsed. The copy constructor duplicates all three fields on top of the base fields.
 */
package com.galmeto.kkcommon.group.message;

import android.text.TextUtils;

import java.util.Map;

public final class AudioMessage extends ChatMessage implements MessageCallback {
    
    private String audioUrl;
    
    private long duration;
    
    private int index;
    
    public AudioMessage() {
        // nothing
    }
    
    /**
     * A null source yields a message with every field at its default, since the base constructor
     * skips null as well.
     */
    public AudioMessage(final AudioMessage message) {
        super(message);
        if (message != null) {
            audioUrl = message.audioUrl;
            duration = message.duration;
            index = message.index;
        }
    }

    @Override
    public final void parseBody(final Map<String, String> map) {
        audioUrl = map.get("audiourl");
        // A missing, empty or non-numeric duration keeps the current value, 0 for a fresh message,
        // and only prints the parse error.
        final String strDuration = map.get("duration");
        if (!TextUtils.isEmpty(strDuration)) {
            try {
                duration = Long.parseLong(strDuration);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }
    
    public final void setAudioUrl(final String pAudioUrl) {
        audioUrl = pAudioUrl;
    }

    public final void setDuration(final long pDuration) {
        duration = pDuration;
    }
    
    @Override
    public final void setLevel(final int pindex) {
        index = pindex;
    }
    
    @Override
    public final int getMsgType() {
        return 23;
    }

    @Override
    public final String getBodyXml() {
        final StringBuilder builder = new StringBuilder();
        builder.append("<audiourl>" + audioUrl + "</audiourl>");
        builder.append("<duration>" + duration + "</duration>");
        
        return builder.toString();
    }

    public final String getAudioUrl() {
        return audioUrl;
    }
    
    @Override
    public final int getLevel() {
        return index;
    }

    public final long getDuration() {
        return duration;
    }
    
    public final String toString() {
        return "[ChatAudioMessage:" + getSortTime() + "]";
    }
}
