/*
 * Holds the data for one emoticon pack, filled through setters. Its compareTo orders packs for
 * display. Higher status comes first. For status 1, each comparison checks the disk for each
 * pack's config file under StoragePaths.emoCacheDir, found by sortIndex, so the order depends on
 * which files exist when the sort runs.
 */
package com.galmeto.meshow.room.model;

import com.galmeto.kkcommon.StoragePaths;

import java.io.File;

/**
 * Implements the raw Comparable, so compareTo takes Object and casts it; comparing with anything
 * other than an EmoticonPack throws ClassCastException.
 */
public final class EmoticonPack implements Comparable {
    
    
    /** 表情包名字*/
    private String name;
    /** 包版本号 */
    private long version;
    /** 压缩包大小 */
    private long size;
    /** 压缩包下载链拉 */
    private String url;
    /** 压缩包MD5 */
    private String md5;
    /** 表情包描述 */
    private String extra;
    /** 表情包更新时间 */
    private long updateTime;
    /** 表情包下载时间 */
    private long downloadTime;
    
    private String code;
    /** 表情包图标 */
    private String thumb;
    /**
     * Does not rank packs directly; compareTo uses it only to build each pack's config path as
     * emoCacheDir + sortIndex + "/emo.cfg".
     */
    private int sortIndex;
    /** 类型 */
    private int type;
    /** 表情包状态 */
    private int status;
    private String path;
    
    
    public final int getSortIndex() {
        return this.sortIndex;
    }
    
    
    public final void setSortIndex(final int sortIndex) {
        this.sortIndex = sortIndex;
    }
    
    
    public final void setSize(final long size) {
        this.size = size;
    }
    
    
    public final void setName(final String name) {
        this.name = name;
    }
    
    
    public final String getUrl() {
        return this.url;
    }
    
    
    public final void setType(final int type) {
        this.type = type;
    }
    
    
    public final void setVersion(final long version) {
        this.version = version;
    }
    
    
    public final void setExtra(final String extra) {
        this.extra = extra;
    }
    
    
    public final void setStatus(final int status) {
        this.status = status;
    }
    
    
    public final void setUpdateTime(final long time) {
        this.updateTime = time;
    }
    
    
    public final void setCode(final String code) {
        this.code = code;
    }


    /** 按状态、本地配置文件是否存在及时间排序 */
    @Override
    public final int compareTo(final Object object) {
        final EmoticonPack emoPack = (EmoticonPack) object;
        final String regex = "/emo.cfg";
        // No separator is inserted before the index, so with sortIndex 3 this is emoCacheDir
        // followed directly by "3/emo.cfg".
        final String otherConfigPath = StoragePaths.emoCacheDir + emoPack.sortIndex + regex;
        final String ownConfigPath = StoragePaths.emoCacheDir + this.sortIndex + regex;

        // A larger status on the other pack returns 1 and places this pack after it, so higher
        // statuses come first in an ascending sort.
        if (emoPack.status > this.status) {
            return 1;
        } else if (emoPack.status == this.status) {
            // Only status 1 looks at the disk, and each exists() call is a fresh file system
            // check, repeated on every comparison.
            if (this.status == 1) {
                if (new File(otherConfigPath).exists() && new File(ownConfigPath).exists()) {
                    // Both configs present: the later downloadTime comes first. For example, other
                    // 200 and this 100 gives 1, so this pack follows.
                    return Long.compare(emoPack.downloadTime, this.downloadTime);
                } else if (new File(otherConfigPath).exists()) {
                    // Only the other pack has its config file, so the other pack sorts first.
                    return 1;
                } else if (new File(ownConfigPath).exists()) {
                    return -1;
                } else {
                    // Neither config file exists, so the later updateTime comes first.
                    return Long.compare(emoPack.updateTime, this.updateTime);
                }
            } else if (this.status == 0) {
                // Status 0 skips the file checks and orders by updateTime, newest first.
                return Long.compare(emoPack.updateTime, this.updateTime);
            }
            // Equal statuses other than 0 and 1 compare as equal, whatever their times.
            return 0;
        }

        // A lower status returns -1. Equal times in the branches above give 0.
        return -1;
    }


    public final void setDownloadTime(final long downloadTime) {
        this.downloadTime = downloadTime;
    }


    public final void setPath(final String path) {
        this.path = path;
    }


    public final void setThumb(final String thumb) {
        this.thumb = thumb;
    }


    public final void setUrl(final String url) {
        this.url = url;
    }


    public final void setMd5(final String md5) {
        this.md5 = md5;
    }
    
}
