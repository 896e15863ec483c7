/*
 * One entry in a ranking list: position, user name, icon, level, list type, count, colour, label,
 * link, description and weight, all set through setters. Ordering ignores all of these and uses
 * only sortKey, through compareTo.
 */
package com.galmeto.meshow.room.model;

/**
 * Raw Comparable: compareTo casts its argument, so sorting a list that mixes in other types throws
 * ClassCastException.
 */
public final class RankItem implements Comparable {

    public final void setPosition(int position) {
        this.position = position;
    }


    public final void setDescription(String description) {
        this.description = description;
    }


    /** 列表位置 */
    private int position;
    /** 用户名称 */
    private String name;
    /** 用户头像 */
    private String icon;
    /** 用户等级 */
    private int level;
    /** 排行榜类型 */
    private int type;
    
    private int count;
    private String color; //背景颜色
    private String label; 
    private String url; //跳转的链接
    private String description;
    private int weight;
    
    
    public final void setType(final int type) {
        this.type = type;
    }


    public final void setName(final String name) {
        this.name = name;
    }


    public final void setCount(final int count) {
        this.count = count;
    }


    public final void setIcon(final String icon) {
        this.icon = icon;
    }


    public final void setLevel(final int level) {
        this.level = level;
    }


    public final void setColor(final String color) {
        this.color = color;
    }

    
    /**
     * Starts at -1; items whose keys match compare as equal, so their order falls to the sort
     * algorithm.
     */
    private int sortKey = -1;


    /**
     * A larger sortKey sorts first; when the keys are equal it returns 0.
     */
    @Override
    public final int compareTo(final Object object) {
        final int otherKey = ((RankItem) object).sortKey;
        // For example, this key 5 and other key 2 gives -1, so this item sorts first; other key 7
        // gives 1, so this item follows.
        return otherKey > this.sortKey ? 1 : (otherKey < this.sortKey ? -1 : 0);
    }


    public final void setWeight(final int weight) {
        this.weight = weight;
    }


    public final void setUrl(final String url) {
        this.url = url;
    }


    public final void setLabel(final String label) {
        this.label = label;
    }


}
