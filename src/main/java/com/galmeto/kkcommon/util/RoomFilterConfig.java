/*
 * Decides from a properties resource whether a room id and stream type match a configured filter,
 * and if so passes the configured room source and stream type to a callback. init must run first,
 * loadRawProperties then reads the resource, and each filter call walks a fixed chain of keys,
 * giving each value to a ValueHandler that writes its result back into this object's
 * package-private fields.
 */
package com.galmeto.kkcommon.util;

import android.content.Context;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

/**
 * 从 raw预加载 一个properties文件
 * 不存在 或者 open 不为 true 时不回调
 * 提供属性值给各个处理器
 *
 */
public class RoomFilterConfig {
    static RoomFilterConfig instance;
    Context context;

    Properties properties;

    Boolean roomIdMatched = false;// a blank filter takes the value of andMode, so it does not decide the result.
    Boolean streamTypeMatched;// a blank filter takes the value of andMode, so it does not decide the result.

    Boolean openFlag = false;
    Boolean andMode;
    String[] roomIds;
    Integer roomSource, streamType;

    /**
     * Throws NullPointerException rather than creating the instance, so init must have run first.
     */
    public static RoomFilterConfig getInstance() {
        if (instance == null) {
            throw new NullPointerException("Must call init first");
        }

        return instance;
    }

    /**
     * Creates the singleton once under a class lock, but replaces its context on every call.
     */
    public static RoomFilterConfig init(Context context) {
        if (instance == null) {
            synchronized (RoomFilterConfig.class) {
                if (instance == null) {
                    instance = new RoomFilterConfig();
                }
            }
        }
        instance.context = context;

        return instance;
    }

    /**
     * A missing key reaches the handler as "", so blank branches apply; with no properties loaded
     * nothing happens. Returns this so reads chain.
     */
    private RoomFilterConfig readProperty(String attr, ValueHandler handler) {
        if (instance == null) {
            throw new NullPointerException("Must call load before");
        }

        if (properties != null) {
            String value = properties.getProperty(attr, "");
            try {
                // Properties.load(InputStream) decodes as ISO-8859-1; re-encoding those bytes and
                // decoding them as UTF-8 restores text stored in UTF-8.
                handler.handle(new String(value.getBytes("ISO-8859-1"), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public final RoomFilterConfig filter(Long roomId, int ctype, FilterCallback listener) {
        // Reset first so results from a previous call do not carry into this one.
        roomIdMatched = false;
        streamTypeMatched = false;
        openFlag = false;

        readProperty("open", new OpenFlagHandler(this));

        if (openFlag) {
            // andOror is read first because blank roomIdFilter and streamTypeFilter values copy
            // andMode. Example: and-mode, blank roomIdFilter, streamTypeFilter 2 and ctype 2 give
            // true and true, so the listener fires.
            readProperty("andOror", new AndOrHandler(this))
                    .readProperty("roomIdFilter", new RoomIdFilterHandler(this, roomId))
                    .readProperty("streamTypeFilter", new StreamTypeFilterHandler(this, ctype))
                    .readProperty("roomSource", new RoomSourceHandler(this))
                    .readProperty("streamType", new StreamTypeHandler(this));

            if (andMode ? (roomIdMatched && streamTypeMatched) : (roomIdMatched || streamTypeMatched)) {
                listener.onFilterMatched(roomSource, streamType);
            }
        }
        return this;
    }

    public static interface FilterCallback {
        void onFilterMatched(Integer roomSource, Integer streamType);
    }

    /**
     * Replaces properties even when loading fails; any lookup or read error is only printed,
     * leaving an empty set in which "open" is blank, so filter never calls back.
     */
    public final RoomFilterConfig loadRawProperties(String name) {
        if (instance == null) {
            throw new NullPointerException("Must call init first");
        }
        properties = new Properties();
        Exception ex = null;

        InputStream in = null;

        try {
            final int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
            in = context.getResources().openRawResource(id);
            properties.load(in);
        } catch (Exception e) {
            ex = e;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }

        if (ex != null) {
            ex.printStackTrace();
        }
        return this;
    }

    interface ValueHandler {
        public void handle(String value);
    }
}
