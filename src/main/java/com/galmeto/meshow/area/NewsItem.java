package com.galmeto.meshow.area;

public final class NewsItem {
    private int gender, actorLevel, richLevel, newsId, newsType, commentCount, rewardCount, viewTimes,
            mediaType;
    private Long id;
    private long publishedTime, mediaDuration;
    private String mediaUrl, nickname, portrait, content, mediaTitle;
    private String image1280Url, image272Url, image128Url;

    /**
     * @param gender
     *            the gender to set
     */
    public final void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * @param id
     *            the id to set
     */
    public final void setId(long id) {
        this.id = id;
    }

    /**
     * @param nickname
     *            the nickname to set
     */
    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * @param portrait
     *            the portrait to set
     */
    public final void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    /**
     * @param actorLevel
     *            the actorLevel to set
     */
    public final void setActorLevel(int actorLevel) {
        this.actorLevel = actorLevel;
    }

    /**
     * @param publishedTime
     *            the publishedTime to set
     */
    public final void setPublishedTime(long publishedTime) {
        this.publishedTime = publishedTime;
    }

    /**
     * @param content
     *            the content to set
     */
    public final void setContent(String content) {
        this.content = content;
    }

    /**
     * @param richLevel
     *            the richLevel to set
     */
    public final void setRichLevel(int richLevel) {
        this.richLevel = richLevel;
    }

    /**
     * @param mediaDuration
     *            the mediaDuration to set
     */
    public final void setMediaDuration(long mediaDuration) {
        this.mediaDuration = mediaDuration;
    }

    /**
     * @param newsId
     *            the newsId to set
     */
    public final void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    /**
     * @param mediaUrl
     *            the mediaUrl to set
     */
    public final void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    /**
     * @param newsType
     *            the newsType to set
     */
    public final void setNewsType(int newsType) {
        this.newsType = newsType;
    }

    /**
     * @param imageURL1280
     *            the imageURL1280 to set
     */
    public final void setImage1280Url(String imageURL1280) {
        this.image1280Url = imageURL1280;
    }

    /**
     * @param commentCount
     *            the commentCount to set
     */
    public final void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * @param imageURL272
     *            the imageURL272 to set
     */
    public final void setImage272Url(String imageURL272) {
        this.image272Url = imageURL272;
    }

    /**
     * @param rewardCount
     *            the rewardCount to set
     */
    public final void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    /**
     * @param imageURL128
     *            the imageURL128 to set
     */
    public final void setImage128Url(String imageURL128) {
        this.image128Url = imageURL128;
    }

    /**
     * @param mediaType
     *            the mediaType to set
     */
    public final void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * @param mediaTitle
     *            the mediaTitle to set
     */
    public final void setMediaTitle(String mediaTitle) {
        this.mediaTitle = mediaTitle;
    }

    /**
     * @param viewTimes
     *            the viewTimes to set
     */
    public final void setViewTimes(int viewTimes) {
        this.viewTimes = viewTimes;
    }

}
