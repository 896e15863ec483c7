/*
 * Image message of type 22 with thumbnail, large and original links plus a display size. parseBody
 * reads the links and size from the map, then fits the longer side to a bound derived from
 * StoragePaths.density. The slot set through MessageCallback stays local to the object, like
 * AudioMessage's index. FaceMessage extends this class and reuses the originalUrl, width and
 * height fields, which is why those three are protected.
 */
package com.galmeto.kkcommon.group.message;

import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.StoragePaths;

import java.util.Map;

public class ImageMessage extends ChatMessage implements MessageCallback {
    
    private String thumbUrl;

    private String largeUrl;
    
    protected String originalUrl;
    
    
    protected int width;
    
    protected int height;
    
    private int slot;
    
    public ImageMessage() {
        // nothing
    }
    
    /**
     * Copies every image field after the base fields; a null source leaves them all at their
     * defaults.
     */
    public ImageMessage(final ImageMessage msg) {
        super(msg);
        if (msg != null) {
            largeUrl = msg.largeUrl;
            originalUrl = msg.originalUrl;
            thumbUrl = msg.thumbUrl;
            slot = msg.slot;
            width = msg.width;
            height = msg.height;
        }
    }
    
    @Override
    public int getMsgType() {
        return 22;
    }

    @Override
    public void parseBody(final Map<String, String> map) {
        thumbUrl = map.get("thumburl");
        largeUrl = map.get("largeurl");
        originalUrl = map.get("originalurl");
        final String strWidth = map.get("width");
        // A non-numeric width or height throws NumberFormatException from Integer.parseInt, while
        // a missing value keeps the current one.
        if (!TextUtils.isEmpty(strWidth)) {
            width = Integer.parseInt(strWidth);
        }
        final String strHeight = map.get("height");
        if (!TextUtils.isEmpty(strHeight)) {
            height = Integer.parseInt(strHeight);
        }
        
        // rescale the longer side to the display-dependent bound
        if (width > 0 && height > 0) {
            // The bound is density times 100, so for a density of 2.0 it is 200.
            final int windowWidth = (int) (StoragePaths.density / 2.0f * 200.0f);
            // Square and landscape images are fitted by width, portrait ones by height, keeping
            // the ratio. With a bound of 200, 800x400 becomes 200x100 and 300x400 becomes 150x200.
            // Smaller images are scaled up the same way, and the int cast truncates the other
            // side.
            if (width >= height) {
                final float zoom = (float) windowWidth / width;
                width = windowWidth;
                height = (int) (height * zoom);
            } else {
                final float zoom = (float) windowWidth / height;
                height = windowWidth;
                width = (int) (width * zoom);
            }
        }
    }

    @Override
    public final void setLevel(final int index) {
        slot = index;
    }
    
    public final void setThumbUrl(final String purl) {
        thumbUrl = purl;
    }
    
    public final void setWidth(final int pwidth) {
        width = pwidth;
    }
    
    public final void setLargeUrl(final String plargeUrl) {
        largeUrl = plargeUrl;
    }
    
    public final void setHeight(final int pheight) {
        height = pheight;
    }
    
    public final void setOriginalUrl(final String purl) {
        originalUrl = purl;
    }
    
    @Override
    public final String getBodyXml() {
        final StringBuilder builder = new StringBuilder();
        builder.append("<thumburl>" + thumbUrl + "</thumburl>");
        // largeurl is left out when null, while the other links are always written, as the text
        // "null" when unset.
        if (largeUrl != null) {
            builder.append("<largeurl>" + largeUrl + "</largeurl>");
        }
        builder.append("<width>" + width + "</width>");
        builder.append("<height>" + height + "</height>");
        builder.append("<originalurl>" + originalUrl + "</originalurl>");
        
        return builder.toString();
    }
    
    @Override
    public final int getLevel() {
        return slot;
    }
    
    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }
    
    public final String getThumbUrl() {
        return thumbUrl;
    }
    
    public final String getLargeUrl() {
        return largeUrl;
    }
    
    public final String getOriginalUrl() {
        return originalUrl;
    }
    
    public String toString() {
        // Tags the thumbnail link with "right" when the sender is the profile user from
        // CommonSetting, otherwise with "left".
        final long myUerId = CommonSetting.getInstance().getProfileUserId();
        if (getUserId() == myUerId) {
            return thumbUrl + "right";
        } else {
            return thumbUrl + "left";
        }
    }
}
