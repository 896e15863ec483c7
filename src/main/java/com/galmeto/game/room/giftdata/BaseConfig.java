package com.galmeto.game.room.giftdata;

/**
 * Base of the configuration holders of the gift data.
 */
public abstract class BaseConfig {
}
