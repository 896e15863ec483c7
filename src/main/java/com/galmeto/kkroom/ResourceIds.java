package com.galmeto.kkroom;

import com.galmeto.game.R;

public final class ResourceIds {

	public static final class LayoutResources {
		public static final int mainActivity = R.layout.small_kkroom_main;
		public static final int kkRoomActivity = R.layout.small_kkroom_room;
	}

	public static final class IdResources {
		public static final int enterButton = R.id.small_enter_button;
		public static final int roomSourceInput = R.id.small_room_source_input;
		public static final int userIdInput = R.id.small_user_id_input;
		public static final int fragmentContainer = R.id.small_fragment_container;
		public static final int playSurface = R.id.small_play_surface;
		public static final int backgroundView = R.id.small_background_view;
	}
}
