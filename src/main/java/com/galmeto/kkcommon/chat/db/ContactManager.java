/*
 * Keeps an in-memory cache of user profiles in front of ContactInfoDb and the server's vCards,
 * filled by tasks on a ContactTaskQueue. getContact answers from the cache at once. On a miss it
 * queues a ContactInfoTask, which reads the local row and then the server card, caches and saves a
 * changed card, and calls onContactLoaded. setUserText queues a SaveContactTask to persist
 * nickname edits. init must run before getInstance returns a manager, and the first task that
 * needs the database creates the helper.
 */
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

public class ContactManager
{
  private static final String TAG = ContactManager.class.getSimpleName();
  /**
   * Set once by init and null before it.
   */
  private static ContactManager instance;
  private Context context;
  private ContactInfoDb contactInfoDb;
  /**
   * Concurrent because caller threads and queued tasks both read and write it.
   */
  private Map<Long, UserProfile> contactCache = new ConcurrentHashMap<>();
  /**
   * Package-private so ContactLoadRunnable can reach it.
   */
  ContactTaskQueue taskQueue = new ContactTaskQueue();

  private ContactManager(Context context)
  {
    this.context = context;
  }

  public static ContactManager getInstance()
  {
    return instance;
  }

  public static void init(Context context)
  {
    // Later calls keep the first manager and ignore their context.
    if (instance == null)
      instance = new ContactManager(context);
  }

  /**
   * Returns the cached profile or null. After a null, the callback may get onContactLoaded twice
   * for this user: once for the local row and once for a differing server card.
   */
  public final UserProfile getContact(long userId, ContactCallback callback)
  {
    DebugLog.logVerbose(TAG, "getContact:" + userId);
    UserProfile profile = this.contactCache.get(Long.valueOf(userId));
    if (profile == null)
    {
      ContactInfoTask task = new ContactInfoTask(userId, callback);
      // Not queued when taskQueue.hasTask reports the task already present.
      if (!this.taskQueue.hasTask(task))
        this.taskQueue.enqueue(task);
    }
    return profile;
  }

  /**
   * userId is the user and groupId the group. An empty text removes that group's nickname
   * and any other text sets it. The map from getGroupNicks is changed in place, then a save is
   * queued. Users not in the cache are ignored.
   */
  public final void setUserText(long userId, long groupId, String nick)
  {
    UserProfile profile = this.contactCache.get(Long.valueOf(userId));
    if (profile != null)
    {
      Map<Long, String> groupNicks = profile.getGroupNicks();
      if (TextUtils.isEmpty(nick))
        groupNicks.remove(Long.valueOf(groupId));
      else
        groupNicks.put(Long.valueOf(groupId), nick);
      this.taskQueue.enqueue(new SaveContactTask(profile));
    }
  }

  public final void updateContact(long userId, String portrait, String nickname)
  {
    DebugLog.logVerbose(TAG, "updateContact:" + userId);
    UserProfile profile = this.contactCache.get(Long.valueOf(userId));
    if (profile != null)
    {
      if (!TextUtils.isEmpty(portrait))
        profile.setPortrait(portrait);
      if (!TextUtils.isEmpty(nickname))
        profile.setNickname(nickname);
      // Only the cached object changes; no save is queued, so the database keeps the old values
      // until a later save.
      this.contactCache.put(Long.valueOf(userId), profile);
    }
  }

  /**
   * Starts a new thread for every call; see ContactLoadRunnable.
   */
  public final void loadContactsAsync(ContactCallback callback)
  {
    new Thread(new ContactLoadRunnable(this, callback)).start();
  }

  public final void clearCache()
  {
    // Only memory is cleared, so the next getContact reloads from the database and the server.
    this.contactCache.clear();
  }

  final class ContactInfoTask extends TaskQueue.Task
  {
    private long userId;
    private ContactManager.ContactCallback callback;

    public ContactInfoTask(long userId, ContactManager.ContactCallback callback)
    {
      this.userId = userId;
      this.callback = callback;
    }

    @Override
    public final void execute()
    {
      DebugLog.logVerbose(ContactManager.TAG, "GetContactInfoTask doInBackGround " + this.userId + "  ,  " + this.callback + " , " + String.valueOf(ContactManager.this.contactCache));
      // A lookup queued before another task filled the cache ends here with a single callback.
      if (ContactManager.this.contactCache.get(Long.valueOf(this.userId)) != null)
      {
        if (this.callback != null)
          this.callback.onContactLoaded(this.userId);
        return;
      }
      // Created lazily by whichever task runs first; SaveContactTask does the same.
      if (ContactManager.this.contactInfoDb == null)
        ContactManager.this.contactInfoDb = new ContactInfoDb(ContactManager.this.context);
      UserProfile profile = ContactManager.this.contactInfoDb.getContactInfoByUserId(this.userId);
      if (profile != null)
      {
        ContactManager.this.contactCache.put(Long.valueOf(this.userId), profile);
        if (this.callback != null)
          this.callback.onContactLoaded(this.userId);
      }
      // Runs even after a local hit, so a newer server card can replace a stale row.
      VCard vCard = new VCard();
      try
      {
        if (ImManager.getInstance().isLogined())
        {
          vCard.load(ImManager.getInstance().getConnection(), GroupMessageParser.userJid(this.userId));
          DebugLog.logVerbose(ContactManager.TAG, "load vcard:" + vCard.toXML());
          UserProfile loadedProfile = new UserProfile(vCard);
          // store and report only when the server's card differs from the local one
          if ((profile == null) || (!loadedProfile.equals(profile)))
          {
            ContactManager.this.contactCache.put(Long.valueOf(this.userId), loadedProfile);
            // Saving the card keeps it available from the database after clearCache.
            ContactManager.this.contactInfoDb.saveContactInfo(loadedProfile);
            if (this.callback != null)
              this.callback.onContactLoaded(this.userId);
          }
        }
      }
      catch (XMPPException e)
      {
        DebugLog.logError(ContactManager.TAG, "vcard.load:" + e.getMessage());
        e.printStackTrace();
      }
      catch (Exception e)
      {
        DebugLog.logError(ContactManager.TAG, "vcard.load:" + e.getMessage());
        e.printStackTrace();
      }
    }

    /**
     * Detaches only an equal callback and returns whether it did. The task still runs afterwards
     * but calls no one, and its equals then matches tasks without a callback.
     */
    public final boolean cancelCallback(ContactManager.ContactCallback callback)
    {
      boolean cancelled = false;
      if ((this.callback != null) && (callback != null) && (this.callback.equals(callback)))
      {
        this.callback = null;
        cancelled = true;
      }
      return cancelled;
    }

    // same user and either both callbacks missing or equal ones
    @Override
    public final boolean equals(Object obj)
    {
      if ((obj instanceof ContactManager.ContactInfoTask))
      {
        ContactManager.ContactInfoTask other = (ContactManager.ContactInfoTask)obj;
        boolean sameUser = other.userId == this.userId;
        boolean bothWithoutCallback = (other.callback == null) && (this.callback == null);
        boolean sameCallback = (other.callback != null) && (this.callback != null) && (other.callback.equals(this.callback));
        if ((sameUser) && ((bothWithoutCallback) || (sameCallback)))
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

    public final void notifyCallbacks(ContactManager.ContactCallback callback)
    {
      // Holds the queue's inherited lock while walking its pending tasks.
      synchronized (this.lock)
      {
        for (TaskQueue.Task task : this.taskQueue)
        {
          if ((task instanceof ContactManager.ContactInfoTask))
            ((ContactManager.ContactInfoTask)task).cancelCallback(callback);
        }
      }
    }
  }

  final class SaveContactTask extends TaskQueue.Task
  {
    /**
     * The same object as the cache entry, so edits made before the task runs are saved too.
     */
    private UserProfile contact;

    SaveContactTask(UserProfile profile)
    {
      this.contact = profile;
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
    public abstract void onContactLoaded(long userId);
  }
}
