/*
 * A BaseConfig subclass declaring SourceMode: CDN_NEED_GET, CDN_HAVE and API.
 */
package com.galmeto.game.room.giftdata;

public final class ImageSourceConfig extends BaseConfig {

    public static enum SourceMode {
        CDN_NEED_GET, CDN_HAVE, API
    }
}
