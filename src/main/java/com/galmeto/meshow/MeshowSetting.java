package com.galmeto.meshow;

import com.galmeto.game.GameSettings;

/**
 * The settings and login store under the name these pages use: the one GameSettings instance of
 * the process.
 */
public final class MeshowSetting {

	public static GameSettings getInstance() {
		return GameSettings.getInstance();
	}
}
