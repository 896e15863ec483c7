/*
 * Shows one user's profile summary on a name card: id, sex icon, region, distance and two level
 * badges. setUserId must be called before onActivityCreated, which registers the fragment with
 * MessageDispatcher and queues the view-name-card request. The reply arrives in onMsg, which fills
 * the views only when the message's LParamStr equals this userId. release undoes the registration,
 * flushes the request queue and drops the cached root view; the lifecycle callbacks shown here do
 * none of this themselves.
 */
package com.galmeto.game.namecard;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.game.room.http.RequestQueue;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.Playlist;
import com.galmeto.kkcommon.model.UserProfile;
import com.galmeto.kkcommon.task.ErrorCodeMapper;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;

import java.text.DecimalFormat;

public class NameCardInfoFragment extends Fragment
  implements MessageDispatcher.AppMessageListener
{
  private static final String TAG = NameCardInfoFragment.class.getSimpleName();
  /**
   * Id whose card is shown; it is compared as a string with each reply's LParamStr.
   */
  private long userId;
  private View rootView;
  /**
   * Holds this fragment's queued requests so that release can flush them.
   */
  private RequestQueue nameCardLoader = new RequestQueue();
  /**
   * Token returned by register; it is non-null while the fragment is subscribed, and release
   * clears it so a second call skips unregistering.
   */
  private String messageRegistration;
  /**
   * The result of copyPlaylist on the reply data, which is read while the views are filled.
   */
  private Playlist userInfo;
  private RelativeLayout infoLayout;
  private TextView idView;
  private ImageView sexView;
  private TextView regionView;
  private TextView distanceView;
  private ImageView actorImage;
  private ImageView richImage;
  private ScrollView scrollRoot;

  /**
   * Registers before queueing the request so the listener is in place when the reply is
   * dispatched; if HttpManager returns null, nothing is added to nameCardLoader.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    this.messageRegistration = MessageDispatcher.getInstance().register(this);
    ServerTask task = HttpManager.getInstance().enqueueViewNameCard(this.userId);
    if (task != null)
      this.nameCardLoader.enqueue(task);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    DebugLog.logInfo(TAG, ">> onCreate");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    DebugLog.logInfo(TAG, ">> onCreateView");
    // Repeated calls reuse the earlier view, so the bound view fields stay valid; release nulls it
    // so the next call inflates a new one.
    if (this.rootView != null)
      return this.rootView;
    this.rootView = inflater.inflate(R.layout.kk_namecard_info, container, false);
    this.infoLayout = ((RelativeLayout)this.rootView.findViewById(R.id.info_layout_root));
    // Hidden (8 is View.GONE) until onMsg handles a reply.
    this.infoLayout.setVisibility(8);
    this.idView = ((TextView)this.rootView.findViewById(R.id.idview));
    this.sexView = ((ImageView)this.rootView.findViewById(R.id.sex_view));
    this.regionView = ((TextView)this.rootView.findViewById(R.id.addview));
    this.distanceView = ((TextView)this.rootView.findViewById(R.id.fly_view));
    this.actorImage = ((ImageView)this.rootView.findViewById(R.id.user_actor_image));
    this.richImage = ((ImageView)this.rootView.findViewById(R.id.user_rich_image));
    this.scrollRoot = ((ScrollView)this.rootView.findViewById(R.id.root));
    return this.rootView;
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    DebugLog.logInfo(TAG, ">> onDestoryView");
  }

  @Override
  public void onMsg(AppMessage message)
  {
    DebugLog.logInfo(TAG, "onMsg->" + message.getMessageType());
    switch (message.getMessageType())
    {
    // The one handled type; it is read for the user id in LParamStr, a result code and Playlist
    // data, and every other type falls to default.
    case 10005001:
      // Shown before the id check, so a reply for another user also makes the layout visible.
      this.infoLayout.setVisibility(0);
      if (!String.valueOf(this.userId).equals(message.getLParamStr()))
      {
        DebugLog.logVerbose(TAG, "this namecard userid:" + this.userId + " but msg userid:" + message.getLParamStr());
        break;
      }
      // 0 counts as success; ErrorCodeMapper turns any other code into a toast message.
      int resultCode = message.getResultCode();
      if (resultCode == 0)
      {
        if (message.getData() != null)
        {
          this.userInfo = ((Playlist)message.getData()).copyPlaylist();
          if (this.userInfo != null)
          {
            // Playlist is a UserProfile, so profile is the same object seen through that type.
            UserProfile profile = this.userInfo;
            this.idView.setText(String.valueOf(profile.getLastActive()));
            // A getStatus of 1 picks the man icon; every other value picks the women icon.
            int sexIcon = this.userInfo.getStatus() == 1 ? ResourceHelper.getDrawableId("kk_sex_icon_man") : ResourceHelper.getDrawableId("kk_sex_icon_women");
            this.sexView.setImageResource(sexIcon);
            this.regionView.setText(CommonUtil.getCityNameById(getActivity(), profile.getGuardLevel(), true));
            DecimalFormat format = new DecimalFormat("0.0");
            double distance = Double.valueOf(this.userInfo.getDistance()).doubleValue();
            String distanceText;
            // Example: 300 shows "300" plus the mi string, and 1500 shows "1.5" plus the meter
            // string. 12000000 gives 12000, which is above 10000, so it shows "1.2" plus the kmeter
            // string.
            if (distance < 500.0D)
            {
              distanceText = String.valueOf(this.userInfo.getDistance()) + getString(R.string.mi);
            }
            else
            {
              double d = distance / 1000.0D;
              if (d > 10000.0D)
                distanceText = format.format(d / 10000.0D) + getString(R.string.kmeter);
              else
                distanceText = format.format(d) + getString(R.string.meter);
            }
            this.distanceView.setText(distanceText);
            // A result of -1 means there is no icon for that level; 4 is View.INVISIBLE, which
            // hides the badge but keeps its space in the layout.
            int actorRes = RoomDialogUtil.getLevelIconRes(this.userInfo.getRoomLevel());
            if (actorRes != -1)
            {
              this.actorImage.setImageResource(actorRes);
              this.actorImage.setVisibility(0);
            }
            else
              this.actorImage.setVisibility(4);
            // Same rule for the wealth badge.
            int richRes = RoomDialogUtil.getBackgroundRes(this.userInfo.getWealthLevel());
            if (richRes != -1)
            {
              this.richImage.setImageResource(richRes);
              this.richImage.setVisibility(0);
            }
            else
              this.richImage.setVisibility(4);
            // Scrolls back to the top so the filled card is shown from its start.
            this.scrollRoot.scrollTo(0, 0);
          }
        }
        break;
      }
      // Any non-zero result code lands here; it is logged and shown as a toast.
      DebugLog.logError(TAG, "view namecard failed ->" + resultCode);
      CommonUtil.showToast(getActivity(), getString(ErrorCodeMapper.getErrorStringId(resultCode)));
      break;
    default:
      break;
    }
  }

  @Override
  public void onPause()
  {
    super.onPause();
    DebugLog.logInfo(TAG, ">> onPause");
  }

  /**
   * Teardown the owner must call, because onDestroy and onDestroyView neither unregister nor
   * flush; a second call skips unregistering since messageRegistration is nulled.
   */
  public final void release()
  {
    DebugLog.logInfo(TAG, ">> onDestory");
    if (this.messageRegistration != null)
    {
      MessageDispatcher.getInstance().unregister(this.messageRegistration);
      this.messageRegistration = null;
    }
    this.nameCardLoader.flush();
    this.rootView = null;
  }

  /**
   * Must be set before onActivityCreated, which sends the request for this id.
   */
  public final void setUserId(long userId)
  {
    this.userId = userId;
  }
}
