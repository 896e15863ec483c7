/*
 * Empty interface with no methods; implementing it adds only the type.
 */
package com.galmeto.meshow.room;

public interface Marker {
}
