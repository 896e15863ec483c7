/*
 * Holds an online and an offline contact list and can make shallow copies of itself.
 */
package com.galmeto.kkcommon.model;

import java.util.ArrayList;

public final class MemberListHolder implements Cloneable {
    /**
     * Object.clone copies the two list references, so the copy and the original share the same
     * lists. The catch cannot trigger because the class is Cloneable.
     */
    public final MemberListHolder copy() {
        MemberListHolder m = null;
        try {
            m = (MemberListHolder)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return m;
    }

    public final void setOnlineList(ArrayList<ContactCard> onlineList) {
        this.onlineList = onlineList;
    }

    public final void setOfflineList(ArrayList<ContactCard> offlineList) {
        this.offlineList = offlineList;
    }

    /**
     * Delegates to copy, which declares no checked exception.
     */
    @Override
    public final Object clone() throws CloneNotSupportedException {
        return copy();
    }

    private ArrayList<ContactCard> onlineList;
    private ArrayList<ContactCard> offlineList;
}
