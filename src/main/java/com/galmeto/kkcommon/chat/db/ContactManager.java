package com.galmeto.kkcommon.chat.db;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.im.group.GroupMessageParser;
import com.galmeto.kkcommon.im.group.ImManager;
import com.galmeto.kkcommon.group.message.UserProfile;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.TaskQueue;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.packet.VCard;

/**
 * Process-wide cache of user profiles, backed by ContactInfoDb and refreshed from the server's
 * vCard. Database and network work runs as tasks on taskQueue.
 */
public class ContactManager
{
  private static final String TAG = ContactManager.class.getSimpleName();
  private static ContactManager instance;
  private Context context;
  private ContactInfoDb contactInfoDb;
  private Map<Long, UserProfile> contactCache = new ConcurrentHashMap<>();
  ContactTaskQueue taskQueue = new ContactTaskQueue();

  private ContactManager(Context paramContext)
  {
    this.context = paramContext;
  }

  /**
   * Returns null until init has been called.
   */
  public static ContactManager getInstance()
  {
    return instance;
  }

  /**
   * Only the first call creates the instance; contexts passed to later calls are ignored.
   */
  public static void init(Context paramContext)
  {
    if (instance == null)
      instance = new ContactManager(paramContext);
  }

  /**
   * Returns the cached profile at once, or null on a miss. A miss queues one load task per user
   * and callback pair, with duplicates found through ContactInfoTask.equals. The callback then
   * reports the user id later.
   */
  public final UserProfile getContact(long paramLong, ContactCallback paramContactCallback)
  {
    DebugLog.logVerbose(TAG, "getContact:" + paramLong);
    UserProfile localUserProfile = this.contactCache.get(Long.valueOf(paramLong));
    if (localUserProfile == null)
    {
      ContactInfoTask localContactInfoTask = new ContactInfoTask(paramLong, paramContactCallback);
      if (!this.taskQueue.hasTask(localContactInfoTask))
        this.taskQueue.enqueue(localContactInfoTask);
    }
    return localUserProfile;
  }

  /**
   * paramLong1 is the user and paramLong2 the group. An empty text removes that group's nickname
   * and any other text sets it. The map from getGroupNicks is changed in place, then a save is
   * queued. Users not in the cache are ignored.
   */
  public final void setUserText(long paramLong1, long paramLong2, String paramString)
  {
    UserProfile localUserProfile = this.contactCache.get(Long.valueOf(paramLong1));
    if (localUserProfile != null)
    {
      Map<Long, String> localMap = localUserProfile.getGroupNicks();
      if (TextUtils.isEmpty(paramString))
        localMap.remove(Long.valueOf(paramLong2));
      else
        localMap.put(Long.valueOf(paramLong2), paramString);
      this.taskQueue.enqueue(new SaveContactTask(localUserProfile));
    }
  }

  /**
   * Only non-empty values overwrite. Users not in the cache are ignored, and nothing is written to
   * the database.
   */
  public final void updateContact(long paramLong, String paramString1, String paramString2)
  {
    DebugLog.logVerbose(TAG, "updateContact:" + paramLong);
    UserProfile localUserProfile = this.contactCache.get(Long.valueOf(paramLong));
    if (localUserProfile != null)
    {
      if (!TextUtils.isEmpty(paramString1))
        localUserProfile.setPortrait(paramString1);
      if (!TextUtils.isEmpty(paramString2))
        localUserProfile.setNickname(paramString2);
      this.contactCache.put(Long.valueOf(paramLong), localUserProfile);
    }
  }

  /**
   * Starts a thread that detaches the callback from every queued ContactInfoTask; no contacts are
   * loaded here.
   */
  public final void loadContactsAsync(ContactCallback paramContactCallback)
  {
    new Thread(new ContactLoadRunnable(this, paramContactCallback)).start();
  }

  public final void clearCache()
  {
    this.contactCache.clear();
  }

  /**
   * Loads one profile: first the cache, then the local database, then the server vCard while
   * logged in.
   */
  final class ContactInfoTask extends TaskQueue.Task
  {
    private long userId;
    private ContactManager.ContactCallback callback;

    public ContactInfoTask(long paramLong, ContactManager.ContactCallback paramContactCallback)
    {
      this.userId = paramLong;
      this.callback = paramContactCallback;
    }

    @Override
    public final void execute()
    {
      DebugLog.logVerbose(ContactManager.TAG, "GetContactInfoTask doInBackGround " + this.userId + "  ,  " + this.callback + " , " + String.valueOf(ContactManager.this.contactCache));
      // Already cached, so report it and skip both the database and the network.
      if (ContactManager.this.contactCache.get(Long.valueOf(this.userId)) != null)
      {
        if (this.callback != null)
          this.callback.onContactLoaded(this.userId);
        return;
      }
      // Created lazily, on the thread that runs the task.
      if (ContactManager.this.contactInfoDb == null)
        ContactManager.this.contactInfoDb = new ContactInfoDb(ContactManager.this.context);
      UserProfile localUserProfile = ContactManager.this.contactInfoDb.getContactInfoByUserId(this.userId);
      // A database hit is reported at once, but the server is still asked afterwards. One task can
      // therefore call the callback twice.
      if (localUserProfile != null)
      {
        ContactManager.this.contactCache.put(Long.valueOf(this.userId), localUserProfile);
        if (this.callback != null)
          this.callback.onContactLoaded(this.userId);
      }
      VCard localVCard = new VCard();
      try
      {
        // While logged out, only the database result stands.
        if (ImManager.getInstance().isLogined())
        {
          localVCard.load(ImManager.getInstance().getConnection(), GroupMessageParser.userJid(this.userId));
          DebugLog.logVerbose(ContactManager.TAG, "load vcard:" + localVCard.toXML());
          UserProfile localLoadedProfile = new UserProfile(localVCard);
          // store and report only when the server's card differs from the local one
          if ((localUserProfile == null) || (!localLoadedProfile.equals(localUserProfile)))
          {
            ContactManager.this.contactCache.put(Long.valueOf(this.userId), localLoadedProfile);
            ContactManager.this.contactInfoDb.saveContactInfo(localLoadedProfile);
            if (this.callback != null)
              this.callback.onContactLoaded(this.userId);
          }
        }
      }
      catch (XMPPException localXMPPException)
      {
        // A failed vCard load is only logged; any profile already taken from the database stays in
        // the cache.
        DebugLog.logError(ContactManager.TAG, "vcard.load:" + localXMPPException.getMessage());
        localXMPPException.printStackTrace();
      }
      catch (Exception localException)
      {
        DebugLog.logError(ContactManager.TAG, "vcard.load:" + localException.getMessage());
        localException.printStackTrace();
      }
    }

    /**
     * Clears the callback only when it equals the given one, and returns whether it did. The task
     * itself stays queued and still runs.
     */
    public final boolean cancelCallback(ContactManager.ContactCallback paramContactCallback)
    {
      boolean bool = false;
      if ((this.callback != null) && (paramContactCallback != null) && (this.callback.equals(paramContactCallback)))
      {
        this.callback = null;
        bool = true;
      }
      return bool;
    }

    // same user and either both callbacks missing or equal ones
    @Override
    public final boolean equals(Object paramObject)
    {
      if ((paramObject instanceof ContactManager.ContactInfoTask))
      {
        ContactManager.ContactInfoTask localTask = (ContactManager.ContactInfoTask)paramObject;
        boolean bool1 = localTask.userId == this.userId;
        boolean bool2 = (localTask.callback == null) && (this.callback == null);
        boolean bool3 = (localTask.callback != null) && (this.callback != null) && (localTask.callback.equals(this.callback));
        if ((bool1) && ((bool2) || (bool3)))
          return true;
      }
      return false;
    }
  }

  final class ContactTaskQueue extends TaskQueue
  {
    public ContactTaskQueue()
    {
    }

    /**
     * Under the queue lock, detaches the callback from every queued contact task, so those tasks
     * finish without calling it.
     */
    public final void notifyCallbacks(ContactManager.ContactCallback paramContactCallback)
    {
      synchronized (this.lock)
      {
        for (TaskQueue.Task localTask : this.taskQueue)
        {
          if ((localTask instanceof ContactManager.ContactInfoTask))
            ((ContactManager.ContactInfoTask)localTask).cancelCallback(paramContactCallback);
        }
      }
    }
  }

  /**
   * Writes one profile to the database as a queued task; setUserText saves through this.
   */
  final class SaveContactTask extends TaskQueue.Task
  {
    private UserProfile contact;

    SaveContactTask(UserProfile paramUserProfile)
    {
      this.contact = paramUserProfile;
    }

    @Override
    public final void execute()
    {
      if (ContactManager.this.contactInfoDb == null)
        ContactManager.this.contactInfoDb = new ContactInfoDb(ContactManager.this.context);
      ContactManager.this.contactInfoDb.saveContactInfo(this.contact);
    }
  }

  public static abstract interface ContactCallback
  {
    /**
     * Receives the id of the user whose profile has just been put in the cache.
     */
    public abstract void onContactLoaded(long paramLong);
  }
}
