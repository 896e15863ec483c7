package com.galmeto.kkcommon.group.packet;

import org.jivesoftware.smackx.packet.DiscoverItems;

/**
 * Adds paging fields to DiscoverItems. The setters store values with no range checks, and the XML
 * built by DiscoverItems does not include them.
 */
public final class DiscoverPageIQ extends DiscoverItems {
	private int pageIndex;
	private int pageSize;
	private int totalCount;
	private int pageCount;

	public DiscoverPageIQ() {
	}

	public final int getPageIndex() {
		return pageIndex;
	}

	public final void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public final int getPageSize() {
		return pageSize;
	}

	public final void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public final int getTotalCount() {
		return totalCount;
	}

	public final void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public final int getPageCount() {
		return pageCount;
	}

	public final void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
}
