/*
 * Write-only holder for a page index and a page size; both default to 0 and accept any int.
 */
package com.galmeto.kkplugin.model;

/**
 * 用于管理分页数据页码的类
 */
public final class PageParams {

    private int pageIndex;
    private int pageSize;

    public final void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public final void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
