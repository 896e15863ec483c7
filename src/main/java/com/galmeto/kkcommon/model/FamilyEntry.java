/*
 * Serializable holder for a family's id, name, poster address, leader, and actor and member
 * counts, each stored exactly as given.
 */
package com.galmeto.kkcommon.model;

import java.io.Serializable;

public final class FamilyEntry implements Serializable {

    public final void setFamilyId(int familyId) {
        this.familyId = familyId;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public final void setActorCount(int actorCount) {
        this.actorCount = actorCount;
    }

    public final void setFamilyLeader(String familyLeader) {
        this.familyLeader = familyLeader;
    }

    public final void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public final int getFamilyId() {
        return familyId;
    }

    public final String getName() {
        return name;
    }

    public final String getPosterUrl() {
        return posterUrl;
    }

    public final int getActorCount() {
        return actorCount;
    }

    public final int getMemberCount() {
        return memberCount;
    }

    /**
     * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing
     * or renaming fields changes it, and copies serialized earlier then fail to load. actorCount
     * and memberCount are stored independently, and neither is derived from the other.
     */
    private int familyId;
    private String name;
    private String posterUrl;
    private int actorCount;
    private String familyLeader;
    private int memberCount;

}
