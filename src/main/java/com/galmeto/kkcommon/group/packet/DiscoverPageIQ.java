package com.galmeto.kkcommon.group.packet;

import org.jivesoftware.smackx.packet.DiscoverItems;

/**
 * Adds group count fields to DiscoverItems. The setters store values with no range checks, and the XML
 * built by DiscoverItems does not include them.
 */
public final class DiscoverPageIQ extends DiscoverItems {
	private int canCreateCount;
	private int createdCount;
	private int canJoinCount;
	private int joinedCount;

	public DiscoverPageIQ() {
	}

	public final int getCanCreateCount() {
		return canCreateCount;
	}

	public final void setCanCreateCount(int canCreateCount) {
		this.canCreateCount = canCreateCount;
	}

	public final int getCreatedCount() {
		return createdCount;
	}

	public final void setCreatedCount(int createdCount) {
		this.createdCount = createdCount;
	}

	public final int getCanJoinCount() {
		return canJoinCount;
	}

	public final void setCanJoinCount(int canJoinCount) {
		this.canJoinCount = canJoinCount;
	}

	public final int getJoinedCount() {
		return joinedCount;
	}

	public final void setJoinedCount(int joinedCount) {
		this.joinedCount = joinedCount;
	}
}
