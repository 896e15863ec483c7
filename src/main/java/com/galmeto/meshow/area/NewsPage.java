package com.galmeto.meshow.area;

import java.util.List;

public final class NewsPage {
    private int totalPage;
    private String pathPrefix, mediaPathPrefix, tagCode;

    private List<NewsItem> newsList;

    /**
     * @param newsList
     *            the newsList to set
     */
    public final void setNewsList(List<NewsItem> newsList) {
        this.newsList = newsList;
    }

    /**
     * @param pathPrefix
     *            the pathPrefix to set
     */
    public final void setPathPrefix(String pathPrefix) {
        this.pathPrefix = pathPrefix;
    }

    /**
     * @param totalPage
     *            the totalPage to set
     */
    public final void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * @param mediaPathPrefix
     *            the mediaPathPrefix to set
     */
    public final void setMediaPathPrefix(String mediaPathPrefix) {
        this.mediaPathPrefix = mediaPathPrefix;
    }

    /**
     * @param tagCode
     *            the tagCode to set
     */
    public final void setTagCode(String tagCode) {
        this.tagCode = tagCode;
    }

}
