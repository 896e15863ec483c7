/*
 * Builds DynamicItem feed entries from a news-list response. parse reads both URL prefixes, checks
 * TagCode, and for 0 stores pageTotal and converts each newsList entry. Media fields come from a
 * mediaSource object or, when that is absent, a resourceUrl object. Optional text, user and
 * counter fields follow. Items accumulate in newsList across calls until reset replaces the list.
 * Any exception makes parse return 103 and keeps the items added before it.
 */
package com.galmeto.meshow.room.parser;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.meshow.area.DynamicItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NewsListParser extends JsonParser {
	private ArrayList<DynamicItem> newsList = new ArrayList<DynamicItem>();
	/**
	 * pageTotal is public and keeps its previous value when a response has no pageTotal.
	 */
	public int pageTotal = 0;

	private final String pageTotalKey = "pageTotal";
	private final String newsListKey = "newsList";
	private final String userIdKey = "userId";
	private final String nicknameKey = "nickname";
	private final String contentKey = "content";
	private final String newsIdKey = "newsId";
	private final String publishedTimeKey = "publishedTime";
	private final String resourceUrlKey = "resourceUrl";
	private final String commentCountKey = "commentCount";
	private final String isRecNewsKey = "isRecNews";
	private final String path1280Key = "path_1280";

	private final String path128Key = "path_128";

	private final String pathPrefixKey = "pathPrefix";
	private final String mediaPathPrefixKey = "mediaPathPrefix";
	private final String actorLevelKey = "actorLevel";
	private final String richLevelKey = "richLevel";
	private final String genderKey = "gender";
	private final String rewardCountKey = "rewardCount";
	private final String portraitPath48Key = "portrait_path_48";
	private final String portraitPath128Key = "portrait_path_128";
	private final String newsTypeKey = "newsType";

	private final String mediaSourceKey = "mediaSource";
	private final String mediaTypeKey = "mediaType";
	private final String imageUrl128Key = "imageUrl_128";
	private final String imageUrl272Key = "imageUrl_272";
	private final String imageUrl720Key = "imageUrl_720";
	private final String imageUrl1280Key = "imageUrl_1280";
	private final String mediaUrlKey = "mediaUrl";
	private final String mediaDurKey = "mediaDur";
	
	@Override
	public final int parse(String result) {
		int tag = -1;
		try {
			json = new JSONObject(result);
			// Empty defaults make the concatenations below produce bare relative paths when a
			// prefix is missing.
			String mediaPathPrefix = "";
			if (json.has(mediaPathPrefixKey))
				mediaPathPrefix = json.getString(mediaPathPrefixKey);

			String pathPrefix = "";
			if (json.has(pathPrefixKey))
				pathPrefix = json.getString(pathPrefixKey);
			// The prefixes are read before this check but are local, so an early -1 return
			// discards them.
			if (!json.has("TagCode"))
				return tag;

			String tagCode = json.getString("TagCode");
			if (tagCode == null)
				tag = -1;
			else
				tag = Integer.parseInt(tagCode);

			if (tag != 0)
				return tag;

			if (json.has(pageTotalKey))
				pageTotal = json.getInt(pageTotalKey);
			// newsList is required at this point. If it is absent the read throws and parse
			// returns 103.
			JSONArray array = json.getJSONArray(newsListKey);
			DynamicItem item;
			int len = array.length();
			for (int i = 0; i < len; i++) {
				item = new DynamicItem();
				JSONObject obj = array.getJSONObject(i);
				
				if(obj.has(mediaSourceKey)){
					// The value is fetched as a string and parsed into its own JSONObject before
					// its keys are read.
					JSONObject mediaSourceObj = new JSONObject(obj.getString(mediaSourceKey));
					// Image URLs use pathPrefix while mediaUrl uses mediaPathPrefix. For example
					// pathPrefix "p/" and imageUrl_128 "a.jpg" give "p/a.jpg".
					if (mediaSourceObj.has(imageUrl128Key))
						item.setImageUrl128(pathPrefix
								+ mediaSourceObj.getString(imageUrl128Key));
					if (mediaSourceObj.has(imageUrl272Key))
						item.setImageUrl272(pathPrefix
								+ mediaSourceObj.getString(imageUrl272Key));
					if (mediaSourceObj.has(imageUrl720Key))
						item.setImageUrl720(pathPrefix
								+ mediaSourceObj.getString(imageUrl720Key));
					if (mediaSourceObj.has(imageUrl1280Key))
						item.setImageUrl1280(pathPrefix
								+ mediaSourceObj.getString(imageUrl1280Key));
					if (mediaSourceObj.has(mediaTypeKey))
						item.setMediaType(mediaSourceObj.getInt(mediaTypeKey));
					if (mediaSourceObj.has(mediaUrlKey))
						item.setMediaUrl(mediaPathPrefix
								+ mediaSourceObj.getString(mediaUrlKey));	
					if (mediaSourceObj.has(mediaDurKey))
						item.setMediaDuration(mediaSourceObj.getLong(mediaDurKey));
					
				}else if(obj.has(resourceUrlKey)){
					JSONObject resourceUrlObj = new JSONObject(obj.getString(resourceUrlKey));
					if (resourceUrlObj.has(path128Key))
						item.setImageUrl128(pathPrefix
								+ resourceUrlObj.getString(path128Key));
					if (resourceUrlObj.has(path1280Key))
						item.setImageUrl1280(pathPrefix
								+ resourceUrlObj.getString(path1280Key));
				}
				

				if (obj.has(publishedTimeKey))
					item.setPublishedTime(obj.getLong(publishedTimeKey));
				if (obj.has(contentKey))
					item.setContent(obj.getString(contentKey));
				if (obj.has(newsIdKey))
					item.setNewsId(obj.getInt(newsIdKey));
				// isRecNews is treated as a flag in which only the value 1 counts as true.
				if (obj.has(isRecNewsKey))
					item.setRecNews(1 == obj.getInt(isRecNewsKey));
				if (obj.has(nicknameKey))
					item.setNickname(obj.getString(nicknameKey));
				if (obj.has(portraitPath48Key))
					item.setPortraitUrl(pathPrefix
							+ obj.getString(portraitPath48Key));
				// When both portrait sizes are present, the 128 one wins because it is set last.
				if (obj.has(portraitPath128Key))
					item.setPortraitUrl(pathPrefix
							+ obj.getString(portraitPath128Key));
				if (obj.has(userIdKey))
					item.setUserId(obj.getLong(userIdKey));
				if (obj.has(commentCountKey))
					item.setCommentCount(obj.getInt(commentCountKey));
				if (obj.has(actorLevelKey))
					item.setActorLevel(obj.getInt(actorLevelKey));
				if (obj.has(richLevelKey))
					item.setRichLevel(obj.getInt(richLevelKey));
				// getString turns a JSON null into the text "null". This check skips a null gender
				// rather than letting getInt throw and abort the whole list.
				if (obj.has(genderKey) && !obj.getString(genderKey).equals("null") )
					item.setGender(obj.getInt(genderKey));
				// newsType uses the same null-text guard as gender.
				if (obj.has(newsTypeKey) && !obj.getString(newsTypeKey).equals("null") )
					item.setNewsType(obj.getInt(newsTypeKey));
				if (obj.has(rewardCountKey))
					item.setRewardCount(obj.getInt(rewardCountKey));
				
				newsList.add(item);
			}
		} catch (Exception e) {
			tag = 103;
			e.printStackTrace();
		}
		return tag;
	}

	public final ArrayList<DynamicItem> getNewsList() {
		return newsList;
	}

	@Override
	public final void reset() {
		// Clearing before replacing also empties any list a caller already got from getNewsList.
		newsList.clear();
		newsList = new ArrayList<DynamicItem>();
	}
}
