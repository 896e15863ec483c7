/*
 * Base for the room models: holds one untyped payload object that subclasses inherit.
 */
package com.galmeto.meshow.room.model;

public class BaseRoomInfo {

    private Object payload;


    public final void setPayload(final Object payload) {
        this.payload = payload;
    }
    
}
