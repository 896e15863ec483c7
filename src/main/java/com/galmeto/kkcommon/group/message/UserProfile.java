/*
 * Profile of a chat user: ids, nickname, gender, two levels, portrait, signature, and per-group
 * nicknames keyed by group id. It is filled either through setters or from a server vCard, whose
 * fields are parsed one at a time so that a bad or missing field leaves only that field at its
 * default. getGroupNick reads the group map and falls back to the plain nickname. equals and
 * hashCode cover the same fields, leaving out luckId.
 */
package com.galmeto.kkcommon.group.message;

import android.text.TextUtils;

import com.galmeto.kkcommon.util.DebugLog;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smackx.packet.VCard;
import org.json.JSONObject;

public class UserProfile implements Serializable {
	
	/**
	 * Tag for the verbose log of the raw user id text.
	 */
	private static final String logTag = UserProfile.class.getSimpleName();

    private long userId;
    private int luckId;
    private String nickname;
    private int gender;
    private int actorLevel;
    private int richLevel;
    private String portrait;
    private String signature;

    /**
     * A ConcurrentHashMap, so reads and writes from different threads need no extra locking; it
     * rejects null keys and null values.
     */
    private Map<Long, String> groupNicks = new ConcurrentHashMap<Long, String>();

    public UserProfile() {
    }

	/**
	 * Reads each field from the vCard on its own; a failed parse prints its stack trace and moves
	 * on to the next field.
	 */
	public UserProfile(VCard vCard) {
        String useridStr = vCard.getField("userid");
        DebugLog.logVerbose(logTag, "get useridStr = " + useridStr);
        // Long.parseLong throws NumberFormatException for null as well as for non-numeric text, so
        // a vCard without userid leaves userId at 0.
        try {
            this.userId = Long.parseLong(useridStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        String actorLevelStr = vCard.getField("actorLevel");
        if (actorLevelStr != null) {
            try {
                this.actorLevel = Integer.parseInt(actorLevelStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        String genderStr = vCard.getField("gender");
        if (genderStr != null) {
            try {
                this.gender = Integer.parseInt(genderStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        String richLevelStr = vCard.getField("richLevel");
        if (richLevelStr != null) {
            try {
                this.richLevel = Integer.parseInt(richLevelStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        try {
            String luckId = vCard.getField("luckid");
            if (luckId != null) {
                this.luckId = Integer.parseInt(luckId);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // The portrait is the prefix joined to the 128 suffix. It is set only when both are
        // present and neither is the literal text "null"; otherwise portrait stays null. For
        // example, prefix "a/" with suffix "b.jpg" gives "a/b.jpg".
        String portraitPrefix = vCard.getField("pp_prefix");
        String portraitSubfix = vCard.getField("pp_128");
        if (portraitPrefix != null && !"null".equals(portraitPrefix) &&
                portraitSubfix != null && !"null".equals(portraitSubfix)) {
            this.portrait = portraitPrefix + portraitSubfix;
        }

        this.nickname = vCard.getField("nickname");
        // Smack 3.2.1's VCard has no map of group nicknames: the server sends them in the field
        // groupnicks, a JSON object of group id to nickname.
        this.groupNicks = new ConcurrentHashMap<Long, String>();
        try {
            // String.valueOf turns a missing field into the text "null", which JSONObject rejects,
            // so the catch leaves the map empty. A non-numeric key stops the loop, keeping the
            // entries read before it.
            JSONObject nicks = new JSONObject(String.valueOf(vCard.getField("groupnicks")));
            for (Iterator<String> it = nicks.keys(); it.hasNext();) {
                String groupId = it.next();
                this.groupNicks.put(Long.valueOf(groupId), nicks.getString(groupId));
            }
        } catch (Exception e) {
            // no group nicknames
        }
    }

    /**
     * Falls back to the plain nickname when the group has no entry or an empty one. With
     * {5="Ace"}, getGroupNick(5) gives "Ace" and getGroupNick(7) gives nickname.
     */
    public final String getGroupNick(long groupId) {
        String groupNick = groupNicks.get(groupId);
        return TextUtils.isEmpty(groupNick) ? nickname : groupNick;
    }

    public final Map<Long, String> getGroupNicks() {
        return groupNicks;
    }

    public final void setLuckId(int luckId) {
        this.luckId = luckId;
    }

    public final void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Replaces the map itself. getGroupNick and equals read it without a null check, so the map
     * passed in must not be null.
     */
    public final void setGroupNicks(Map<Long, String> groupNicks) {
        this.groupNicks = groupNicks;
    }

    public final String getSignature() {
        return signature;
    }

    public final void setGender(int gender) {
        this.gender = gender;
    }

    public final void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public final void setUserId(long userId) {
        this.userId = userId;
    }

    public final int getLuckId() {
        return luckId;
    }

    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public final void setActorLevel(int actorLevel) {
        this.actorLevel = actorLevel;
    }

    public final String getPortrait() {
        return portrait;
    }

    public final void setRichLevel(int richLevel) {
        this.richLevel = richLevel;
    }

    public final long getUserId() {
        return userId;
    }

    public final String getNickname() {
        return nickname;
    }

    public final int getGender() {
        return gender;
    }

    public final int getActorLevel() {
        return actorLevel;
    }

    public final int getRichLevel() {
        return richLevel;
    }

	/**
	 * Two profiles match when portrait, userId, nickname, gender, both levels and signature match,
	 * and their group maps hold the same ids with equal nicknames; luckId is not compared. Strings
	 * go through TextUtils.equals, so two nulls count as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof UserProfile)) {
			return false;
		}
		
		UserProfile up = (UserProfile) obj;
		
		if (!TextUtils.equals(portrait, up.portrait) ||
				userId != up.userId ||
				!TextUtils.equals(nickname, up.nickname) ||
				gender != up.gender ||
				actorLevel != up.actorLevel ||
				richLevel != up.richLevel ||
				!TextUtils.equals(signature, up.signature)) {
			return false;
		}
		
		// Equal sizes, plus every key of this map found with an equal value in the other, means
		// both maps hold exactly the same entries.
		if (groupNicks.size() != up.groupNicks.size()) {
			return false;
		}
		
		for (long level : groupNicks.keySet()) {
	        String nick1 = groupNicks.get(level);
	        String nick2 = up.groupNicks.get(level);
	        // A null value from the other map means this group id is missing there.
	        if (nick1 == null || nick2 == null || !nick1.equals(nick2)) {
	        	return false;
	        }
		}
		return true;
	}

	@Override
	public int hashCode() {
		int result = (int) (userId ^ (userId >>> 32));
		result = 31 * result + (portrait == null ? 0 : portrait.hashCode());
		result = 31 * result + (nickname == null ? 0 : nickname.hashCode());
		result = 31 * result + gender;
		result = 31 * result + actorLevel;
		result = 31 * result + richLevel;
		result = 31 * result + (signature == null ? 0 : signature.hashCode());
		result = 31 * result + (groupNicks == null ? 0 : groupNicks.hashCode());
		return result;
	}

}
