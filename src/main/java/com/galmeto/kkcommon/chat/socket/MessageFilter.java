package com.galmeto.kkcommon.chat.socket;

import org.json.JSONObject;

/**
 * 消息的拦截 
 */
public interface MessageFilter
{
    /**
     * 是否截取此条消息，并且不会分发给其他监听者
     * @param tag
     * @param json
     * @return true 拦截，false 通过
     */
    boolean filter(int tag, JSONObject json);
}
