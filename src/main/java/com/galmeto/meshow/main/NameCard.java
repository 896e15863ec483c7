/*
 * Shows one user's profile card and lets the viewer follow, report, open the user's room, or, on
 * their own card, add and delete photos. onCreate reads the intent extras, binds the views,
 * registers this activity with MessageCenter and XmppConnector, shows the loading dialog and
 * starts a background fetch plus a joined-groups request. Results come back as MessageEvents to
 * onMessage, or as XMPP callbacks to onResult and onXmppMsg, and those methods fill the views from
 * a CommentInfo kept in cardInfo. While activityPaused is set, onMessage drops every event except
 * the invalid-token one. onNewIntent reloads the same activity for another user, and onDestroy
 * unregisters both listeners and releases what onCreate set up.
 */
package com.galmeto.meshow.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galmeto.meshow.AppState;
import com.galmeto.meshow.LoginGuard;
import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSession;
import com.galmeto.meshow.dynamic.DynamicHelper;
import com.galmeto.meshow.dynamic.EmoTextHelper;
import com.galmeto.meshow.dynamic.UserDynamicNew;
import com.galmeto.meshow.imageviewer.NewPhotoViewer;
import com.galmeto.meshow.main.mynamecard.MyNameCardEdit;
import com.galmeto.meshow.main.mynamecard.PhotoScroller;
import com.galmeto.meshow.model.CommentInfo;
import com.galmeto.meshow.request.CommentList;
import com.galmeto.meshow.model.MedalInfo;
import com.galmeto.kkcommon.model.Photo;
import com.galmeto.meshow.request.CommentRequest;
import com.galmeto.meshow.request.ErrorCodes;
import com.galmeto.meshow.net.RequestFactory;
import com.galmeto.meshow.net.im.MsgType;
import com.galmeto.meshow.net.im.ResultListener;
import com.galmeto.meshow.net.im.XmppConnector;
import com.galmeto.meshow.net.im.XmppListener;
import com.galmeto.meshow.net.im.XmppManager;
import com.galmeto.meshow.net.im.model.GroupCard;
import com.galmeto.meshow.net.im.model.XmppMessage;
import com.galmeto.meshow.net.transfer.AvatarRequest;
import com.galmeto.meshow.net.transfer.AvatarRequestQueue;
import com.galmeto.kkcommon.download.DownloadItem;
import com.galmeto.kkcommon.download.ConnectionManager;
import com.galmeto.meshow.room.ChatRoom;
import com.galmeto.meshow.room.chat.ChatInputHandler;
import com.galmeto.meshow.room.poplayout.PopLayoutHelper;
import com.galmeto.meshow.room.poplayout.ReportPop;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.Logger;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MsgListener;
import com.galmeto.meshow.util.StatKeys;
import com.galmeto.meshow.util.image.ImageCacheFactory;
import com.galmeto.meshow.util.image.ImageConfig;
import com.galmeto.kkcommon.util.image.ImageFetcher;
import com.galmeto.meshow.util.image.ImageLoadListeners;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.statistics.Statistics;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is its own listener for three sources: MessageCenter events (onMessage), XMPP
 * messages (onXmppMsg) and XMPP request results (onResult). It also passes itself to helper
 * objects such as LiveRoomClick, FetchInfoTask and the dialog listeners, which is why many fields
 * are package-private rather than private.
 */
public class NameCard extends Activity implements ResultListener, XmppListener, MsgListener {
    final String tag = NameCard.class.getSimpleName();
    private ScrollView scrollRoot;

    View photoView;

    private View liveRoomLayout;

    private View photoLayout;

    PhotoScroller photoScroller;

    private View propsView;
    private GridView propsGrid;

    private PropsAdapter propsAdapter;

    View groupView;

    ListView groupList;
    GroupAdapter groupAdapter;

    private View dynamicView;

    private RelativeLayout dynamicButton;

    private TextView dynamicComment;
    private TextView dynamicReward;

    private ImageView messagePhoto;

    private TextView dynamicDate;

    private TextView dynamicContent;

    private ImageConfig pictureSource;

    private ImageFetcher imageLoader;
    private DynamicHelper dynamicManager;

    private TextView mediaLength;

    private ImageView mediaIcon, imagePlay;

    /**
     * Copied from cardInfo on each profile bind: 0 means not live, 1 and 2 pick the single play
     * icon, and any other nonzero value takes the multi-person room branch. onNewIntent resets it
     * to 0.
     */
    private int playState;

    CommentInfo cardInfo;

    private EmoTextHelper dynamicImageBinder;

    /**
     * Read from the "rankTimeIndex" extra in onCreate; openChatRoom adds it to the enter-room
     * statistics only when it is nonzero.
     */
    private int rankTimeIndex;

    /**
     * Read from the "isRoomIn" extra; openChatRoom uses it to choose which enter-room statistics
     * event to send.
     */
    private boolean fromRoom;

    /**
     * Compared directly with System.currentTimeMillis(); 0 counts as "no value", and onNewIntent
     * resets it to 0 before the next fetch.
     */
    private long nextPlayTime; // 下次playing的时间

    /**
     * Also compared with the current time; 0 means no recorded broadcast, and onNewIntent resets
     * it to 0.
     */
    private long lastPlayTime; // 这个actor上次直播时间

    /**
     * Set by onPause and onStop and cleared by onResume and onNewIntent. While it is true,
     * onMessage returns right after handling the invalid-token case.
     */
    boolean activityPaused;

    /**
     * The card owner's id from the "userid" extra. -1 means the extra was missing, and onCreate
     * and onNewIntent then end the screen with a fatal error.
     */
    long userId;

    /**
     * Read from the "istask" extra. After the first successful follow it causes one task request
     * (id 10000003) and is then cleared, so later follows send no further task requests.
     */
    private boolean fromTask;

    PopLayoutHelper popupLayer;

    View toolbar;

    private TextView whisperButton;

    private TextView attentionButton;

    private TextView moreButton;

    private View reportItemView;

    private PopupWindow moreWindow;

    /**
     * Created under external storage DCIM/Camera in onCreate. doTakePhoto puts each new capture
     * file here.
     */
    File cameraDir;
    /**
     * Set by doTakePhoto before the camera starts, and read back in onActivityResult for
     * requestCamera. The camera returns no path itself, so this field is the only link between the
     * two calls.
     */
    File photoFile;

    /**
     * Shared by the profile-update, follow and unfollow handlers, which dismiss it. Event 10094
     * replaces it with a new dialog from AppUtils.showLoadingDialog.
     */
    LoadingDialog registerDialog;

    /**
     * A new dialog is made for each upload in uploadPhoto. It is dismissed by the upload result
     * event or in onDestroy.
     */
    LoadingDialog uploadDialog;

    /**
     * After a successful photo upload, message 1 is posted to it with a 400 ms delay.
     */
    Handler delayHandler;

    /**
     * Stays null when onCreate returns early, and is set back to null after onDestroy unregisters
     * it.
     */
    private String msgKey; // Key for messages register in messageCenter

    /**
     * The key returned by XmppConnector.addListener, needed to remove this listener in onDestroy;
     * null means it is not registered.
     */
    private String xmppKey;

    private LoadingDialog loadingDialog;

    private TextView actorText;
    private TextView richText;
    private ProgressBar actorProgress;
    private ProgressBar richProgress;
    private ProgressBar carProgressBar;

    private ImageView avatar;

    private TextView sexIcon;

    private TextView familyMedalIcon;

    private TextView nameText;

    private TextView cityText;

    private TextView idText;

    private View operationButton;

    private ImageView actorImageStart;
    private ImageView actorImageEnd;

    private ImageView richImageEnd;
    private ImageView richImageStart;

    private TextView roomPlayStart;

    private TextView followsCount;
    private TextView fansCount;

    private ImageView playIcon;

    /**
     * Starts at 16 (0x10), and onActivityResult overwrites it when a child returns 15 or 16. For
     * the user's own card, onResume starts RefreshTask only when it equals 0x10 and then sets it
     * back to 0x10. A child result of 15 therefore skips exactly one refresh. Example: the edit
     * screen returns 15, so the next onResume skips the refresh and the one after refreshes again.
     */
    private int resultCode = 16;

    /**
     * True when the card belongs to the logged-in user; onNewIntent recomputes it. It decides
     * group filtering, whether an empty photo section is shown, and whether profile data is copied
     * into UserSession.
     */
    boolean isSelf = false;

    /**
     * Cleared each time the profile arrives; when it was false at that moment, carProgressBar is
     * shown. The props result (10005019) and onResume on the user's own card set it to true, so a
     * later profile bind leaves the progress bar as it is.
     */
    private boolean needRefresh = false;

    private final int actionNone = 0;
    private final int actionDynamic = 1;
    private final int actionUpload = 2;
    /**
     * Chooses what onActivityResult does with a picked or captured image: actionDynamic opens
     * UserDynamicNew with the path, actionUpload uploads it, and actionNone does nothing.
     */
    int photoAction = actionNone;

    /**
     * The final int fields with constant values are constant variables, which is what lets
     * onActivityResult use them as case labels.
     */
    private final int requestCamera = 3023;
    private final int requestGallery = 3021;

    private final int msgRefresh = 1;

    /**
     * Read from the "myLove" extra and sent with the enter-room statistics.
     */
    private int myLove = 0;

    /**
     * Used for the number when the card has a luck id of type 1. defaultLevelColor is used when
     * there is no luck id or the type is unknown.
     */
    private int levelColor = Color.parseColor("#e67200");
    private int defaultLevelColor = Color.parseColor("#898888");

    /**
     * Every server request built by RequestFactory on this screen is submitted through this
     * object. onDestroy cancels all pending ones.
     */
    CommentRequest commentRequest = new CommentRequest();

    /**
     * Attached to the live-room area at the end of every successful profile bind, whatever live
     * state was shown.
     */
    private View.OnClickListener liveRoomClickListener = new LiveRoomClick(this);

    /**
     * An empty message is sent to it after each successful profile bind.
     */
    private Handler updateHandler = new UpdateHandler(this);

    @SuppressLint("HandlerLeak")
    public Handler handler = new NameCardHandler(this);

    // 请求基础信息
    private void fetchInfo() {
        // A new thread is started on each call, from onCreate and from onNewIntent, so the fetch
        // runs off the UI thread. The caller shows loadingDialog first, and onMessage dismisses it
        // when the profile event arrives.
        Thread itn = new Thread(new FetchInfoTask(this));
        itn.start();
    }

    /**
     * Works in long and multiplies before dividing, so whole-percent precision survives. Example:
     * min 0, max 3, value 1 gives 100 / 3 = 33. A range whose max is not above min, such as min =
     * max = 2000, returns 100 instead of dividing by zero.
     */
    private static int levelProgress(long value, long min, long max) {
        long span = max - min;
        return span > 0 ? (int) ((value - min) * 100L / span) : 100;
    }

    // 查看大图
    void showPhotoViewer(int start) {
        // Hands the whole photo list and the tapped index to the viewer; cardInfo must already be
        // set.
        ArrayList<Photo> photos = cardInfo.getPhotos();
        Intent intent = new Intent(this, NewPhotoViewer.class);
        intent.putExtra("photos", photos);
        intent.putExtra("viewStart", start);
        startActivity(intent);
    }

    void deletePhoto(Photo photo) {
        Logger.debug(tag, "delete photo ->" + photo);
        // When the factory returns null, nothing is sent and the user gets no message. The result
        // comes back as the onMessage case that shows the delete-success toast and removes the
        // Photo in the event data from the scroller.
        CommentList deleteRequest = RequestFactory.getInstance().createDeletePhoto(photo);
        if (deleteRequest != null) {
            commentRequest.submit(deleteRequest);
        }
    }

    void requestEnterRoom(boolean isPrivate) {
        // Goes through enterRoom, so the mobile-network confirmation still applies.
        enterRoom(isPrivate);
    }

    private void uploadPhoto(File file) {
        if (file != null && file.exists()) {
            // Type 2 marks a photo upload. The upload result handler in onMessage adds the photo
            // only when the task reports this type.
            DownloadItem uploadTask = new DownloadItem(file.getAbsolutePath(), 2);
            uploadDialog = new LoadingDialog(this);
            uploadDialog.setCanceledOnTouchOutside(false);
            uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            uploadDialog.setCancelable(true);
            uploadDialog.setMessage(getResources().getString(R.string.kk_uploading));
            // The cancel listener receives the task itself, and the dialog is stored as the task's
            // tag, so either side can reach the other.
            uploadDialog.setOnCancelListener(new UploadCancelListener(this, uploadTask));
            uploadTask.setListener(this);
            uploadTask.setTag(uploadDialog);

            // The task is queued before the dialog is shown. A missing or null file gets the
            // not-found toast instead, and no task is created.
            ConnectionManager.getInstance().addTask(uploadTask);
            uploadDialog.show();
        } else {
            AppUtils.showToast(this, R.string.kk_error_file_not_found);
        }
    }

    private void enterRoom(boolean isPrivate) {
        // Rooms in mode 1 or 2 ask for confirmation when the network type is neither 0 nor 1;
        // every other case opens the room directly. Example: mode 2 on type 3 shows the dialog,
        // whose confirm action carries isPrivate, while mode 2 on type 1, or mode 0 on any
        // network, calls openChatRoom at once.
        if ((cardInfo.getRoomMode() == 0x1
                || cardInfo.getRoomMode() == 0x2)
                && AppUtils.getNetworkType(this) != 1
                && AppUtils.getNetworkType(this) != 0) {
            AppUtils.showMobileNetworkDialog(this, new DenyAction(this), new ConfirmAction(this, isPrivate));
        } else {
            openChatRoom(isPrivate);
        }
    }

    private void loadGroupList() {
        // load groups
        if (XmppManager.getInstance().isConnected()) {
            groupList.setAdapter(groupAdapter);
            XmppManager.getInstance().getGroupManager().requestJoinedGroups(userId, this);
        }
    }

    final void openChatRoom(boolean openTalk) {
        Intent intent = new Intent(this, ChatRoom.class);
        // Three cases: with no current room (0), only the room id is passed and AppState is left
        // unchanged. When the card user's room is already current, the existing room activity is
        // brought to the front. When a different room is current, SINGLE_TOP is used and AppState
        // records the new room id.
        if (AppState.currentRoomId == 0) {
            intent.putExtra("roomId", cardInfo.getUserId());
        } else if (AppState.currentRoomId == cardInfo.getUserId()) {
            intent.putExtra("roomId", cardInfo.getUserId());
            AppState.currentRoomId = cardInfo.getUserId();
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        } else if (AppState.currentRoomId != cardInfo.getUserId()) {
            intent.putExtra("roomId", cardInfo.getUserId());
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            AppState.currentRoomId = cardInfo.getUserId();
        }
        if (openTalk) {
            // A private chat opens tab 1 with a ChatInputHandler aimed at the card owner's id and
            // nickname.
            intent.putExtra("isPrivate", true);
            intent.putExtra("tab", 1);
            ChatInputHandler handler = new ChatInputHandler(cardInfo.getUserId(),
                    cardInfo.getNickname());
            intent.putExtra("chatTo", handler);
        }
        // statistics
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("roomId", cardInfo.getUserId());
            jsonObj.put("myLove", myLove);
            if (rankTimeIndex != 0) {
                jsonObj.put(StatKeys.KEY_RANK_TIME_INDEX, rankTimeIndex);
            }
            if (fromRoom) {
                Statistics.trackEvent(StatKeys.PAGE_NAME_CARD, StatKeys.EVENT_ENTER_ROOM_FROM_ROOM, jsonObj.toString());
            } else {
                Statistics.trackEvent(StatKeys.PAGE_NAME_CARD, StatKeys.EVENT_ENTER_ROOM, jsonObj.toString());
            }
        } catch (Exception ex) {
            // A failure while building or sending the statistics is only printed, so the room
            // still opens.
            ex.printStackTrace();
        }
        // The room mode and play state come from the current card. They are put on the intent in
        // all three room-id cases.
        intent.putExtra("roomMode", cardInfo.getRoomMode());
        intent.putExtra("playState", cardInfo.getPlayState());
        startActivity(intent);
    }

    private void updateTitle() {
        // 不是自己的主播卡片就没有编辑按钮
        if (userId != UserSession.getInstance().getUserId()) {
            operationButton.setVisibility(View.GONE);
            ((TextView) this.findViewById(R.id.titile)).setText(R.string.kk_room_info_str);
        }
    }

    final void toggleMoreMenu(boolean isShow) {
        if (moreWindow != null) {
            // An open window is closed whatever isShow says; a closed window opens only when
            // isShow is true. The x offset centres the 78.5 dp window under the anchor. Example:
            // anchor 200 px wide at density 2 gives (200 - 157) / 2 = 21 px across and 11.5 × 2 =
            // 23 px down.
            if (moreWindow.isShowing()) {
                moreWindow.dismiss();
                if (null != moreButton) {
                }
            } else {
                if (isShow) {
                    View anchor = (View) findViewById(R.id.namecard_toolbar_more);
                    reportItemView.getWidth();
                    moreWindow.showAsDropDown(
                            anchor,
                            (int) ((anchor.getWidth() - (78.5 * AppState.density)) / 2),
                            (int) (11.5 * AppState.density));
                }
            }
        }
    }

    private void updateLevelAndId() {
        // With a luck id above 0 the number is drawn with a type icon: type 1 uses the pretty icon
        // in levelColor, and type 2 uses the zun icon, enabled only when the state is 1, in red.
        // Any other type uses defaultLevelColor and no icon. Example: id 8888, type 2, state 0
        // shows the disabled icon and " 8888" in red. Without a luck id, the real user id follows
        // the id label.
        int level = cardInfo.getLuckId();
        Drawable drawable = null;
        int color = Color.RED;
        if (level > 0) {
            color = levelColor;
            switch (cardInfo.getLuckIdType()) {
                case 1:
                    drawable = getResources().getDrawable(R.drawable.kk_icon_perrty);
                    // setCompoundDrawables draws a drawable only within its own bounds, so the
                    // bounds are set to the drawable's minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    break;
                case 2:
                    if (cardInfo.getLuckIdState() == 1) {
                        drawable = getResources().getDrawable(R.drawable.kk_icon_zun);
                    } else {
                        drawable = getResources().getDrawable(R.drawable.kk_icon_zun_disabled);
                    }
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    color = Color.RED;
                    break;
                default:
                    color = defaultLevelColor;

            }
            idText.setCompoundDrawables(drawable, null, null, null);
            idText.setTextColor(color);
            // The leading space separates the number from the icon drawn on its left.
            idText.setText(" " + level);
        } else {
            idText.setCompoundDrawables(null, null, null, null);
            idText.setText(getString(R.string.kk_id_) + cardInfo.getUserId());
            idText.setTextColor(defaultLevelColor);
        }
    }

    void showMoreMenu() {
        toggleMoreMenu(true);
    }

    /**
     * Request code 0x10 is not matched by any case in onActivityResult. Only the edit screen's
     * result code (15 or 16) is used, through the resultCode field.
     */
    final void openEditCard() {
        Intent intent = new Intent(this, MyNameCardEdit.class);
        startActivityForResult(intent, 0x10);
    }

    void showReportPop() {
        // Does nothing when a ReportPop is already showing. Otherwise it replaces whatever layout
        // the popup layer holds with a new ReportPop and its confirm and cancel listeners.
        if (!popupLayer.isShowing() || !(popupLayer.getCurrent() instanceof ReportPop)) {
            ReportPop reportPop = new ReportPop(this);
            reportPop.setOnConfirmListener(new ReportConfirmListener(this));
            reportPop.setOnCancelListener(new ReportCancelListener(this));
            popupLayer.setLayout(reportPop);
            popupLayer.show();
        }
    }

    private void updateAttentionButton() {
        // The label comes from UserSession's following list, not from the card. The click listener
        // is attached again each time, after a profile bind for another user and after each
        // successful follow or unfollow.
        if (UserSession.getInstance().isFollowing(userId)) {
            attentionButton.setText(R.string.kk_cancel_attention);
        } else {
            attentionButton.setText(R.string.kk_attention);
        }
        toolbar.postInvalidate();
        findViewById(R.id.namecard_toolbar_attention).setOnClickListener(new AttentionClick(this));
    }

    // 选择拍照或相册添加作品
    void showAddPhotoDialog() {
        // The light-theme wrapper styles the dialog and the list rows. Item 0 is camera and item 1
        // is gallery, in array order, and PhotoSourceListener receives the chosen index; -1 leaves
        // nothing preselected.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(this, android.R.style.Theme_Light);
        String cancel = getString(R.string.kk_cancel);
        String[] items = {getString(R.string.kk_take_photo_camera), getString(R.string.kk_take_photo_grallery)};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(wrapper, android.R.layout.simple_list_item_1, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
        builder.setSingleChoiceItems(adapter, -1, new PhotoSourceListener(this));
        builder.setNegativeButton(cancel, new PhotoCancelListener(this)).setTitle(R.string.kk_add_photo_title);
        builder.create().show();
    }

    int selectUploadAction() {
        // Records that the next picked or captured image should be uploaded as a photo, and
        // returns that same action value.
        photoAction = actionUpload;
        return actionUpload;
    }

    void doTakePhoto() {
        Logger.debug(tag, "doTakePhoto");
        try {
            File dir = cameraDir;
            long now = System.currentTimeMillis();
            Date date = new Date(now);
            // The file name comes from the current time, for example IMG_12345.jpg at 12345 ms, so
            // each capture gets a new file in cameraDir.
            String fileName = "IMG_" + now + ".jpg";
            photoFile = new File(dir, fileName);
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // The output extra tells the camera app where to write the image, and onActivityResult
            // later reads that file through photoFile.
            intent.putExtra("output", Uri.fromFile(photoFile));
            intent.putExtra("return-data", true);
            startActivityForResult(intent, requestCamera);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    void doPickPhotoFromGallery() {
        Logger.debug(tag, "doPickPhotoFromGallery");
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("image/*");
        try {
            startActivityForResult(intent, requestGallery);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    public void OnViewFans(View v) {
        // Ignored until a profile has arrived. Opens FansOrFollows with function tag 10003004, the
        // card's user id and its fan count.
        if (cardInfo != null) {
            // process fan fragment view
            Intent intent = new Intent(this, FansOrFollows.class);
            intent.putExtra("functionTag", 10003004);
            intent.putExtra("userid", userId);
            intent.putExtra("count", cardInfo.getFansCount());
            startActivity(intent);
        }
    }

    @Override
    public final void onResult(MsgType msgType, int rc, Object... pairs) {
        Logger.debug(tag, "onResult msgType = " + msgType + ", rc = " + rc);
        // Only the joined-groups result is handled. For another user's card, groups not created by
        // that user are removed, walking from the end so removals do not shift unvisited items.
        // Example: [A by 5, B by 9] with userId 5 leaves [A]. The UI is updated only for a
        // non-empty list with rc 0.
        if (msgType == MsgType.getJoinedGroups) {
            Logger.debug(tag, "get groupCard rc=" + rc + ",info=" + pairs[0]);
            final List<GroupCard> groups = (List<GroupCard>) pairs[0];
            if (groups != null) {
                if (!isSelf) {
                    for (int i = groups.size() - 1; i >= 0; --i) {
                        if (groups.get(i).getCreatorId() != userId) {
                            groups.remove(i);
                        }
                    }
                }
                // in main thread, change ui
                if (groups.size() != 0 && rc == 0) {
                    runOnUiThread(new ShowGroupsTask(this, groups));
                }
            }
        }
    }

    @Override
    public final void onXmppMsg(XmppMessage familyMsg) {
        Logger.info(tag, "onXMPPMsg:" + familyMsg.toString());
        // Only group state changes with at least three parameters count. The third parameter is
        // read as the affected user id, and any non-Long value becomes 0. When it equals the
        // logged-in user, the group list is cleared on the UI thread.
        switch (familyMsg.getType()) {
            case IM_GROUP_STATE_CHANGED:
                Object values[] = familyMsg.getParams();
                if (values != null && values.length >= 3) {
                    long uid = (values[2] != null && values[2] instanceof Long) ? (Long) values[2]
                            : 0;
                    long myuid = UserSession.getInstance().getUserId();
                    if (myuid == uid) {
                        runOnUiThread(new ClearGroupsTask(this));
                    }
                }
                break;
            default:
                break;
        }
    }

    // 各种自定义消息处理
    @Override
    public final void onMessage(MessageEvent messageEvent) {
        Logger.debug(tag, "onMsg->" + messageEvent.getType());
        // Code 30001005 is checked before the pause gate, so the invalid-token dialog can appear
        // even while paused, unless the activity is finishing. It also closes the loading dialog
        // when it arrives with the profile event type.
        if (messageEvent.getCode() == 30001005) {
            if (messageEvent.getType() == 10005001 && loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (!isFinishing()) {
                AppUtils.showMessageDialog(this,
                        getString(R.string.app_name),
                        getString(R.string.kk_error_http_invalid_token), false);
            }
            return;
        }

        if (activityPaused) { // 暂停状态忽略消息
            return;
        }

        switch (messageEvent.getType()) {
        // 显示个人信息
            case 10005001:
                int rc = messageEvent.getCode();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                // The progress bar is shown only when no props result has set needRefresh since
                // the last bind; the flag is then cleared for the next one.
                if (!needRefresh) {
                    carProgressBar.setVisibility(View.VISIBLE);
                }
                needRefresh = false;

                if (rc == 0) {
                    // we get data object from message event directly
                    cardInfo = new CommentInfo((CommentInfo) messageEvent.getData());
                    if (isSelf) {
                        UserSession.getInstance().setNameCard(cardInfo);
                        UserSession.getInstance().setPhotos(cardInfo.getPhotos());
                    }
                    if (cardInfo == null) {
                        AppUtils.showFatalError(this, R.string.kk_no_this_user);
                    } else {
                        if (cardInfo.getDynamicCount() > 0) {
                            dynamicView.setVisibility(View.VISIBLE);
                        } else {
                            dynamicView.setVisibility(View.GONE);
                        }
                        // isFlash from the first binder decides, further down, whether the
                        // level-update picture replaces the dynamic image. When the text is not
                        // null, a new helper built with the current manager and card writes the
                        // same text view again.
                        boolean isFlash = dynamicImageBinder.setDynamicText(dynamicContent,
                                cardInfo.getDynamicText());
                        if (cardInfo.getDynamicText() != null) {
                            new EmoTextHelper(NameCard.this, dynamicManager, 30.0F, cardInfo)
                                    .setDynamicText(dynamicContent, cardInfo.getDynamicText());
                        }
                        // 动态修改时间
                        if (cardInfo.getDynamicTime() > 0) {
                            long time = cardInfo.getDynamicTime();
                            dynamicDate.setText(AppUtils.formatDate(this, time));
                            dynamicDate.setVisibility(View.VISIBLE);

                        } else {
                            dynamicDate.setVisibility(View.GONE);
                        }

                        // An empty or missing image URL hides the picture; otherwise imageLoader
                        // fetches it into messagePhoto.
                        if (TextUtils.isEmpty(cardInfo.getDynamicImageUrl())) {
                            messagePhoto.setVisibility(View.GONE);
                        } else {
                            messagePhoto.setVisibility(View.VISIBLE);
                            String url = cardInfo.getDynamicImageUrl();
                            imageLoader.loadImage(url, messagePhoto);
                        }
                        long mediaLengthValue = cardInfo.getMediaLength();
                        mediaLength.setText(AppUtils.formatNumber(mediaLengthValue));
                        // Dynamic types choose the media widgets: 0 and 1 show none, 3 shows only
                        // the play overlay, 2 shows the media icon and length, and 4 does the same
                        // plus the default voice picture. Any other type leaves these views as the
                        // previous bind set them.
                        int type = cardInfo.getDynamicType();
                        if (type == 0 || type == 1) {
                            mediaIcon.setVisibility(View.GONE);
                            mediaLength.setVisibility(View.GONE);
                            imagePlay.setVisibility(View.GONE);
                        } else if (type == 3) {
                            mediaIcon.setVisibility(View.GONE);
                            mediaLength.setVisibility(View.GONE);
                            imagePlay.setVisibility(View.VISIBLE);
                        } else if (type == 4) {
                            mediaIcon.setVisibility(View.VISIBLE);
                            mediaLength.setVisibility(View.VISIBLE);
                            messagePhoto.setVisibility(View.VISIBLE);
                            messagePhoto.setImageResource(R.drawable.kk_room_chat_say_defulat_pic);
                            imagePlay.setVisibility(View.GONE);
                        } else if (type == 2) {
                            mediaIcon.setVisibility(View.VISIBLE);
                            mediaLength.setVisibility(View.VISIBLE);
                            imagePlay.setVisibility(View.GONE);
                        }

                        // Applied after the type switch, so the level-update picture wins over any
                        // image chosen above.
                        if (isFlash == true) {
                            messagePhoto.setVisibility(View.VISIBLE);
                            messagePhoto.setImageResource(R.drawable.kk_dynamic_level_update_bg);
                        }
                        long comment = cardInfo.getCommentCount();
                        long reward = cardInfo.getRewardCount();
                        // The comment count is shown as a plain number and the reward count
                        // through AppUtils.formatNumber.
                        dynamicComment.setText(String.valueOf(comment));
                        dynamicReward.setText(AppUtils.formatNumber(reward));

                        // 获取播放状态
                        nextPlayTime = cardInfo.getNextPlayTime();
                        lastPlayTime = cardInfo.getLastPlayTime();
                        playState = cardInfo.getPlayState();

                        String avatarUrl = cardInfo.getAvatarUrl();
                        Logger.debug(tag, "avatarUrl=" + avatarUrl);
                        Logger.debug(tag, "avatar=" + avatar);
                        int avatarImgId = 0;
                        // The default picture follows the sex field: 1 picks the male picture, and
                        // any other value picks the female one.
                        if (cardInfo.getSex() == 1) {
                            avatarImgId = R.drawable.kk_default_avatar_big_men;
                        } else {
                            avatarImgId = R.drawable.kk_default_avatar_big_women;
                        }
                        if ((avatarUrl != null) && !"".equals(avatarUrl)
                                && avatarUrl.startsWith("http://") && AppUtils.isSdcardReady()) {
                            String avatarPath = AppState.avatarDir + avatarUrl.hashCode();
                            Logger.debug(tag, "avatar path = " + avatarPath);
                            File iconFile = new File(avatarPath);
                            if (iconFile.exists()) {
                                avatar.setImageURI(Uri.parse(avatarPath));
                            } else {
                                // A missing cached file is queued for download and the default
                                // picture is shown meanwhile. The download result (event 202)
                                // rebuilds the same path and swaps the image in.
                                AvatarRequest info = new AvatarRequest(avatarUrl,
                                        avatarPath);
                                AvatarRequestQueue.getInstance().add(info);
                                avatar.setImageResource(avatarImgId);
                            }
                        } else {
                            avatar.setImageResource(avatarImgId);
                        }

                        nameText.setText(cardInfo.getNickname());
                        int imgId = 0;
                        if (cardInfo.getSex() == 1) {
                            imgId = R.drawable.kk_sex_icon_man;
                        } else {
                            imgId = R.drawable.kk_sex_icon_women;
                        }
                        // Bounds are set here too because setCompoundDrawables needs them.
                        Drawable drawable = getResources().getDrawable(imgId);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        sexIcon.setCompoundDrawables(drawable, null, null, null);

                        // A family medal that does not parse hides the badge. Otherwise the family
                        // id is stored as the view's tag so that MedalClick can read it.
                        MedalInfo medalInfo = MedalInfo.parse(cardInfo.getFamilyMedal());
                        if (medalInfo != null) {
                            familyMedalIcon.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(medalInfo.getName())) {
                                familyMedalIcon.setText(medalInfo.getName());
                            }
                            familyMedalIcon.setTag(Integer.valueOf(medalInfo.getFamilyId()));
                            familyMedalIcon.setOnClickListener(new MedalClick(this));
                        } else {
                            familyMedalIcon.setVisibility(View.GONE);
                        }

                        // City id 0 clears the text instead of looking up a name.
                        int locationId = cardInfo.getCityId();
                        if (locationId != 0) {
                            cityText.setText(AppUtils.getCityName(this, locationId));
                        } else {
                            cityText.setText("");
                        }

                        updateLevelAndId();

                        // The icons for the current and next level come from AppUtils, and -1
                        // means there is no icon. The next-level icons are greyed. Actor icons
                        // without a drawable become INVISIBLE and keep their space, while rich
                        // icons become GONE.
                        int actorImgId = AppUtils.getActorLevelIcon(cardInfo.getActorLevel());
                        int richImgId = AppUtils.getRichLevelIcon(cardInfo.getRichLevel());
                        int nextActorImgId = AppUtils.getActorLevelIcon(cardInfo.getActorLevel() + 1);
                        int nextRichImgId = AppUtils.getRichLevelIcon(cardInfo.getRichLevel() + 1);

                        Long cActorValue = cardInfo.getActorValue();
                        Long lActorValue = cardInfo.getActorLevelMin();
                        Long nActorValue = cardInfo.getActorLevelMax();
                        // Progress is the share of the current level's range already reached, as a
                        // whole percent. Example: min 1000, max 2000, value 1500 gives
                        // (1500 - 1000) * 100 / 1000 = 50. An empty range counts as full.
                        int actorProgressValue = levelProgress(cActorValue, lActorValue, nActorValue);
                        Logger.debug(tag, "actor progress=" + actorProgressValue);
                        actorProgress.setProgress(actorProgressValue);

                        // The hint shows how much is left to the next level, max minus current.
                        // Example: max 2000 and value 1500 give 500. The rich line below uses the
                        // same string resource.
                        actorText.setText(getString(R.string.kk_name_card_actor_next, nActorValue
                                - cActorValue));

                        Long cRichValue = cardInfo.getRichValue();
                        Long lRichValue = cardInfo.getRichLevelMin();
                        Long nRichValue = cardInfo.getRichLevelMax();
                        int richProgressValue = levelProgress(cRichValue, lRichValue, nRichValue);
                        Logger.debug(tag, "rich progress=" + richProgressValue);
                        richProgress.setProgress(richProgressValue);
                        richText.setText(getString(R.string.kk_name_card_actor_next, nRichValue
                                - cRichValue));

                        if (actorImgId != -1) {
                            actorImageStart.setImageResource(actorImgId);
                        } else {
                            actorImageStart.setVisibility(View.INVISIBLE);
                        }

                        if (nextActorImgId != -1) {
                            Drawable bitmapDrawable = (Drawable) getResources().getDrawable(
                                    nextActorImgId);
                            AppUtils.setGray(bitmapDrawable);
                            actorImageEnd.setImageDrawable(bitmapDrawable);
                        } else {
                            actorImageEnd.setVisibility(View.INVISIBLE);
                        }

                        if (richImgId != -1) {
                            richImageStart.setImageResource(richImgId);
                        } else {
                            richImageStart.setVisibility(View.GONE);
                        }

                        if (nextRichImgId != -1) {
                            Drawable bitmapDrawable = (Drawable) getResources().getDrawable(
                                    nextRichImgId);
                            AppUtils.setGray(bitmapDrawable);
                            richImageEnd.setImageDrawable(bitmapDrawable);
                        } else {
                            richImageEnd.setVisibility(View.GONE);
                        }

                        // The labels pass through Html.fromHtml, so markup in the string resources
                        // is rendered.
                        fansCount.setText(Html.fromHtml(getString(R.string.kk_room_rank_fans) + " "
                                + cardInfo.getFansCount()));

                        followsCount.setText(Html.fromHtml(getString(R.string.kk_attention) + " "
                                + cardInfo.getFollowsCount()));

                        ArrayList<Photo> photos = null;
                        photos = cardInfo.getPhotos();

                        // 作品列表在自己和他人、有无作品时显示逻辑不同
                        if (photos == null || photos.size() == 0) {
                            if (!isSelf) { // 并非“自己”，没有作品时隐藏“作品”
                                photoLayout.setVisibility(View.GONE); // 隐藏“作品”区域
                            } else { // 是自己，但是没有作品
                                // 显示“作品”区域
                                photoLayout.setVisibility(View.VISIBLE);
                                photoView.setVisibility(View.VISIBLE);
                                photoScroller.setPhotos(photos, isSelf); // 更新数据到photoScroller
                            }
                        } else { // 有作品
                            // 显示“作品”区域
                            photoLayout.setVisibility(View.VISIBLE);
                            photoView.setVisibility(View.VISIBLE);
                        }

                        // The click and delete listeners are set before the photos are given to
                        // the scroller on every bind.
                        photoScroller.setOnPhotoClickListener(new PhotoSelectListener(this));
                        photoScroller.setOnPhotoDeleteListener(new PhotoDeleteListener(this));
                        photoScroller.setPhotos(photos, isSelf);

                        Logger.debug(tag, "mNextPlaytime=" + nextPlayTime);
                        Logger.debug(tag, "System.currentTimeMillis()=" + System.currentTimeMillis());
                        // The background is reset to the not-live picture first, so the state from
                        // the previous bind does not carry over.
                        liveRoomLayout.setBackgroundResource(R.drawable.kk_name_live_none);
                        if (playState != 0) {
                            // 直播中
                            liveRoomLayout.setBackgroundResource(R.anim.kk_name_live);
                            // The kk_name_live animation must be set as the background before
                            // getBackground can be cast to AnimationDrawable and started.
                            AnimationDrawable ad = (AnimationDrawable) liveRoomLayout
                                    .getBackground();
                            ad.start();
                            roomPlayStart.setVisibility(View.INVISIBLE);
                            playIcon.setVisibility(View.VISIBLE);
                            if (playState == 1) {
                                // 公开直播
                                playIcon.setImageResource(R.drawable.kk_name_card_play);
                            } else if (playState == 2) {
                                // 私播
                                playIcon.setImageResource(R.drawable.kk_name_card_play);
                            } else {
                                // 支持多人私房
                                if (cardInfo.getRoomAccess() != 0
                                        || cardInfo.getUserId() != UserSession.getInstance().getUserId()
                                        || !TextUtils
                                                .isEmpty(UserSession.getInstance().getRoomPassword())) {
                                    playIcon.setImageResource(R.drawable.kk_name_card_mutiple_play);
                                } else {
                                    roomPlayStart.setVisibility(View.VISIBLE);
                                    roomPlayStart.setText(getString(R.string.kk_namecard_none_live));
                                    roomPlayStart.setTextColor(Color.parseColor("#eb3974"));
                                    roomPlayStart.setTextSize(14);
                                    liveRoomLayout.setBackgroundResource(R.drawable.kk_name_live_none);
                                    playIcon.setVisibility(View.INVISIBLE);
                                }
                            }
                        } else {
                            // When not live, a future next-play time together with a recorded last
                            // play shows the upcoming notice. Otherwise, a last play of 0 or a
                            // time not yet passed shows "none". Otherwise the last broadcast time
                            // is shown. Example: next 0 and last in the past gives the last-live
                            // text.
                            if (nextPlayTime != 0
                                    && nextPlayTime > System.currentTimeMillis()
                                    && lastPlayTime != 0) {
                                // 有下次直播预告
                                roomPlayStart.setText(getString(R.string.kk_namecard_next_live)
                                        + "\n" + AppUtils.formatTime(this, nextPlayTime));
                                roomPlayStart.setTextColor(Color.parseColor("#eb3974"));
                                liveRoomLayout.setOnClickListener(null);
                                roomPlayStart.setTextSize(12);
                                roomPlayStart.setVisibility(View.VISIBLE);
                                playIcon.setVisibility(View.INVISIBLE);
                            } else if (lastPlayTime == 0 || lastPlayTime >= System.currentTimeMillis()) {
                                // 没有直播预告和上次直播记录
                                roomPlayStart.setText(getString(R.string.kk_namecard_none_live));
                                roomPlayStart.setTextColor(Color.parseColor("#eb3974"));
                                roomPlayStart.setTextSize(14);
                                liveRoomLayout.setBackgroundResource(R.drawable.kk_name_live_none);
                                playIcon.setVisibility(View.INVISIBLE);
                            } else {
                                // 上次直播记录
                                roomPlayStart.setText(getString(R.string.kk_namecard_last_live)
                                        + "\n" + AppUtils.formatTime(this, lastPlayTime));
                                roomPlayStart.setTextColor(Color.parseColor("#eb3974"));
                                roomPlayStart.setTextSize(12);
                                liveRoomLayout.setOnClickListener(null);
                                roomPlayStart.setVisibility(View.VISIBLE);
                                playIcon.setVisibility(View.INVISIBLE);
                            }
                        }
                        // 无论怎样都添加进入房间动作
                        liveRoomLayout.setOnClickListener(liveRoomClickListener);

                        // The user's own card gets the edit action, and any other card gets the
                        // follow button state.
                        if (userId == UserSession.getInstance().getUserId()) {
                            operationButton.setOnClickListener(new ProfileEditClick(this));
                        } else {
                            updateAttentionButton();
                        }
                        if (!UserSession.getInstance().isVisitor()) {
                            TextUtils.isEmpty(UserSession.getInstance().getToken());
                        }
                    }

                    // After the profile is shown, the detail request for the same user is
                    // submitted; a null request from the factory is skipped.
                    CommentList allCommentList = RequestFactory.getInstance()
                            .createDetailRequest(userId);
                    if (allCommentList != null) {
                        commentRequest.submit(allCommentList);
                    }

                    // Room modes 1 and 2, the same modes that trigger the mobile-network check in
                    // enterRoom, also hide the whisper button and its divider.
                    if (cardInfo.getRoomMode() == 1 || cardInfo.getRoomMode() == 2) {
                        findViewById(R.id.namecard_toolbar_whisper).setVisibility(View.GONE);
                        findViewById(R.id.namecard_toolbar_whisper_line).setVisibility(View.GONE);
                    }
                    updateHandler.obtainMessage().sendToTarget();

                } else {
                    Logger.error(tag, "view namecard failed ->" + rc);
                    // errInfo
                    AppUtils.showTextToast(this, getString(ErrorCodes.getErrorRes(rc)));
                }
                break;
            case 10005002:
                // Handled only on the user's own card. On success the user request is sent again,
                // and each changed field is copied into UserSession only when it looks set: sex
                // other than -1, city above 0, a non-null nickname and a non-empty avatar URL.
                // Example: sex -1, city 0, name "a" updates only the nickname.
                if (isSelf) {
                    if (registerDialog != null) {
                        registerDialog.dismiss();
                    }
                    rc = messageEvent.getCode();
                    if (rc == 0) {

                        CommentList allCommentList = RequestFactory.getInstance()
                                .createUserRequest(userId);
                        if (allCommentList != null) {
                            commentRequest.submit(allCommentList);
                        }

                        Logger.debug(tag, "update namecard info success");
                        CommentInfo info = (CommentInfo) messageEvent.getData();
                        Logger.debug(tag, "update name->" + info.getNickname());
                        Logger.debug(tag, "update sex->" + info.getSex());
                        Logger.debug(tag, "update city->" + info.getCity());
                        if (info.getSex() != -1) {
                            UserSession.getInstance().setSex(info.getSex());
                        }
                        if (info.getCity() > 0) {
                            UserSession.getInstance().setCity(info.getCity());
                        }
                        String name = info.getNickname();
                        if (name != null) {
                            UserSession.getInstance().setNickname(name);
                        }
                        if (!TextUtils.isEmpty(info.getAvatarUrl())) {
                            UserSession.getInstance().setAvatarUrl(info.getAvatarUrl());
                        }
                    } else {
                        // Errors are shown only while the app is in the foreground.
                        if (AppUtils.isForeground(this)) {
                            AppUtils.showErrorToast(this, getString(ErrorCodes.getErrorRes(rc)));
                        }
                    }
                }
                break;
            case 202: // get user avatar
                Logger.debug(tag, "getHParam->" + messageEvent.getCode());
                if (messageEvent.getCode() == 0) {
                    AvatarRequest request = (AvatarRequest) messageEvent.getData();
                    // Only a download for the current card's avatar URL changes the avatar. The
                    // path is rebuilt the same way as in the profile bind, and a file that is
                    // still missing falls back to the default picture.
                    if (request != null && cardInfo != null) {
                        String url = cardInfo.getAvatarUrl();
                        if ((url != null) && url.equals(request.getUrl())) {
                            int defaultImgId = 0;
                            if (cardInfo.getSex() == 1) {
                                defaultImgId = R.drawable.kk_default_avatar_big_men;
                            } else {
                                defaultImgId = R.drawable.kk_default_avatar_big_women;
                            }
                            String avatarPath = AppState.avatarDir + url.hashCode();
                            File iconFile = new File(avatarPath);
                            if (iconFile.exists()) {
                                avatar.setImageURI(Uri.parse(avatarPath));
                            } else {
                                avatar.setImageResource(defaultImgId);
                            }
                        }

                        // Every successful download is also offered to the photo scroller, and the
                        // props grid is redrawn when it is visible. This runs even when the URL is
                        // not the avatar's.
                        if (photoScroller != null && !activityPaused) {
                            photoScroller.updatePhoto(request.getUrl());
                        } else {
                            Logger.error(tag,
                                    "updatePhoto but mPhotoScroller=" + photoScroller
                                            + ",mActivityPaused=" + activityPaused);
                        }

                        if (propsView.getVisibility() == View.VISIBLE) {
                            propsAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case 204: // 常规图片上传
                // While paused, a successful upload only triggers the user request again and the
                // dialog is left alone.
                if (activityPaused) { // 界面没有操作权
                    if (messageEvent.getCode() == 0) {
                        CommentList allCommentList = RequestFactory.getInstance()
                                .createUserRequest(userId);
                        if (allCommentList != null) {
                            commentRequest.submit(allCommentList);
                        }
                    }
                    break;
                }
                // The progress is reset before dismissing, so a dialog reused later does not start
                // with a full bar.
                if (uploadDialog != null && uploadDialog.isShowing()) {
                    uploadDialog.setProgress(0);
                    uploadDialog.dismiss();
                }
                rc = messageEvent.getCode();
                Logger.info(tag, "uploadRc=" + rc);
                if (rc == 0) {
                    Logger.debug(tag, "upload success->");
                    DownloadItem uploadtask = (DownloadItem) messageEvent.getData();
                    if (uploadtask != null && uploadtask.getResult() != null) {
                        Logger.debug(tag, "uploadtask.getType()=" + uploadtask.getType());
                        // Type 2 matches the type given to the upload in uploadPhoto.
                        if (2 == uploadtask.getType()) {
                            photoView.setVisibility(View.VISIBLE);
                            // The uploaded Photo is added in three places: the scroller, the
                            // session's photo list and the card's own list, which keeps them in
                            // step for later binds and the photo viewer. A background
                            // RefreshPhotosTask then runs.
                            Photo node = new Photo((Photo) uploadtask.getResult());
                            Logger.debug(tag, "getnode " + node);
                            photoScroller.addPhoto(node);
                            ArrayList<Photo> photos = UserSession.getInstance().getPhotos();
                            photos.add(node);
                            cardInfo.getPhotos().add(node);
                            delayHandler.sendEmptyMessageDelayed(1, 400);

                            Thread t = new Thread(new RefreshPhotosTask(this));
                            t.start();
                        } else {
                            uploadtask.getType();
                        }
                    } else {
                        // A successful code with no result object still counts as a failed upload
                        // for the user.
                        Logger.error(tag, "no photo data");
                        AppUtils.showToast(this, R.string.kk_upload_failed);
                    }
                } else {
                    AppUtils.showErrorToast(this, getString(ErrorCodes.getErrorRes(rc)));
                }
                break;

            case 10094: // 显示关注loading
                // A new loading dialog replaces registerDialog, so the follow result handler below
                // dismisses this one.
                if (!activityPaused) {
                    registerDialog = AppUtils.showLoadingDialog(this,
                            getString(R.string.kk_quick_register_sending_msg), false);
                }
                break;
            case 10003001:
                if (activityPaused) {
                    return;
                }
                if (registerDialog != null) {
                    if (registerDialog.isShowing()) {
                        registerDialog.dismiss();
                    }
                }
                rc = messageEvent.getCode();
                // A follow marks follows as changed, whether it failed or succeeded.
                if (rc != 0) {
                    UserSession.getInstance().setFollowsChanged(true);
                    AppUtils.showErrorToast(this, getString(ErrorCodes.getErrorRes(rc)));
                } else {
                    UserSession.getInstance().setFollowsChanged(true);
                    Logger.debug(tag, "follow success");
                    AppUtils.showToast(this, R.string.kk_follow_success);
                    // The button is refreshed only on success, since updateAttentionButton reads
                    // the new follow state from UserSession.
                    updateAttentionButton();
                    // task
                    if (fromTask) {
                        CommentList allCommentList = RequestFactory.getInstance()
                                .createTaskRequest(10000003);
                        if (allCommentList != null) {
                            commentRequest.submit(allCommentList);
                        }
                        fromTask = false;
                    }
                }
                break;
            case 10003002:
                if (activityPaused) {
                    return;
                }
                if (registerDialog != null) {
                    if (registerDialog.isShowing()) {
                        registerDialog.dismiss();
                    }
                }
                rc = messageEvent.getCode();
                // Unlike a follow, an unfollow marks follows as changed only when it succeeds.
                if (rc == 0) {
                    UserSession.getInstance().setFollowsChanged(true);
                    AppUtils.showToast(this, R.string.kk_cancel_attention);
                    updateAttentionButton();
                } else {
                    AppUtils.showErrorToast(this, getString(ErrorCodes.getErrorRes(rc)));
                }
                break;
            case 10003016:
                rc = messageEvent.getCode();
                // Only success is shown; a failed report gives no message.
                if (rc == 0) {
                    AppUtils.showToast(this, R.string.kk_report_str);
                }
                break;
            case 10004002:
                rc = messageEvent.getCode();
                if (rc == 0) {
                    AppUtils.showToast(this, R.string.kk_delete_photo_success);
                    // The event data is the Photo to remove, and the scroller drops it. A failure
                    // shows the raw code after the message.
                    Photo node = (Photo) messageEvent.getData();
                    photoScroller.removePhoto(node);
                } else {
                    AppUtils.showErrorToast(this, getString(R.string.kk_delete_photo_failed) + ":"
                            + rc);
                }
                break;
            case 10005019:
                if (activityPaused) {
                    return;
                }
                // Marks that props have arrived, so the next profile bind will not show
                // carProgressBar again.
                carProgressBar.setVisibility(View.INVISIBLE);
                needRefresh = true;
                rc = messageEvent.getCode();
                if (rc != 0) {
                    Logger.error(tag, "get my props failed->" + rc);
                    propsView.setVisibility(View.GONE);
                    AppUtils.showToast(this, R.string.kk_get_prop_failed);
                } else {
                    // The data must be an ArrayList. An empty list hides the props area and
                    // returns from onMessage. A non-empty list replaces the adapter's items, and
                    // the event's list is cleared afterwards.
                    if (messageEvent.getData() != null
                            && messageEvent.getData() instanceof ArrayList) {
                        List myPropsList = (ArrayList) messageEvent.getData();
                        if (myPropsList == null || myPropsList.size() == 0) {
                            Logger.debug(tag, "get my props none...");
                            propsView.setVisibility(View.GONE);
                            return;
                        } else {
                            propsView.setVisibility(View.VISIBLE);
                            propsGrid.setVisibility(View.VISIBLE);
                            propsAdapter.clear();
                            propsAdapter.addItems(myPropsList);
                            propsAdapter.notifyDataSetChanged();
                            myPropsList.clear();
                        }
                    } else {
                        Logger.error(tag, "get my props failed->on error data");
                        AppUtils.showToast(this, R.string.kk_get_prop_failed);
                        propsView.setVisibility(View.GONE);
                    }
                }
                break;
            case 10005052:
                if (activityPaused) {
                    return;
                }

                rc = messageEvent.getCode();
                if (rc == 0) {
                    // Unlike the props case above, these items are added without clearing the
                    // adapter. An empty list on the user's own card resets a positive session luck
                    // id to 0 and redraws the id line.
                    List pns = (List) messageEvent.getData();
                    if (null != pns && pns.size() > 0) {
                        propsView.setVisibility(View.VISIBLE);
                        propsGrid.setVisibility(View.VISIBLE);
                        propsAdapter.addItems(pns);
                        pns.clear();
                    } else {
                        if (isSelf && UserSession.getInstance().getLuckId() > 0) {
                            UserSession.getInstance().setLuckId(0);
                            updateLevelAndId();
                        }
                    }
                } else {
                    Logger.error(tag, "rc==" + rc);
                    AppUtils.showToast(this, R.string.kk_get_luck_id_failed);
                }
                break;
            case 10005033:
                rc = messageEvent.getCode();
                if (rc != 0) {
                    AppUtils.showToast(this, R.string.kk_init_failed);
                    Logger.error(tag, "rc==" + rc);
                }

                // The adapter is told the prop id and result code whether or not the call
                // succeeded, so it can handle both outcomes.
                propsAdapter.onPropChanged(messageEvent.getIntParam(), messageEvent.getCode());

                break;
            case 10005046:
                if (isSelf) {
                    rc = messageEvent.getCode();
                    if (rc != 0) {
                        AppUtils.showToast(this, R.string.kk_init_failed);
                        Logger.error(tag, "rc==" + rc);
                    } else {
                        // The new luck id is stored in the session first. The string parameter
                        // holds the luck id type: "2" gives type 2 and updates both the session
                        // and the card, while an unparsable value leaves 0, so the card keeps its
                        // previous id and type.
                        UserSession.getInstance().setLuckId(messageEvent.getIntParam());
                        int fakeId = 0;
                        try {
                            fakeId = Integer.parseInt(messageEvent.getStrParam());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (fakeId > 0) {
                            UserSession.getInstance().setLuckIdType(fakeId);
                            cardInfo.setLuckIdType(fakeId);
                            cardInfo.setLuckId(messageEvent.getIntParam());
                        }
                        updateLevelAndId();
                    }

                    propsAdapter.onLuckIdChanged(messageEvent.getIntParam(), messageEvent.getCode());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean ret = false;
        // While the more menu is open, a touch-down only closes it and is not passed to the views,
        // so that tap does not also press whatever lies beneath the menu.
        if (moreWindow.isShowing() && event.getAction() == MotionEvent.ACTION_DOWN) {
            toggleMoreMenu(false);
        } else {
            ret = super.dispatchTouchEvent(event);
        }
        return ret;
    }

    public void goCharRoom(View v) {
        // A public method taking a View. Goes through enterRoom, so the mobile-network check
        // applies, and never opens the private chat tab.
        enterRoom(false);
    }

    public void goNameCardEdit(View v) {
        openEditCard();
    }

    // 摄像机，相册，头像选取以后处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_OK results for the gallery and camera request codes start an upload or a new
        // dynamic, and both need a network type other than 0. For any other result, codes 15 and
        // 16 are copied into the field that onResume checks. The parameter has the same name as
        // the field, hence this.resultCode.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case requestGallery:
                    if (AppUtils.getNetworkType(this) == 0) {
                        AppUtils.showToast(this, R.string.kk_error_no_network);
                    } else {
                        if (intent != null && intent.getData() != null) {
                            // The content URI is turned into a file path. A null path, or a result
                            // without data, gives the not-found toast.
                            String imgPath = AppUtils.getImagePath(this, intent.getData());
                            Logger.debug(tag, "get gallery imgpath->" + imgPath);
                            if (imgPath != null) {
                                if (photoAction == actionDynamic) {
                                    Intent intent1 = new Intent(this, UserDynamicNew.class);
                                    intent1.putExtra("imgpath", imgPath);
                                    startActivity(intent1);
                                } else if (photoAction == actionUpload) {
                                    uploadPhoto(new File(imgPath));
                                }
                            } else {
                                AppUtils.showToast(this, R.string.kk_error_file_not_found);
                            }
                        } else {
                            AppUtils.showToast(this, R.string.kk_error_file_not_found);
                        }
                    }
                    break;
                case requestCamera:
                    if (AppUtils.getNetworkType(this) == 0) {
                        AppUtils.showToast(this, R.string.kk_error_no_network);
                    } else {
                        if (photoAction == actionDynamic) {
                            Intent intent1 = new Intent(this, UserDynamicNew.class);
                            // The camera returns no path of its own, so the file chosen in
                            // doTakePhoto is used.
                            intent1.putExtra("imgpath", photoFile.getAbsolutePath());
                            startActivity(intent1);
                        } else if (photoAction == actionUpload) {
                            uploadPhoto(photoFile);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        else if (resultCode == 15 ) {
            this.resultCode = 15;
        }
        else if (resultCode == 16) {
            this.resultCode = 16;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Scrolls back to the top once the window is attached.
        if (scrollRoot != null) {
            scrollRoot.smoothScrollTo(0, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes with the slide-out-to-right transition instead of calling the default back
        // handling.
        finish();
        overridePendingTransition(R.anim.kk_stay_here, R.anim.kk_out_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session is set up first, because the userId comparisons below read from UserSession.
        if (!UserSession.isInitialized()) {
            LoginGuard.init(this);
        }
        setContentView(R.layout.kk_namecard);
        userId = getIntent().getLongExtra("userid", -1);
        fromTask = getIntent().getBooleanExtra("istask", false);
        myLove = getIntent().getIntExtra("myLove", 0);
        fromRoom = getIntent().getBooleanExtra("isRoomIn", false);
        rankTimeIndex = getIntent().getIntExtra("rankTimeIndex", 0);
        Logger.debug(tag, "onCreate,userId=" + userId);
        // Returning early skips the listener registration and view setup, so onDestroy checks its
        // keys and the null-initialised fields before using them.
        if (userId == -1) {
            AppUtils.showFatalError(this, R.string.kk_no_this_user);
            return;
        }
        if (AppUtils.getNetworkType(this)==0) {
            AppUtils.showFatalError(this, R.string.kk_error_no_network);
            return;
        } 

        if (userId == UserSession.getInstance().getUserId()) {
            isSelf = true;
        }

        cameraDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
        cameraDir.mkdirs();

        delayHandler = new DelayHandler(this);

        reportItemView = View.inflate(NameCard.this,
                R.layout.kk_namecard_toolbar_reprot_item, null);
        // The popup is 78.5 dp wide; toggleMoreMenu centres it with that same width.
        moreWindow = new PopupWindow(reportItemView, (int) (78.5 * AppState.density),
                (int) (75.5 * AppState.density));

        operationButton = findViewById(R.id.opreation_bt);
        toolbar = findViewById(R.id.namecard_toolbar);
        whisperButton = (TextView) findViewById(R.id.namecard_whisper);
        findViewById(R.id.namecard_toolbar_whisper).setOnClickListener(new WhisperClick(this));
        attentionButton = (TextView) findViewById(R.id.namecard_attention);
        moreButton = (TextView) findViewById(R.id.namecard_more);
        findViewById(R.id.namecard_toolbar_more).setOnClickListener(new MoreClick(this));

        reportItemView.findViewById(R.id.namecard_toolbar_report).setOnClickListener(
                new ReportClick(this));

        popupLayer = new PopLayoutHelper(findViewById(R.id.namecard_root_view));

        ImageView back = (ImageView) findViewById(R.id.left_bt);
        back.setOnClickListener(new BackClick(this));
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnCancelListener(new DismissListener(this));

        dynamicComment = (TextView) findViewById(R.id.dynamic_comment);
        dynamicReward = (TextView) findViewById(R.id.dynamic_reward);

        mediaLength = (TextView) findViewById(R.id.media_length);
        dynamicButton = (RelativeLayout) findViewById(R.id.dynamicbut);
        dynamicView = (View) findViewById(R.id.dynamic_view);
        dynamicView.setOnClickListener(new DynamicClick(this));
        avatar = (ImageView) findViewById(R.id.avatar);
        actorText = (TextView) findViewById(R.id.actor_text);
        actorProgress = (ProgressBar) findViewById(R.id.actor_progress);
        richProgress = (ProgressBar) findViewById(R.id.rich_progress);
        carProgressBar = (ProgressBar) findViewById(R.id.car_progress_bar);
        photoLayout = findViewById(R.id.pthto_layout);
        propsView = findViewById(R.id.props_view);
        propsGrid = (GridView) findViewById(R.id.props_grid);
        propsGrid.setFocusable(false);
        propsAdapter = new PropsAdapter(this, userId);
        propsGrid.setAdapter(propsAdapter);
        groupView = findViewById(R.id.group_view);
        groupList = (ListView) findViewById(R.id.group_list);
        groupAdapter = new GroupAdapter(this);

        richText = (TextView) findViewById(R.id.rich_text);
        sexIcon = (TextView) findViewById(R.id.sex_icon);
        familyMedalIcon = (TextView) findViewById(R.id.family_medal_icon);
        cityText = (TextView) findViewById(R.id.city);
        idText = (TextView) findViewById(R.id.id);
        nameText = (TextView) findViewById(R.id.name);
        actorImageStart = (ImageView) findViewById(R.id.actor_image_start);
        richImageStart = (ImageView) findViewById(R.id.rich_image_start);
        actorImageEnd = (ImageView) findViewById(R.id.actor_image_end);
        richImageEnd = (ImageView) findViewById(R.id.rich_image_end);
        photoView = findViewById(R.id.photo_view);
        photoView.setVisibility(View.GONE);
        liveRoomLayout = findViewById(R.id.live_room_layout);
        // The user's own card hides the live-room area entirely.
        if (userId == UserSession.getInstance().getUserId()) {
            liveRoomLayout.setVisibility(View.GONE);
        }
        playIcon = (ImageView) findViewById(R.id.play_icon);
        // The scroller is looked up inside photoView.
        photoScroller = (PhotoScroller) photoView.findViewById(R.id.photo_view).findViewById(
                R.id.photo_list);
        scrollRoot = (ScrollView) findViewById(R.id.namecard_root_view);
        roomPlayStart = (TextView) findViewById(R.id.room_play_start);
        fansCount = (TextView) findViewById(R.id.fans_count);
        followsCount = (TextView) findViewById(R.id.follows_count);

        messagePhoto = (ImageView) findViewById(R.id.messagephoto);
        mediaIcon = (ImageView) findViewById(R.id.media_icon);
        imagePlay = (ImageView) findViewById(R.id.image_play);
        dynamicDate = (TextView) findViewById(R.id.dynamic_date);
        dynamicContent = (TextView) findViewById(R.id.dynamic_content);
        pictureSource = new ImageConfig("picture");
        pictureSource.cache = ImageCacheFactory.create(NameCard.this);

        imageLoader = new ImageFetcher(NameCard.this, (int) (80 * AppState.density),
                (int) (62 * AppState.density));
        imageLoader.setImageCache(ImageLoadListeners.create(NameCard.this, pictureSource));
        imageLoader.setLoadingImage(R.drawable.kk_live_room_bg_3);

        dynamicImageBinder = new EmoTextHelper(NameCard.this, dynamicManager,
                30.0F, cardInfo);
        updateTitle();
        dynamicManager = new DynamicHelper(this);
        // Registration happens before the fetch starts, so the profile event cannot arrive before
        // this activity is listening.
        msgKey = MessageCenter.getInstance().register(this);
        xmppKey = XmppConnector.getInstance().addListener(this);
        registerDialog = new LoadingDialog(this);
        registerDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setMessage(getString(R.string.kk_loading));
        // The loading dialog is shown before fetchInfo and dismissed in onMessage when the profile
        // event arrives.
        loadingDialog.show();
        fetchInfo();
        loadGroupList();

        AppUtils.onActivityCreated(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from XMPP and MessageCenter, closes any open dialog, releases the scroller,
        // card, dynamic helper and image cache, cancels pending requests, and clears the props
        // adapter. Each step checks for null because onCreate can return before creating these
        // objects.
        super.onDestroy();
        Logger.info(tag, ">>>onDestroy");
        if (xmppKey != null) {
            XmppConnector.getInstance().removeListener(xmppKey);
            xmppKey = null;
        }
        if (registerDialog != null) {
            if (registerDialog.isShowing()) {
                registerDialog.dismiss();
            }
        }
        if (uploadDialog != null) {
            if (uploadDialog.isShowing()) {
                uploadDialog.dismiss();
            }
        }

        if (msgKey != null) {
            // Unregister all messages
            MessageCenter.getInstance().unregister(msgKey);
            msgKey = null;
        }

        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        loadingDialog = null;
        avatar = null;
        sexIcon = null;
        nameText = null;
        cityText = null;
        idText = null;
        actorImageStart = null;
        richImageStart = null;
        if (photoScroller != null) {
            photoScroller.release();
            photoScroller = null;
        }
        roomPlayStart = null;
        followsCount = null;
        fansCount = null;
        if (cardInfo != null) {
            cardInfo.release();
        }
        cardInfo = null;

        if (dynamicManager != null) {
            dynamicManager.release();
            dynamicManager = null;
        }
        if (imageLoader != null) {
            imageLoader.getImageCache().clearCache();
            imageLoader = null;
        }
        // Pending requests are cancelled so that none of them completes against this destroyed
        // activity.
        commentRequest.cancelAll();

        if (propsAdapter != null) {
            propsAdapter.clear();
            propsAdapter.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        // With the more menu open, Back only closes it and reports the key as not handled, and the
        // activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && moreWindow.isShowing()) {
            toggleMoreMenu(false);
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    /**
     * 查看我关注的人入口
     */
    public void onMyFollowsClick(View v) {
        // Ignored until a profile has arrived. Opens FansOrFollows with function tag 10003004's
        // sibling 10003003 and the follows count.
        if (cardInfo != null) {
            // process attention fragment view
            Intent intent = new Intent(this, FansOrFollows.class);
            intent.putExtra("functionTag", 10003003);
            intent.putExtra("userid", userId);
            intent.putExtra("count", cardInfo.getFollowsCount());
            startActivity(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reuses this activity for another user. Only the "userid" extra is read again; istask,
        // myLove, isRoomIn and rankTimeIndex keep their values from onCreate. The live state, play
        // times, photos, card and props are reset before the new fetch.
        playState = 0;
        activityPaused = false;
        userId = intent.getLongExtra("userid", -1);
        Logger.debug(tag, "onNewIntent,userid=" + userId);

        if (userId == -1) {
            AppUtils.showFatalError(this, R.string.kk_no_this_user);
            return;
        }

        if (AppUtils.getNetworkType(this) == 0) {
            AppUtils.showFatalError(this, R.string.kk_error_no_network);

        } else {
            loadingDialog.setMessage(getString(R.string.kk_loading));
            loadingDialog.show();

            if (userId == UserSession.getInstance().getUserId()) {
                isSelf = true;
            } else {
                isSelf = false;
            }
            // Both scroll views return to the top so the new card starts at its beginning.
            photoScroller.smoothScrollTo(0, 0);
            scrollRoot.smoothScrollTo(0, 0);

            nextPlayTime = 0;
            lastPlayTime = 0;
            photoScroller.clear();

            if (cardInfo != null) {
                cardInfo.release();
            }
            cardInfo = null;
            if (propsAdapter != null) {
                propsAdapter.reset();
            }
            fetchInfo();
            updateTitle();
            loadGroupList();
        }
    }

    @Override
    protected void onPause() {
        // The flag is set before super.onPause, so events that arrive during the pause are
        // dropped. When not finishing, an event of type 2000 is sent through MessageCenter.
        activityPaused = true;
        super.onPause();
        if (!isFinishing()) {
            MessageEvent messageEvent = new MessageEvent(
                    2000, 0, 0, null, null, null);
            MessageCenter.getInstance().send(messageEvent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityPaused = false;

        if (photoScroller != null) {
            // The scroller is resumed here and stopped in onStop.
            photoScroller.resume();
        }

        // On the user's own card, a refresh thread starts unless a child screen returned 15, and
        // needRefresh is set so the next profile bind leaves carProgressBar as it is.
        if (isSelf) {
            if (resultCode == 0x10) {
                Thread t = new Thread(new RefreshTask(this));
                t.start();
            }
            needRefresh = true;
            resultCode = 0x10;
        }

        Statistics.trackPage(StatKeys.PAGE_NAME_CARD, StatKeys.EVENT_VIEW_NAMECARD);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The flag is set again here; onResume clears it and calls photoScroller.resume, which
        // undoes the stop below.
        activityPaused = true;
        if (photoScroller != null) {
            photoScroller.stop();
        }
    }

}
