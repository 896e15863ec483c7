/*
 * Serializable category record with id, name, order, icon and a list of child categories. Equality
 * and hash code use only id.
 */
package com.galmeto.game.room.giftdata;

import java.io.Serializable;
import java.util.ArrayList;

public final class GiftCategory implements Serializable {

    private int id;
    private String name;
    private int order;
    private ArrayList<GiftCategory> children = new ArrayList<GiftCategory>();
    private String icon;

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }
    public void setName(String name) {
        this.name = name;
    }
    public int getId() {
        return id;
    }
    public void setOrder(int order) {
        this.order = order;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }
    /**
     * Two categories with the same id are equal whatever their name, order, icon or children. An
     * object of any other class is never equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        GiftCategory other = (GiftCategory) obj;
        if (id != other.id)
            return false;
        return true;
    }
    /**
     * Matches equals by hashing id alone: id 7 gives 31 * 1 + 7 = 38.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + id;
        return result;
    }

}
