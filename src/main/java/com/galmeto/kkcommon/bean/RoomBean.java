/*
 * Serializable public-field record of a room: id, name, enabled flag, type code and status code.
 */
package com.galmeto.kkcommon.bean;

import java.io.Serializable;

public final class RoomBean implements Serializable {
    public int id;
    public String name;
    public boolean enabled;
    public int type;
    public int status;
}
