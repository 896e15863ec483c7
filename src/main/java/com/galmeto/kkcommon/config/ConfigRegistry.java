/*
 * Keeps one shared registry of share-info providers keyed by an int type and answers share title
 * and URL calls by delegating to the provider for the current type. init must run before
 * getInstance or setCurrentType.
 */
package com.galmeto.kkcommon.config;

import android.util.SparseArray;

import com.galmeto.kkcommon.exception.NotInitializedException;
import com.galmeto.kkcommon.task.GameEntranceUrls;
import com.galmeto.kkcommon.task.MeShowEntranceUrls;

public class ConfigRegistry implements ShareInfoProvider {

	static ConfigRegistry instance;
	SparseArray<ShareInfoProvider> providers = new SparseArray<>();

	/**
	 * init must run first, or instance is null here.
	 */
	public static void setCurrentType(int currentType){
		// types 8 to 15 all use the provider registered under 10
		if (currentType>>3 == 1) {
			// For example, 12>>3 is 1, so 12 is stored as 10, while 16>>3 is 2, so 16 is stored
			// unchanged.
			instance.currentType = 10;
		} else {
			instance.currentType = currentType;
		}
	}

	private void register(int type,
			ShareInfoProvider provider) {
		if (providers == null) {
			providers = new SparseArray<>();
		}
		// put replaces any provider already held under the same type.
		providers.put(type, provider);
	}

	public static ConfigRegistry getInstance() {
		if (null == instance) {
			throw new NotInitializedException("init()", ConfigRegistry.class);
		} else {
			return instance;
		}
	}

	/**
	 * Each call registers types 1, 2 and 10 again with new provider objects, replacing the
	 * previous ones.
	 */
	public static void init() {
		if (null == instance) {
			synchronized (ConfigRegistry.class) {
				if (null == instance) {
					instance = new ConfigRegistry();
				}
			}
		}
		instance.register(1,
				new MeShowEntranceUrls());
		instance.register(2,
				new GameEntranceUrls());
		instance.register(10,
				new GameEntranceUrls());
	}

	/**
	 * Starts at -1, a key that init never registers.
	 */
	private int currentType = -1;

	@Override
	public final String getShareTitle() {

		if (null != providers) {
			// The lookup uses currentType as set by setCurrentType.
			return  providers.get(currentType).getShareTitle();
		}
		return null;
	}

	@Override
	public final String getShareUrl() {

		if (null != providers) {
			return providers.get(currentType).getShareUrl();
		}
		return null;
	}

	public final void reset() {

		if (null != providers) {

		}
	}
}
