/*
 * Marker interface with no members; OpenPlatformBind reads an implementation from a serializable
 * intent extra.
 */
package com.galmeto.game.room.openplatform.share;

public interface SharePlatform {
}
