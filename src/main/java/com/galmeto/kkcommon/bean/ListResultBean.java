/*
 * Serializable page of a list response: a result code and message, paging figures, and the items
 * of that page.
 */
package com.galmeto.kkcommon.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ListResultBean implements Serializable {
    public int code;
    public boolean hasMore;
    public int total;
    public int page;
    public int pageSize;
    public String message;
    /**
     * Starts as an empty ArrayList, so a fresh instance has an empty items list rather than null.
     */
    public List<com.galmeto.kkcommon.bean.ItemBean> items = new ArrayList<com.galmeto.kkcommon.bean.ItemBean>();
}
