/*
 * Declares an empty public final class with no members.
 */
package com.galmeto.meshow.room.poplayout;

public final class PopLayoutHolder {
}
