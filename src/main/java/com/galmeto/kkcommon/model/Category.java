/*
 * Carries one category's settings as plain fields: five ints (priority, score, weight, page size,
 * index) and eleven strings for names, texts, a code, a label and image or link addresses. Every
 * setter stores its argument unchanged and every getter returns the field, so no value is checked,
 * trimmed or derived from another. Unset ints read 0 and unset strings read null.
 */
package com.galmeto.kkcommon.model;

public final class Category implements Comparable {

    /**
     * priority, score and weight are independent values; changing one does not adjust the others.
     */
    public final int getPriority() {
        return priority;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    /**
     * Returns displayName only and does not fall back to name or shortName, so it gives null when
     * displayName was never set.
     */
    public final String getDisplayName() {
        return displayName;
    }

    public final void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    @Override
    public final int compareTo(Object object) {
        return 0;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    public final void setScore(int score) {
        this.score = score;
    }

    public final void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public final String getDetail() {
        return detail;
    }

    public final void setWeight(int weight) {
        this.weight = weight;
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final int getScore() {
        return score;
    }

    public final void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public final int getWeight() {
        return weight;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public final void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * detail and summary are separate strings; setting one leaves the other as it was.
     */
    public final void setDetail(String detail) {
        this.detail = detail;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }

    private int priority;
    private int score;
    private int weight;
    private int pageSize;
    private int index;
    private String name;
    private String summary;
    private String remark;
    private String code;
    private String shortName;
    private String displayName;
    private String detail;
    private String iconUrl;
    private String linkUrl;
    private String imageUrl;
    private String label;

}
