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

/**
 * Stores one row per user in a single table keyed by user id. Reads and writes hold this
 * instance's lock.
 */
public class ContactInfoDb extends SQLiteOpenHelper
{
  private static final String TAG = ContactInfoDb.class.getSimpleName();
  private Context context;
  private Object lock = new Object();

  public ContactInfoDb(Context paramContext)
  {
    // Version 1. onUpgrade does nothing, so raising the version leaves the table as it is.
    super(paramContext, "contact_info.db", null, 1);
    this.context = paramContext;
  }

  @Override
  public void onCreate(SQLiteDatabase paramSQLiteDatabase)
  {
    try
    {
      // user_text holds the group nicknames as a JSON object keyed by group id, for example
      // {"123":"nick"}. user_data is never written by this class.
      String str = "CREATE TABLE IF NOT EXISTS contact_info (user_id INTEGER(64) PRIMARY KEY,user_name TEXT,avatar TEXT,gender INTEGER,actorLevel INTEGER,richLevel INTEGER,lucky_id INTEGER(64),user_data INTEGER,user_text TEXT);";
      DebugLog.logDebug(TAG, "sql =" + str);
      paramSQLiteDatabase.execSQL(str);
    }
    catch (SQLException localSQLException)
    {
      DebugLog.logDebug(TAG, localSQLException.toString());
    }
  }

  @Override
  public void onDowngrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2)
  {
    super.onDowngrade(paramSQLiteDatabase, paramInt1, paramInt2);
  }

  @Override
  public void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2)
  {
  }

  /**
   * Returns null when no row matches or the database cannot be opened.
   */
  public final UserProfile getContactInfoByUserId(long paramLong)
  {
    UserProfile localUserProfile = null;
    SQLiteDatabase localSQLiteDatabase = getReadableDatabase();
    if (localSQLiteDatabase == null)
    {
      DebugLog.logError(TAG, "getContactInfoByUserId but getReadableDatabase null");
      return localUserProfile;
    }
    synchronized (this.lock)
    {
      // The id is a long, so the text added to the SQL is only digits and a sign.
      Cursor localCursor = localSQLiteDatabase.rawQuery(" SELECT * FROM contact_info WHERE user_id = " + paramLong, null);
      if (localCursor.moveToFirst())
      {
        localUserProfile = new UserProfile();
        localUserProfile.setUserId(CommonUtil.getLongColumn(localCursor, "user_id"));
        localUserProfile.setNickname(CommonUtil.getStringColumn(localCursor, "user_name"));
        localUserProfile.setPortrait(CommonUtil.getStringColumn(localCursor, "avatar"));
        localUserProfile.setGender(CommonUtil.getIntColumn(localCursor, "gender"));
        localUserProfile.setActorLevel(CommonUtil.getIntColumn(localCursor, "actorLevel"));
        localUserProfile.setRichLevel(CommonUtil.getIntColumn(localCursor, "richLevel"));
        localUserProfile.setLuckId(CommonUtil.getIntColumn(localCursor, "lucky_id"));
        String str = CommonUtil.getStringColumn(localCursor, "user_text");
        // Group nicknames are set only when user_text is present and is a JSON object.
        if (!TextUtils.isEmpty(str))
          try
          {
            JSONObject localJSONObject = new JSONObject(str);
            Map<Long, String> localHashMap = new HashMap<>();
            Iterator<String> localIterator = localJSONObject.keys();
            while (localIterator.hasNext())
            {
              str = localIterator.next();
              try
              {
                // A key that is not a number throws here and is skipped with a stack trace. While
                // logged out every entry is dropped, so the map comes back empty.
                long l = Long.parseLong(str);
                // keep only entries for groups known to the logged-in user
                if ((!ImManager.getInstance().isLogined()) || (!ImManager.getInstance().getGroupManager().getGroupDao().containsGroup(l)))
                  continue;
                localHashMap.put(Long.valueOf(l), localJSONObject.getString(String.valueOf(l)));
                continue;
              }
              catch (Exception localException)
              {
                localException.printStackTrace();
              }
            }
            localUserProfile.setGroupNicks(localHashMap);
          }
          catch (JSONException localJSONException)
          {
            // On malformed JSON the group nicknames are left unset, but the rest of the profile is
            // still returned.
            localJSONException.printStackTrace();
          }
      }
      localCursor.close();
      // The database is closed after every read and opened again by the next call.
      localSQLiteDatabase.close();
      return localUserProfile;
    }
  }

  /**
   * Updates the row for the user id and inserts one when no row changed. Returns false for a null
   * profile, for an unavailable database or on SQLException.
   */
  public final boolean saveContactInfo(UserProfile paramUserProfile)
  {
    boolean bool;
    if (paramUserProfile == null)
    {
      bool = false;
    }
    else
    {
      SQLiteDatabase localSQLiteDatabase = getWritableDatabase();
      if (localSQLiteDatabase == null)
      {
        DebugLog.logError(TAG, "updateContactInfoByUserId but getWritableDatabase null");
        bool = false;
      }
      else
      {
        synchronized (this.lock)
        {
          localSQLiteDatabase.beginTransaction();
          try
          {
            ContentValues localContentValues = new ContentValues();
            localContentValues.put("user_id", Long.valueOf(paramUserProfile.getUserId()));
            localContentValues.put("user_name", paramUserProfile.getNickname());
            localContentValues.put("avatar", paramUserProfile.getPortrait());
            localContentValues.put("gender", Integer.valueOf(paramUserProfile.getGender()));
            localContentValues.put("actorLevel", Integer.valueOf(paramUserProfile.getActorLevel()));
            localContentValues.put("richLevel", Integer.valueOf(paramUserProfile.getRichLevel()));
            localContentValues.put("lucky_id", Integer.valueOf(paramUserProfile.getLuckId()));
            Map<Long, String> localMap = paramUserProfile.getGroupNicks();
            JSONObject localJSONObject = new JSONObject();
            // With no nickname map, user_text is left out of the values. An update then keeps the
            // stored text and an insert leaves it null. An empty map writes "{}".
            if (localMap != null)
            {
              for (Long localKey : localMap.keySet())
              {
                long l = localKey.longValue();
                String str = localMap.get(Long.valueOf(l));
                try
                {
                  localJSONObject.put(String.valueOf(l), str);
                }
                catch (JSONException localJSONException)
                {
                  localJSONException.printStackTrace();
                }
              }
              localContentValues.put("user_text", localJSONObject.toString());
            }
            // update returns the number of rows changed; 0 means the user has no row yet.
            if (localSQLiteDatabase.update("contact_info", localContentValues, "user_id=?", new String[] { String.valueOf(paramUserProfile.getUserId()) }) <= 0)
              localSQLiteDatabase.insert("contact_info", null, localContentValues);
            localSQLiteDatabase.setTransactionSuccessful();
            bool = true;
          }
          catch (SQLException localSQLException)
          {
            // endTransaction runs without setTransactionSuccessful, so the partial write is rolled
            // back.
            bool = false;
          }
          finally
          {
            localSQLiteDatabase.endTransaction();
          }
          localSQLiteDatabase.close();
        }
      }
    }
    return bool;
  }
}
