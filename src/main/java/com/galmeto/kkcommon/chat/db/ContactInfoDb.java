/*
 * Stores one row per user in the contact_info SQLite table and converts rows to and from
 * UserProfile objects. Both public methods take the lock object, so one instance runs only one of
 * them at a time. Each call opens the database, does its work and closes it again. Per-group
 * nicknames are kept as one JSON object in user_text, keyed by the group id as text. On reading,
 * they are filtered down to the groups the logged-in user knows.
 */
package com.galmeto.kkcommon.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.galmeto.kkcommon.im.group.ImManager;
import com.galmeto.kkcommon.group.message.UserProfile;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactInfoDb extends SQLiteOpenHelper
{
  private static final String TAG = ContactInfoDb.class.getSimpleName();
  private Context context;
  /**
   * Guards every open, query and close done by this instance; getContactInfoByUserId and
   * saveContactInfo both hold it for their whole run.
   */
  private Object lock = new Object();

  public ContactInfoDb(Context context)
  {
    // Version 1 of contact_info.db; SQLiteOpenHelper calls onUpgrade only when this number is
    // raised above the version stored in the file.
    super(context, "contact_info.db", null, 1);
    this.context = context;
  }

  @Override
  public void onCreate(SQLiteDatabase db)
  {
    try
    {
      // user_id is the primary key, so a second insert for the same user fails; saveContactInfo
      // therefore tries an update first.
      String sql = "CREATE TABLE IF NOT EXISTS contact_info (user_id INTEGER(64) PRIMARY KEY,user_name TEXT,avatar TEXT,gender INTEGER,actorLevel INTEGER,richLevel INTEGER,lucky_id INTEGER(64),user_data INTEGER,user_text TEXT);";
      DebugLog.logDebug(TAG, "sql =" + sql);
      db.execSQL(sql);
    }
    catch (SQLException e)
    {
      // The error is only logged, and the helper still counts the database as created.
      DebugLog.logDebug(TAG, e.toString());
    }
  }

  @Override
  public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
    super.onDowngrade(db, oldVersion, newVersion);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
  }

  /**
   * Returns null when the database cannot be opened or no row exists. The nickname map is set only
   * when user_text holds a non-empty value.
   */
  public final UserProfile getContactInfoByUserId(long userId)
  {
    UserProfile profile = null;
    synchronized (this.lock)
    {
      SQLiteDatabase db = getReadableDatabase();
      if (db == null)
      {
        DebugLog.logError(TAG, "getContactInfoByUserId but getReadableDatabase null");
        return profile;
      }
      // userId is a long, so the concatenated text is only digits and maybe a minus sign; the
      // primary key allows at most one row.
      Cursor cursor = db.rawQuery(" SELECT * FROM contact_info WHERE user_id = " + userId, null);
      if (cursor.moveToFirst())
      {
        profile = new UserProfile();
        profile.setUserId(CommonUtil.getLongColumn(cursor, "user_id"));
        profile.setNickname(CommonUtil.getStringColumn(cursor, "user_name"));
        profile.setPortrait(CommonUtil.getStringColumn(cursor, "avatar"));
        profile.setGender(CommonUtil.getIntColumn(cursor, "gender"));
        profile.setActorLevel(CommonUtil.getIntColumn(cursor, "actorLevel"));
        profile.setRichLevel(CommonUtil.getIntColumn(cursor, "richLevel"));
        profile.setLuckId(CommonUtil.getIntColumn(cursor, "lucky_id"));
        String str = CommonUtil.getStringColumn(cursor, "user_text");
        if (!TextUtils.isEmpty(str))
          try
          {
            JSONObject json = new JSONObject(str);
            Map<Long, String> groupNicks = new HashMap<>();
            Iterator<String> keyIterator = json.keys();
            while (keyIterator.hasNext())
            {
              str = keyIterator.next();
              try
              {
                // A non-numeric key throws NumberFormatException, which the catch below logs
                // before the loop moves on. For example, {"42":"Bob","x":"y"} with group 42 known
                // to the logged-in user yields {42:"Bob"}.
                long groupId = Long.parseLong(str);
                // keep only entries for groups known to the logged-in user
                if ((!ImManager.getInstance().isLogined()) || (!ImManager.getInstance().getGroupManager().getGroupDao().containsGroup(groupId)))
                  continue;
                groupNicks.put(Long.valueOf(groupId), json.getString(String.valueOf(groupId)));
                continue;
              }
              catch (Exception e)
              {
                e.printStackTrace();
              }
            }
            // Set even when every entry was filtered out, giving an empty map.
            profile.setGroupNicks(groupNicks);
          }
          catch (JSONException e)
          {
            // Invalid JSON leaves the profile without nicknames from this row, but the profile is
            // still returned.
            e.printStackTrace();
          }
      }
      cursor.close();
      // Closing here means the next call reopens the database.
      db.close();
      return profile;
    }
  }

  /**
   * Returns false for a null profile, an unopenable database or an SQLException. Otherwise it
   * writes every profile field keyed by user_id.
   */
  public final boolean saveContactInfo(UserProfile profile)
  {
    boolean saved;
    if (profile == null)
    {
      saved = false;
    }
    else
    {
      synchronized (this.lock)
      {
        SQLiteDatabase db = getWritableDatabase();
        if (db == null)
        {
          DebugLog.logError(TAG, "updateContactInfoByUserId but getWritableDatabase null");
          saved = false;
        }
        else
        {
          db.beginTransaction();
          try
          {
            ContentValues values = new ContentValues();
            values.put("user_id", Long.valueOf(profile.getUserId()));
            values.put("user_name", profile.getNickname());
            values.put("avatar", profile.getPortrait());
            values.put("gender", Integer.valueOf(profile.getGender()));
            values.put("actorLevel", Integer.valueOf(profile.getActorLevel()));
            values.put("richLevel", Integer.valueOf(profile.getRichLevel()));
            values.put("lucky_id", Integer.valueOf(profile.getLuckId()));
            Map<Long, String> groupNicks = profile.getGroupNicks();
            JSONObject json = new JSONObject();
            // With a null map, user_text is not put at all, so an update keeps the stored value
            // and an insert leaves it null.
            if (groupNicks != null)
            {
              for (Long key : groupNicks.keySet())
              {
                long groupId = key.longValue();
                String str = groupNicks.get(Long.valueOf(groupId));
                try
                {
                  json.put(String.valueOf(groupId), str);
                }
                catch (JSONException e)
                {
                  e.printStackTrace();
                }
              }
              values.put("user_text", json.toString());
            }
            // Update first, then insert when no row matched, so one row per user_id is kept.
            if (db.update("contact_info", values, "user_id=?", new String[] { String.valueOf(profile.getUserId()) }) <= 0)
              db.insert("contact_info", null, values);
            // Reached only without an SQLException; otherwise endTransaction rolls the update or
            // insert back.
            db.setTransactionSuccessful();
            saved = true;
          }
          catch (SQLException e)
          {
            saved = false;
          }
          finally
          {
            db.endTransaction();
          }
          db.close();
        }
      }
    }
    return saved;
  }
}
