package com.galmeto.meshow.family;

/**
 * The type of the family page's room callback field.
 */
interface RoomCallback {
}
