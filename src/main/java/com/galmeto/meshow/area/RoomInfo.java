/*
 * Holds one room's details: scalar fields, strings, an owner MediaItem, a member list of
 * MediaItems and a list of MedalPrice items. copyFrom fills it from another instance. The owner
 * and member setters store into objects this instance owns instead of keeping the caller's, and
 * getAdminList hands out a copy of the list. The rank getters read fields that are written by
 * differently named setters.
 */
package com.galmeto.meshow.area;

import com.galmeto.meshow.room.parser.MedalPrice;

import java.util.ArrayList;

public final class RoomInfo {
	private int id, status, type, level, mode, weight, version, flag, rank, score, capacity;
	private int onlineCount;
	private String name, description, cover, notice, summary, tag, url;
	private ArrayList<MedalPrice> items;
	private MediaItem owner;
	private ArrayList<MediaItem> members;
	private long createTime;

	public final void setId(int id) {
		this.id = id;
	}

	public final void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	
	/**
	 * A null value leaves the owner unchanged. The first owner is a full copy made by the
	 * MediaItem copy constructor. Later calls update that object in place, copying timestamp,
	 * title, url, type and level, so its count and total keep their first values.
	 */
	public final void setOwner(MediaItem value){
	    if (null != value) {
            if (null == owner) {
                owner = new MediaItem(value);
            } else {
                owner.setTimestamp(value.getTimestamp());
                owner.setTitle(value.getTitle());
                owner.setUrl(value.getUrl());
                owner.setType(value.getType());
                owner.setLevel(value.getLevel());
            }
        }
	}

	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * A null list leaves the members unchanged. Otherwise the stored list is reused and its
	 * entries are replaced by the given MediaItem objects themselves, not copies of them.
	 */
	public final void setMembers(ArrayList<MediaItem> members) {
        if (null != members) {
            if (null == this.members) {
                this.members = new ArrayList<MediaItem>();
            }else{
                this.members.clear();
            }
            this.members.addAll(members);
        }
	}

	public final void setOnlineCount(int onlineCount) {
		this.onlineCount = onlineCount;
	}

	public final void setCover(String cover) {
		this.cover = cover;
	}

	public final void setItems(ArrayList<MedalPrice> items) {
		this.items = items;
	}

	public final void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	public final void setNotice(String notice) {
		this.notice = notice;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final void setStatus(int status) {
		this.status = status;
	}
	
	public final void setSummary(String value) {
		// Each line feed becomes a space, so "a\nb" is stored as "a b"; value must be non-null.
		this.summary = value.replaceAll("\n", " ");
	}
	
	public final void setTag(String value) {
		this.tag = value;
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final void setFlag(int flag) {
		this.flag = flag;
	}

	public final void setVersion(int version) {
		this.version = version;
	}

	public final void setWeight(int weight) {
		this.weight = weight;
	}

	public final void setRank(int rank) {
		this.rank = rank;
	}

	public final void setScore(int score) {
		this.score = score;
	}

	// Read by the family pages: the family's id, name, notice, poster, counts, leader (master),
	// deputies (admins) and honor ranks.
	public final int getId() {
		return id;
	}

	public final String getName() {
		return name;
	}

	public final String getSummary() {
		return summary;
	}

	public final String getCover() {
		return cover;
	}

	public final int getOnlineCount() {
		return onlineCount;
	}

	public final int getCapacity() {
		return capacity;
	}

	public final MediaItem getMaster() {
		return owner;
	}

	public final ArrayList<MediaItem> getAdminList() {
		// Returns a new list, empty when no members are set, so callers can change it without
		// affecting this instance.
		return members == null ? new ArrayList<MediaItem>() : new ArrayList<MediaItem>(members);
	}

	/** Honor ranks: consume, medals, members, live time, crowns, diamonds. */
	public final int getConsumeRank() {
		// The consume rank is stored by setMode. Likewise medal comes from setFlag, member from
		// setVersion, live from setWeight, crown from setRank and diamond from setScore.
		return mode;
	}

	public final int getMedalRank() {
		return flag;
	}

	public final int getMemberRank() {
		return version;
	}

	public final int getLiveRank() {
		return weight;
	}

	public final int getCrownRank() {
		return rank;
	}

	public final int getDiamondRank() {
		return score;
	}

	/**
	 * A null source leaves this instance unchanged. items goes into a new list that holds the same
	 * MedalPrice objects. owner and members go through their setters, so an owner that already
	 * exists keeps its own count and total.
	 */
	public final void copyFrom(RoomInfo other) {
		if (other == null) {
			return;
		}
		id = other.id; status = other.status; type = other.type; level = other.level; mode = other.mode;
		weight = other.weight; version = other.version; flag = other.flag; rank = other.rank;
		score = other.score; capacity = other.capacity; onlineCount = other.onlineCount;
		name = other.name; description = other.description; cover = other.cover; notice = other.notice;
		summary = other.summary; tag = other.tag; url = other.url; createTime = other.createTime;
		items = other.items == null ? null : new ArrayList<MedalPrice>(other.items);
		if (other.owner == null) {
			owner = null;
		} else {
			setOwner(other.owner);
		}
		if (other.members == null) {
			members = null;
		} else {
			setMembers(other.members);
		}
	}
}
