/*
 * Holds one process-wide list of marquee items behind a lazily built singleton: getInstance
 * double-checks a volatile field under the class lock, so only one instance is created. The list
 * methods themselves take no lock. getItems returns the live list, so edits made through it change
 * the queue.
 */
package com.galmeto.kkcommon.room.flyway;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 轨道队列
 */
public class FlywayQueue {
    interface Visitor {
        void visit(MarqueeItem item);
    }

    static volatile FlywayQueue instance;

    private ArrayList<MarqueeItem> items = new ArrayList<MarqueeItem>();

    public static FlywayQueue getInstance() {
        if (instance == null) {
            synchronized (FlywayQueue.class) {
                if (instance == null) {
                    instance = new FlywayQueue();
                }
            }
        }

        return instance;
    }

    public final void add(MarqueeItem item) {
        items.add(item);
    }
    
    public final void forEach(Visitor visitor) {
        for(MarqueeItem item : items) {
            visitor.visit(item);
        }
    }

    /**
     * Throws IndexOutOfBoundsException when the queue is empty.
     */
    public final MarqueeItem first() {
        return items.get(0);
    }

    /**
     * Unlike first, this returns null on an empty queue instead of throwing.
     */
    public final MarqueeItem removeFirst() {
        MarqueeItem item = null;
        if (items.size() > 0) {
            item = items.remove(0);
        }

        return item;
    }
    
    public final void sort() {
        // Orders items by MarqueeItem's compareTo; the sort is stable, so equal items keep their
        // insertion order.
        Collections.sort(items);
    }

    public final ArrayList<MarqueeItem> getItems() {
        return items;
    }
    
    public final void clear() {
        items.clear();
    }
    
    public final int size() {
        return items.size();
    }
}
