/*
 * Turns a JSON comment-list response into CommentItem objects and a total count. parse reads
 * TagCode first and continues only when it equals 0. It then stores commentTotal and keeps
 * pathPrefix for building portrait URLs. It appends one item per commentList entry to the list
 * that getComments returns. Any exception during parsing makes parse return 103.
 */
package com.galmeto.meshow.room.parser;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.meshow.area.CommentItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CommentListParser extends JsonParser {

	@Override
	public final void reset() {
		// Empties the list and then releases it, so getComments returns null after reset.
		comments.clear();
		comments = null;
	}

	private List<CommentItem> comments = new ArrayList<CommentItem>();
	private int pageIndex = 0;
	private int total = 0;

	private final String commentTotalKey = "commentTotal";
	private final String pathPrefixKey = "pathPrefix";
	private final String commentListKey = "commentList";

	private final String commentIdKey = "commentId";
	private String pathPrefix;
	private final String portraitPath48Key = "portrait_path_48";
	private final String genderKey = "gender";
	private final String richLevelKey = "richLevel";
	private final String newsIdKey = "newsId";
	private final String commentTimeKey = "commentTime";
	private final String contentKey = "content";
	private final String nicknameKey = "nickname";
	private final String userIdKey = "userId";
	
	@Override
	public final int parse(String result) {
		int tag = -1;
		try {
			json = new JSONObject(result);
			// A response without TagCode returns -1 and leaves every field untouched.
			if (!json.has("TagCode"))
				return tag;

			String tagCode = json.getString("TagCode");
			if (tagCode == null)
				tag = -1;
			else
				tag = Integer.parseInt(tagCode);

			// Only TagCode 0 reaches the body. For example "0" parses to 0 and continues, while
			// "1" returns 1 and leaves comments unchanged.
			if (tag != 0)
				return tag;
			total = this.getInt(commentTotalKey);

			// The prefix is joined directly to each relative portrait path below.
			pathPrefix = this.getString(pathPrefixKey);

			if (json.has(commentListKey)) {
				JSONArray array = json.getJSONArray(commentListKey);
				CommentItem item;
				int len = array.length();
				for (int i = 0; i < len; i++) {
					item = new CommentItem();
					JSONObject obj = array.getJSONObject(i);
					// Only portrait and gender are optional. The other keys are read with throwing
					// getters, so one incomplete entry ends the loop and parse returns 103, with
					// earlier items already added.
					if (obj.has(portraitPath48Key))
						item.setPortraitUrl(pathPrefix
								+ obj.getString(portraitPath48Key));

					if (obj.has(genderKey))
						item.setGender(obj.getInt(genderKey));
					item.setRichLevel(obj.getInt(richLevelKey));
					item.setNewsId(obj.getInt(newsIdKey));
					item.setCommentId(obj.getInt(commentIdKey));
					item.setCommentTime(obj.getLong(commentTimeKey));
					item.setContent(obj.getString(contentKey));
					item.setNickname(obj.getString(nicknameKey));
					item.setUserId(obj.getLong(userIdKey));
					// Items are appended, so parsing a second page without reset grows the same
					// list.
					comments.add(item);
				}
			}
		} catch (Exception e) {
			tag = 103;
			e.printStackTrace();
		}
		return tag;
	}

	public final List<CommentItem> getComments() {
		return comments;
	}

	/**
	 * @return the total
	 */
	public final int getTotal() {
		return total;
	}

}
