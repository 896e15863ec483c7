package com.galmeto.game;

/**
 * The settings and login store under the name the room and live-apply pages use: the one
 * GameSettings instance of the process.
 */
public final class GameDataManager {

	public static GameSettings getInstance() {
		return GameSettings.getInstance();
	}
}
