/*
 * Parses a ranking list into RoomTaskInfo objects and uses that type's setters to hold user
 * fields. For TagCode 0 it reads pathPrefix and handles each topUserList entry. The portrait URL
 * goes into taskName, rewardCount into progress and nickname into rewardName. userId goes into
 * taskId, actorLevel into finished, richLevel into state and gender into target. Entries
 * accumulate across calls until reset.
 */
package com.galmeto.meshow.room.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.meshow.room.model.RoomTaskInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 排行榜List解析器
 *
 */
public final class TopUserListParser extends JsonParser
{

	@Override
	public final void reset()
	{
		topUsers.clear();
		// The old list is cleared first, so a list a caller got from getTopUsers is emptied too.
		// count is not reset.
		topUsers = new ArrayList<RoomTaskInfo>();
	}

	private ArrayList<RoomTaskInfo> topUsers = new ArrayList<RoomTaskInfo>();
	private int size = 0;
	private int count = 0;

	private final String topUserListKey = "topUserList";
	private final String userIdKey = "userId";
	private final String nicknameKey = "nickname";
	private final String rewardCountKey = "rewardCount";
	private final String portrait48Key = "portrait_path_48";
	private final String pathPrefixKey = "pathPrefix";
	private String pathPrefix;
	private final String genderKey = "gender";
	private final String actorLevelKey = "actorLevel";
	private final String richLevelKey = "richLevel";

	@Override
	public final int parse(String result)
	{
		int tag = -1;
		try
		{
			json = new JSONObject(result);
			if (!json.has("TagCode"))
				return tag;

			final String tagCode = json.getString("TagCode");
			if (tagCode == null)
				tag = -1;
			else
				tag = Integer.parseInt(tagCode);

			if (tag != 0)
				return tag;

			// The prefix is kept in a field and reused for every portrait in this response.
			pathPrefix = this.getString(pathPrefixKey);

			if (json.has(topUserListKey))
			{
				JSONArray array = json.getJSONArray(topUserListKey);
				int len = array.length();
				for (int i = 0; i < len; i++)
				{
					RoomTaskInfo item = new RoomTaskInfo();
					JSONObject obj = array.getJSONObject(i);

					// Without a non-empty prefix the portrait stays unset instead of being stored
					// as a bare relative path.
					if (obj.has(portrait48Key) && !TextUtils.isEmpty(pathPrefix))
					{
						item.setTaskName(pathPrefix
								+ obj.getString(portrait48Key));
					}
					// These keys are required. A missing one throws and parse returns 103 without
					// updating count, while earlier items stay in topUsers.
					item.setProgress(obj.getInt(rewardCountKey));
					item.setRewardName(obj.getString(nicknameKey));
					item.setTaskId(obj.getLong(userIdKey));
					item.setFinished(obj.getInt(actorLevelKey));
					item.setState(obj.getInt(richLevelKey));
					item.setTarget(obj.getInt(genderKey));
					topUsers.add(item);
				}
				// count is the accumulated size. For example it is 10 after one page of 10 and 20
				// after a second page parsed without reset.
				count = topUsers.size();
			}
		}
		catch (Exception e)
		{
			tag = 103;
			e.printStackTrace();
		}
		return tag;
	}

	/**
	 * @return the List<RoomTaskInfo>
	 */
	public final ArrayList<RoomTaskInfo> getTopUsers()
	{
		return topUsers;
	}

	/**
	 * @return the count
	 */
	public final int getCount()
	{
		return count;
	}

}
