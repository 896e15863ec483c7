/*
 * Builds one DynamicItem, exposed by getNews, from a news response whose TagCode is 0. Top-level
 * fields are copied through the base class getters, then the mediaSource object, the two portrait
 * paths and the newsRewardList array are read in that order. Image, avatar and reward paths get
 * pathPrefix, while mediaUrl prefers mediaPathPrefix. A nonzero TagCode returns at once and leaves
 * news as an earlier parse left it; only JSONException is caught here.
 */
package com.galmeto.meshow.room.parser;

import android.text.TextUtils;

import com.galmeto.meshow.area.DynamicItem;
import com.galmeto.meshow.room.model.RoomTaskInfo;
import com.galmeto.kkcommon.parser.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds one DynamicItem and prefixes its image, media and avatar paths with pathPrefix.
 */
public final class NewsParser extends JsonParser {
	private final String userIdKey = "userId";
	private final String nicknameKey = "nickname";
	private final String genderKey = "gender";
	private final String actorLevelKey = "actorLevel";
	private final String richLevelKey = "richLevel";
	private final String newsIdKey = "newsId";
	private final String contentKey = "content";
	private final String publishedTimeKey = "publishedTime";
	private final String newsTypeKey = "newsType";
	private final String commentCountKey = "commentCount";
	private final String rewardCountKey = "rewardCount";
	private final String totalRewardersKey = "totalRewarders";

	private final String portraitPath48Key = "portrait_path_48";
	private final String portraitPath128Key = "portrait_path_128";

	private final String newsRewardListKey = "newsRewardList";

	private final String avatarPath48Key = "portrait_path_48";

	private final String pathPrefixKey = "pathPrefix";
	private final String mediaPathPrefixKey = "mediaPathPrefix";

	private final String mediaSourceKey = "mediaSource";
	private final String mediaTypeKey = "mediaType";
	private final String imageUrl128Key = "imageUrl_128";
	private final String imageUrl272Key = "imageUrl_272";
	private final String imageUrl720Key = "imageUrl_720";
	private final String imageUrl1280Key = "imageUrl_1280";
	private final String mediaUrlKey = "mediaUrl";
	private final String mediaDurKey = "mediaDur";

	/**
	 * Replaced by a new item on each TagCode 0 response and set to null by reset.
	 */
	private DynamicItem news;

	@Override
	public final int parse(String result) {
		int errorCode = -1;

		try {
			json = new JSONObject(result);
			if (json.has("TagCode")) {
				String sTagCode = json.getString("TagCode");
				errorCode = (sTagCode != null) ? Integer.parseInt(sTagCode)
						: -1;
				if (errorCode == 0) {
					news = new DynamicItem();
					// 作者id
					news.setUserId(getLong(userIdKey));
					// 作者昵称
					news.setNickname(getString(nicknameKey));
					// 作者性别
					news.setGender(getInt(genderKey));
					// 明星等级
					news.setActorLevel(getInt(actorLevelKey));
					// 财富等级
					news.setRichLevel(getInt(richLevelKey));
					// 动态id
					news.setNewsId(getInt(newsIdKey));
					// 内容
					news.setContent(getString(contentKey));
					// 发布时间
					news.setPublishedTime(getLong(publishedTimeKey));
					news.setNewsType(getInt(newsTypeKey));
					// 评论数
					news.setCommentCount(getInt(commentCountKey));
					// 打赏次数
					news.setRewardCount(getInt(rewardCountKey));
					// 累计打赏用户
					news.setTotalRewarders(getInt(totalRewardersKey));
					// url前缀
					String pathPrefix = getString(pathPrefixKey);

					// Used only for mediaUrl, and only when non-empty; otherwise mediaUrl falls
					// back to pathPrefix.
					String mediaPathPrefix = getString(mediaPathPrefixKey);
					// 图片视频数据
					if (json.has(mediaSourceKey)) {
						// mediaSource is fetched as a string and parsed again, so a nested object
						// and a JSON text in a string field both work.
						JSONObject mediaSource = new JSONObject(json
								.getString(mediaSourceKey));
						if (mediaSource.has(mediaTypeKey)) {
							news.setMediaType(mediaSource.getInt(mediaTypeKey));
						}
						if (mediaSource.has(imageUrl128Key)) {
							// Example: pathPrefix "p/" and imageUrl_128 "a.jpg" give "p/a.jpg";
							// the parts are joined with no slash handling, so the prefix must
							// carry its own separator.
							news.setImageUrl128(pathPrefix
									+ mediaSource.getString(imageUrl128Key));
						}
						if (mediaSource.has(imageUrl272Key)) {
							news.setImageUrl272(pathPrefix
									+ mediaSource.getString(imageUrl272Key));
						}
						if (mediaSource.has(imageUrl720Key)) {
							news.setImageUrl720(pathPrefix
									+ mediaSource.getString(imageUrl720Key));
						}
						if (mediaSource.has(imageUrl1280Key)) {
							news.setImageUrl1280(pathPrefix
									+ mediaSource.getString(imageUrl1280Key));
						}
						if (mediaSource.has(mediaUrlKey)) {
							// Example: with mediaPathPrefix "m/" and mediaUrl "v.mp4" the result
							// is "m/v.mp4"; with an empty mediaPathPrefix it becomes pathPrefix
							// followed by "v.mp4".
							if (TextUtils.isEmpty(mediaPathPrefix)) {
								news.setMediaUrl(pathPrefix
										+ mediaSource.getString(mediaUrlKey));
							} else {
								news.setMediaUrl(mediaPathPrefix
										+ mediaSource.getString(mediaUrlKey));
							}
						}
						if (mediaSource.has(mediaDurKey)) {
							news.setMediaDuration(mediaSource.getLong(mediaDurKey));
						}
					}

					if (json.has(portraitPath48Key)) {
						news.setAvatarUrl(pathPrefix
								+ getString(portraitPath48Key));
					}

					// Both portrait keys set the same avatar URL, so when both are present the 128
					// path, set second, wins.
					if (json.has(portraitPath128Key)) {
						news.setAvatarUrl(pathPrefix
								+ getString(portraitPath128Key));
					}

					if (json.has(newsRewardListKey)) {
						ArrayList<RoomTaskInfo> rewardList = new ArrayList<RoomTaskInfo>();
						String sNewsRewardList = json
								.getString(newsRewardListKey);
						JSONArray newsRewardList = new JSONArray(
								sNewsRewardList);
						int count = newsRewardList.length();
						for (int i = 0; i < count; i++) {
							JSONObject reward = (JSONObject) newsRewardList
									.get(i);
							// Each reward entry is stored as a RoomTaskInfo: userId goes to
							// taskId, gender to target, the prefixed 48 portrait path to taskName
							// and rewardCount to progress.
							RoomTaskInfo rewarder = new RoomTaskInfo();
							if (reward.has(userIdKey)) {

								// 打赏者对应的用户id
								rewarder.setTaskId(reward.getLong(userIdKey));

							}
							if (reward.has(genderKey)) {
								rewarder.setTarget(reward.getInt(genderKey));

							}
							if (reward.has(avatarPath48Key)) {
								// 用户头像路径，拼上路径前缀
								rewarder.setTaskName(pathPrefix
										+ reward.getString(avatarPath48Key));

							}
							if (reward.has(rewardCountKey)) {
								// 打赏总次数
								rewarder.setProgress(reward.getInt(rewardCountKey));
							}
							rewardList.add(rewarder);
						}
						news.setRewardList(rewardList);
					}
				} else {
					// A nonzero TagCode is returned as is, without touching news.
					return errorCode;
				}
			}
			errorCode = 0;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return errorCode;
	}

	public final DynamicItem getNews() {
		return news;
	}

	@Override
	public final void reset() {
		this.news = null;
	}
}
