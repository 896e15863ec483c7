/*
 * Holds a reference to one PositiveClickListener and nothing else.
 */
package com.galmeto.meshow.room.UI.base;

final class PositiveClickHolder {

    final PositiveClickListener listener;

    PositiveClickHolder(PositiveClickListener listener) {
        super();
        this.listener = listener;
    }
}
