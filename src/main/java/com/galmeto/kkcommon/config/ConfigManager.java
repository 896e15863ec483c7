package com.galmeto.kkcommon.config;

import android.content.Context;

/**
 * Holds the game config and the meshow config
 */
public class ConfigManager implements GameConfigLoader.GameConfigListener, ConfigLoader.ConfigListener {

	public GameConfig gameConfig;
	public MeshowConfig meshowConfig;
	
	static ConfigManager instance;
	
	/** Get instance; initialize it if necessary */
    public static ConfigManager getInstance() {
        // The lock is taken only while instance is null; the second check keeps two threads that
        // both saw null from creating two managers.
        if (instance == null) {
        	synchronized (ConfigManager.class) {
        		if (instance == null) {
        			instance = new ConfigManager();
        		}
        	}
        }
        return instance;
    }
    
    /**
     * Init all the configs from their cached files, or from defaults if there are none
     */
    public static void init(Context ctx) {
    	// Replaces both configs with fresh ones read from the cache files; later listener
    	// callbacks replace them again.
    	getInstance().gameConfig = new GameConfig(ctx);
    	getInstance().meshowConfig = new MeshowConfig(ctx);
    }

	@Override
	public final void onGameConfigReady(GameConfig config) {
		this.gameConfig = config;
	}

	@Override
	public final void onConfigParsed(MeshowConfig config) {
		this.meshowConfig = config;
	}
	
	public final GameConfig getGameConfig() {
		return this.gameConfig;
	}

	public final MeshowConfig getMeshowConfig() {
		return this.meshowConfig;
	}

}
