/*
 * Query parameters for fetching a room list (category, keyword, sort order and page size), added
 * to the user fields inherited from ThirdPartyUserInfo.
 */
package com.galmeto.meshow.room.model;

import com.galmeto.kkcommon.model.ThirdPartyUserInfo;

public final class RoomListRequest extends ThirdPartyUserInfo {
    
    
    private String category;
    private String keyword;
    private String sortOrder;

    /**
     * Stays 0 until setPageSize is called; the class passes any value through without bounds
     * checks.
     */
    private int pageSize;
    
    
    
    /**
     * Overrides the platform inherited from ThirdPartyUserInfo with a fixed 20, whatever the parent would
     * report.
     */
    @Override
    public final int getPlatform() {
        return 20;
    }


    public final void setPageSize(final int pageSize) {
        this.pageSize = pageSize;
    }


    public final void setKeyword(final String keyword) {
        this.keyword = keyword;
    }


    public final void setCategory(final String category) {
        this.category = category;
    }


    public final void setSortOrder(final String sortOrder) {
        this.sortOrder = sortOrder;
    }

}
