/*
 * Turns the gameList array of a response into Category objects collected in games, which getGames
 * returns. Game fields are stored through Category setters whose names do not match the game keys,
 * so any reader of getGames must use the same key-to-setter mapping. The list grows with every
 * successful parse. reset only drops currentGame, so games still holds entries from earlier calls.
 * The raw response is logged before parsing.
 */
package com.galmeto.meshow.room.parser;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import com.galmeto.kkcommon.model.Category;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameListParser extends JsonParser {

	private static final String TAG = GameListParser.class.getSimpleName();
	private List<Category> games;
	private Category currentGame;

	public GameListParser() {
		games = new ArrayList<Category>();
		currentGame = null;
	}

	@Override
	public final int parse(String jsonString) {
		DebugLog.logInfo(TAG, "jsonStr->" + jsonString);
		int rc = -1;
		try {
			json = new JSONObject(jsonString);
			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				if (tagCode != null) {
					rc = Integer.parseInt(tagCode);
				} else {
					rc = -1;
				}
				if (0 == rc) {
					// getString throws when gameList is absent, which ends in the catch and
					// returns -1 even though TagCode was 0.
					String gamelistStr = json.getString("gameList");
					if (!TextUtils.isEmpty(gamelistStr)) {
						JSONArray gameArray = new JSONArray(gamelistStr);
						for (int i = 0; i < gameArray.length(); i++) {
							currentGame = new Category();
							JSONObject gameObj = (JSONObject) gameArray.get(i);
							if (gameObj.has("gameId")) {
								// Only a bad gameId is tolerated here, and the game is still added
								// with its default index. A bad value in any later field aborts
								// the whole parse with -1, though games added before it stay in
								// the list.
								try {
									currentGame.setIndex(gameObj.getInt("gameId"));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							if (gameObj.has("gameType")) {
								currentGame.setPriority(gameObj.getInt("gameType"));
							}
							if (gameObj.has("gameName")) {
								currentGame.setName(gameObj.getString("gameName"));//游戏名称
							}
							if (gameObj.has("gameTitle")) {
								currentGame.setLabel(gameObj.getString("gameTitle"));
							}
							if (gameObj.has("gameDesc")) {
								// Examples of the mapping: gameDesc is kept as the code,
								// startPackName as the link URL, and isHot as the page size.
								currentGame.setCode(gameObj.getString("gameDesc"));//游戏描述
							}
							if (gameObj.has("gameIcon")) {
								currentGame.setDisplayName(gameObj.getString("gameIcon"));//游戏图标
							}
							if (gameObj.has("isHot")) {
								currentGame.setPageSize(gameObj.getInt("isHot"));//是否热门
							}
							if (gameObj.has("gameUrl")) {
								currentGame.setIconUrl(gameObj.getString("gameUrl"));
							}
							if (gameObj.has("startPackName")) {
								currentGame.setLinkUrl(gameObj.getString("startPackName"));//游戏启动包名
							}
							if (gameObj.has("startClass")) {
								currentGame.setImageUrl(gameObj.getString("startClass"));//游戏启动类名
							}
							if (gameObj.has("apkSize")) {
								currentGame.setShortName(gameObj.getString("apkSize"));// 安装包的大小
							}
							if (gameObj.has("enterLevelLimit")) {
								currentGame.setSummary(gameObj.getString("enterLevelLimit"));//进入等级限制
							}
							if (gameObj.has("enterVipLimit")) {
								currentGame.setDetail(gameObj.getString("enterVipLimit"));//进入VIP限制
							}
							if (gameObj.has("vipIconUrl")) {
								currentGame.setRemark(gameObj.getString("vipIconUrl"));//游戏vip图标
							}

							if (gameObj.has("isNew")) {
								currentGame.setScore(gameObj.getInt("isNew"));//是否新游
							}
							if (gameObj.has("playersInGame")) {
								currentGame.setWeight(gameObj.getInt("playersInGame"));//游戏中的人数
							}
							games.add(currentGame);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			rc = -1;
		}
		return rc;
	}

	public final List<Category> getGames() {
		return games;
	}

	@Override
	public final void reset() {
		currentGame = null;
	}

}
