/*
 * Process-wide cache of decoded emo frame lists, grouped by a group id and keyed by emo id within
 * each group. AnimatedEmoSpan looks up group "emo" by emo tag before it decodes anything.
 */
package com.galmeto.kkcommon.room.chat;

import com.galmeto.kkcommon.room.gif.EmoFrame;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * cache gif bitmaps for reuse
 */
public class EmoCache {

    private static EmoCache instance;

    private ConcurrentHashMap<String, CacheGroup> groups = new ConcurrentHashMap<>();

    /**
     * Lazily creates the single instance; the second null check inside the class lock stops two
     * threads that both saw null from each creating one.
     */
    public static EmoCache getInstance() {
        if(instance == null) {
            synchronized (EmoCache.class) {
                if(instance == null) {
                    instance = new EmoCache();
                }
            }
        }
        return instance;
    }

    public final static class CacheGroup {

        private ConcurrentHashMap<String, List<EmoFrame>> items = new ConcurrentHashMap<>();
        public final synchronized List<EmoFrame> getList(String id) {
            return items.get(id);
        }

        public final void clear() {
            items.clear();
        }
        public final synchronized void put(String id, List<EmoFrame> frames) {
            items.put(id, frames);
        }
    }

    /**
     * Creates and registers an empty group on first request, so callers never get null.
     */
    public final CacheGroup getGroup(String groupId) {
        CacheGroup group = groups.get(groupId);
        if(group == null) {
            group = new CacheGroup();
            groups.put(groupId, group);
        }
        return group;
    }

    public final void removeGroup(String groupId) {
        groups.remove(groupId);
    }
}
