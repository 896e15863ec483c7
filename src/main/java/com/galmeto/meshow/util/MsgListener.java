package com.galmeto.meshow.util;

/**
 * Another name of MessageListener.
 */
public interface MsgListener extends MessageListener {
}
