/*
 * Room activity that gives the base room class its layout ids and builds its pages through a
 * RoomPageFactory, choosing each page by ChatRoomConfig.chatMode and a page code.
 */
package com.galmeto.kkroom;

import android.os.Bundle;
import android.util.Log;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.config.ChatRoomConfig;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.RoomFragment;
import com.galmeto.kkcommon.util.DebugLog;

public class KKRoomActivity extends BaseKKRoom {
	RoomPageFactory factory;

	@Override
	public final RoomFragment createFragment(int which) {
		// Pages return the factory's room, so it is set to this activity before each page is
		// built.
		factory.room = this;
		RoomFragment frag = null;
		// Mode 1 maps codes 1, 2 and 10 to game, bang and bang-list pages and any other code to
		// null; every other mode gives a bang-list page.
		if (ChatRoomConfig.chatMode == 1) {
			switch (which) {
				case 1:
					frag = factory.new GameRoomPage();
					break;
				case 2:
					frag = factory.new BangPage();
					break;
				case 10:
					frag = factory.new BangListPage();
					break;
			}
		} else {
            frag = factory.new BangListPage();
		}
		return frag;
	}

	@Override
	public final int getFragmentContainerId() {
		return ResourceIds.IdResources.fragmentContainer;
	}

    @Override
    public final RoomFragment createLandscapeFragment(int which) {
        factory.room = this;
        RoomFragment frag = null;
		// Landscape pages exist only in mode 1, where code 1 gets the variant page and other codes
		// get the standard one.
		if (ChatRoomConfig.chatMode == 1) {
			if (which == 1) {
				frag = factory.new MeshowRoomVariantPage();
			} else {
				frag = factory.new MeshowRoomPage();
			}
		}
        return frag;
    }

	@Override
	public final RoomFragment createDefaultFragment() {
		RoomFragment frag = factory.new BangVertPage();
		Log.d("hsw", "frag=>" + frag.hashCode());
		return frag;
	}

	@Override
	public final int getPlaySurfaceId() {
		return ResourceIds.IdResources.playSurface;
	}

	@Override
	protected final int getBackgroundViewId() {
		return ResourceIds.IdResources.backgroundView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(ResourceIds.LayoutResources.kkRoomActivity);
		DebugLog.logInfo("hsw","0104==>KKRoomActivity oncreate()");
		factory = new RoomPageFactory(this);
		// The factory is created before super.onCreate, so it exists by the time the base class
		// runs its own setup.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		DebugLog.logInfo("hsw","0104==>KKRoomActivity ondestroy()");
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		String activityName = this.getClass().getSimpleName();
		// Removing and then pushing the name moves it to the latest entry.
		if (KKCommonApplication.getInstance().isRoomActivityTop()) {
			KKCommonApplication.getInstance().removeActivityName(activityName);
			KKCommonApplication.getInstance().pushActivityName(activityName);
		}
		super.onResume();
	}
}
