/*
 * Callback that receives an item together with a width for it.
 */
package com.galmeto.kkcommon.room.flyway;

public interface WidthListener {
    void onWidthReady(MarqueeItem fromItem, float fromWidth);
}
