/*
 * Initializes the common library, game settings and app state, in that order, when the application
 * process starts.
 */
package com.galmeto.kkroom;

import android.app.Application;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.KKCommonInit;
import com.galmeto.meshow.AppState;

@Deprecated
public class App extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		KKCommonInit.init(this, 2);
		GameSettings.init(this);
		AppState.init(this);
	}
}
