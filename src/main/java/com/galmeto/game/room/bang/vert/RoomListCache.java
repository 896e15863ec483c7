/*
 * Process-wide cache of the room list, used to look up a room by user id and to step to the
 * neighbouring room. setRooms keeps only nodes whose room source is 10 or whose stream type is 2.
 * The lookups then search that filtered list in its stored order. Every public method except
 * getInstance is synchronized on the single instance.
 */
package com.galmeto.game.room.bang.vert;

import java.util.ArrayList;

import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.util.DebugLog;

public class RoomListCache {
	
	private static RoomListCache instance;
	private final String TAG = RoomListCache.class.getSimpleName();
	
	private ArrayList<RoomNode> rooms;
	
	private RoomListCache() {
		rooms = new ArrayList<RoomNode>();
	}
	
	public static RoomListCache getInstance() {
		if (instance == null)
			instance = new RoomListCache();
		return instance;
	}
	
	/**
	 * indexOf relies on RoomNode.equals, so a match depends on how equals treats a probe node that
	 * carries only the user id.
	 */
	public synchronized RoomNode findByUserId(long userId) {
		RoomNode node = new RoomNode();
		node.setUserId(userId);
		int index = rooms.indexOf(node);
		if (index >= 0) {
			return rooms.get(index);
		} else {
			return null;
		}
	}
	
	/**
	 * A null list leaves the cache as it was; any other list replaces it, even when that list is
	 * empty.
	 */
	public synchronized void setRooms(ArrayList<RoomNode> roomList) {
		if (roomList != null) {
			rooms.clear();
			for (RoomNode node : roomList) {
				if (node.getRoomSource() == 10 ||
						node.getStreamType() == 2) {
					rooms.add(node);
					DebugLog.logVerbose(TAG, "add room : " + node.toString());
				}
			}
		}
	}
	
	/**
	 * With rooms [A, B, C], B's previous is A. A has none, and an id not in the list also gives
	 * null.
	 */
	public synchronized RoomNode getPrevious(long currentId) {
		RoomNode node = new RoomNode();
		node.setUserId(currentId);
		int index = rooms.indexOf(node);
		if (index >= 0) {
			if (index - 1 >= 0)
				return rooms.get(index - 1);
			else
				return null;
		} else {
			return null;
		}
	}
	
	/**
	 * With rooms [A, B, C], B's next is C. C has none, and an unknown id gives null.
	 */
	public synchronized RoomNode getNext(long currentId) {
		RoomNode node = new RoomNode();
		node.setUserId(currentId);
		int index = rooms.indexOf(node);
		if (index >= 0) {
			if (index + 1 < rooms.size())
				return rooms.get(index + 1);
			else
				return null;
		} else {
			return null;
		}
	}
}
