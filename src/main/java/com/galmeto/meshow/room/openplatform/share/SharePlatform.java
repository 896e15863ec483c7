/*
 * Empty marker type; WeiboShareInfo implements it, and OpenPlatformBind reads one from its intent.
 */
package com.galmeto.meshow.room.openplatform.share;

public interface SharePlatform  {
}
