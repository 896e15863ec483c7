/*
 * Shows a profile card for one UserProfile and keeps its follow button in step with follow results
 * delivered through MessageDispatcher. The constructor inflates and wires every view and hides the
 * follow, message and avatar-frame controls when the profile is the signed-in user. When a profile
 * is present, it also fills the fields and registers for messages. Dismissing the dialog
 * unregisters that listener and clears the image cache. onCreate widens the window to full width,
 * and refresh() redraws the four counters from the held profile.
 */
package com.galmeto.game.room.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.ResourceIds;
import com.galmeto.game.room.bang.vert.VertMemberGrid;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.UserProfile;
import com.galmeto.kkcommon.task.ErrorCodeMapper;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.widget.CircleImageView;

public class UserCardDialog extends Dialog implements DialogInterface.OnDismissListener,
        MessageDispatcher.AppMessageListener {

    private final String TAG = UserCardDialog.class.getSimpleName();

    private ImageView closeIcon;
    private CircleImageView avatarView;
    private ImageView avatarFrame;
    private TextView nicknameView;
    private ImageView genderIcon;
    private TextView idView;
    private TextView signatureView;
    private TextView wealthView;
    private TextView charmView;
    private TextView fansView;
    private TextView followingView;
    private Button followButton;
    private Button messageButton;

    Context context;
    private ImageLoader imageLoader;
    /**
     * Profile rendered by the card; onMsg compares its user id with each follow result's lParam.
     */
    UserProfile user;
    long userId;
    /**
     * GridListener supplied by setDialogListener; an ActionListener can be passed here as well.
     */
    VertMemberGrid.GridListener dialogListener;
    /**
     * Key returned by MessageDispatcher.register; null before registration and after onDismiss has
     * unregistered.
     */
    private String listenerKey;

    /**
     * A GridListener with an extra onAction callback, so it can be passed to setDialogListener.
     */
    public interface ActionListener extends VertMemberGrid.GridListener {
        void onAction();
    }

    public UserCardDialog(Context context, UserProfile user) {
        super(context, ResourceIds.StyleRes.dialog);
        this.context = context;
        this.user = user;

        View view = LayoutInflater.from(this.context).inflate(ResourceIds.LayoutRes.user_card_dialog, null);
        avatarView = view.findViewById(ResourceIds.IdRes.avatar);
        avatarFrame = view.findViewById(ResourceIds.IdRes.avatar_frame);
        closeIcon = view.findViewById(ResourceIds.IdRes.close);
        nicknameView = view.findViewById(ResourceIds.IdRes.nickname);
        genderIcon = view.findViewById(ResourceIds.IdRes.sex_icon);
        idView = view.findViewById(ResourceIds.IdRes.user_id);
        signatureView = view.findViewById(ResourceIds.IdRes.signature);

        View wealthCharmPanel = view.findViewById(ResourceIds.IdRes.wealth_charm_panel);
        View wealthItem = wealthCharmPanel.findViewById(ResourceIds.IdRes.wealth_item);
        wealthView = wealthItem.findViewById(ResourceIds.IdRes.value);
        TextView wealthDesc = wealthItem.findViewById(ResourceIds.IdRes.label);
        wealthDesc.setText(ResourceIds.StringRes.wealth_label);
        View charmItem = wealthCharmPanel.findViewById(ResourceIds.IdRes.charm_item);
        charmView = charmItem.findViewById(ResourceIds.IdRes.value);
        TextView charmDesc = charmItem.findViewById(ResourceIds.IdRes.label);
        charmDesc.setText(ResourceIds.StringRes.charm_label);

        View fansFollowingPanel = view.findViewById(ResourceIds.IdRes.fans_following_panel);
        View fansItem = fansFollowingPanel.findViewById(ResourceIds.IdRes.fans_item);
        fansView = fansItem.findViewById(ResourceIds.IdRes.value);
        TextView fansDesc = fansItem.findViewById(ResourceIds.IdRes.label);
        fansDesc.setText(ResourceIds.StringRes.fans_label);
        View followItem = fansFollowingPanel.findViewById(ResourceIds.IdRes.following_item);
        followingView = followItem.findViewById(ResourceIds.IdRes.value);
        TextView followDesc = followItem.findViewById(ResourceIds.IdRes.label);
        followDesc.setText(ResourceIds.StringRes.following_label);

        followButton = view.findViewById(ResourceIds.IdRes.btn_follow);
        messageButton = view.findViewById(ResourceIds.IdRes.btn_message);

        // Hide buttons if viewing own profile
        if (this.user.getUserId() == GameSettings.getInstance().getSelfUserId()) {
            followButton.setVisibility(View.GONE);
            messageButton.setVisibility(View.GONE);
            avatarFrame.setVisibility(View.GONE);
        }

        // Set initial follow state
        if (GameSettings.getInstance().isFollowed(this.user.getUserId())) {
            followButton.setBackgroundResource(ResourceIds.DrawableRes.btn_followed_bg);
            followButton.setText(ResourceIds.StringRes.followed);
        } else {
            followButton.setBackgroundResource(ResourceIds.DrawableRes.btn_follow_bg);
            followButton.setText(ResourceIds.StringRes.follow);
        }

        // Setup click listeners
        avatarFrame.setOnClickListener(new PanelOpenClickListener(this, view));
        closeIcon.setOnClickListener(new CancelClickListener(this));
        followButton.setOnClickListener(new FollowToggleClickListener(this));
        messageButton.setOnClickListener(new DismissAndNotifyClickListener(this));
        // The root view dismisses on click, and the content panel gets a do-nothing listener so
        // taps inside the card are consumed there and do not reach the root's dismiss handler.
        view.setOnClickListener(new DismissClickListener(this));
        view.findViewById(ResourceIds.IdRes.content_panel).setOnClickListener(new NoOpClickListener(this));

        setContentView(view);

        // Setup user info display
        if (this.user != null) {
            // The avatar loads at 70 dp with no fade-in and shows the default image while loading;
            // its ring border is 4 dp.
            imageLoader = new ImageLoader(this.context, CommonUtil.dpToPx(this.context, 70));
            imageLoader.setFadeIn(false);
            imageLoader.setLoadingImage(ResourceIds.DrawableRes.default_image);

            avatarView.setBorderWidth(CommonUtil.dpToPx(this.context, 4));

            // Registration and the dialog's own dismiss listener are set up only when a profile
            // exists, and onDismiss undoes the registration through listenerKey.
            listenerKey = MessageDispatcher.getInstance().register(this);
            setOnDismissListener(this);
            imageLoader.loadImage(this.user.getAvatar(), avatarView);
            nicknameView.setText(this.user.getAlias());
            // Status 1 selects the man icon; any other value selects the women icon.
            genderIcon.setImageResource(this.user.getStatus() == 1
                    ? ResourceHelper.getDrawableId("kk_sex_icon_man")
                    : ResourceHelper.getDrawableId("kk_sex_icon_women"));
            idView.setText(this.context.getString(ResourceIds.StringRes.user_id_format, this.user.getUserId()));
            signatureView.setText(this.user.getIntro());
            // Wealth shows getLastOnline and charm shows getJoinTime, both through
            // RoomDialogUtil.formatCount; fans and following show honor and star level as plain
            // integers.
            wealthView.setText(RoomDialogUtil.formatCount(this.context, this.user.getLastOnline()));
            charmView.setText(RoomDialogUtil.formatCount(this.context, this.user.getJoinTime()));
            fansView.setText(String.valueOf(this.user.getHonorLevel()));
            followingView.setText(String.valueOf(this.user.getStarLevel()));
        }
    }

    // ========== Public Methods ==========

    public final void refresh() {
        DebugLog.logVerbose(TAG, "refreshData");
        // Does nothing without a profile or context; each view is null-checked before its text is
        // set, with the same field mapping as the constructor.
        if (user != null && context != null) {
            DebugLog.logVerbose(TAG, "1");
            if (wealthView != null)
                wealthView.setText(RoomDialogUtil.formatCount(context, user.getLastOnline()));
            DebugLog.logVerbose(TAG, "2");
            if (charmView != null)
                charmView.setText(RoomDialogUtil.formatCount(context, user.getJoinTime()));
            if (fansView != null)
                fansView.setText(String.valueOf(user.getHonorLevel()));
            if (followingView != null)
                followingView.setText(String.valueOf(user.getStarLevel()));
        }
    }

    public final void setUserId(long userId) {
        this.userId = userId;
    }

    public final void setDialogListener(VertMemberGrid.GridListener listener) {
        this.dialogListener = listener;
    }

    // ========== Lifecycle Methods ==========

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing the decor padding and using MATCH_PARENT width lets the card span the screen
        // width while its height wraps the content; this runs after the constructor has set the
        // content view.
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
        attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attrs);
    }

    @Override public void onDismiss(DialogInterface dialog) {
        // listenerKey is nulled after unregistering so a second dismiss does not unregister again;
        // the image cache is cleared on every dismiss when a loader exists.
        if (listenerKey != null) {
            MessageDispatcher.getInstance().unregister(listenerKey);
        }
        listenerKey = null;
        if (imageLoader != null) {
            imageLoader.getImageCache().clearCache();
        }
    }

    // ========== AppMessageListener Implementation ==========

    @Override public void onMsg(AppMessage msg) {
        DebugLog.logVerbose(TAG, "onMsg : " + msg);
        // 10003001 and 10003002 are applied only when lParam matches this card's getUserId(),
        // so results for other users are ignored. 10003016 has no such filter.
        switch (msg.getMessageType()) {
            // Follow result
            case 10003001: {
                int followRc = msg.getResultCode();
                DebugLog.logVerbose(TAG, "follow HTTP_FOLLOW_FRIEND" + this + "---followRc" + followRc);
                if (user == null) {
                    break;
                }
                if (msg.getLParam() != user.getUserId()) {
                    break;
                }
                // Only result code 0 changes anything: it shows a success toast and switches the
                // button to the followed background and text; any other code leaves the button as
                // it was.
                if (followRc == 0) {
                    CommonUtil.showToastResId(context, ResourceIds.StringRes.follow_success);
                    if (followRc != 0 && followRc != 3170104) {
                        break;
                    }
                    // Mark as followed
                    followButton.setBackgroundResource(ResourceIds.DrawableRes.btn_followed_bg);
                    followButton.setText(ResourceIds.StringRes.followed);
                }
                break;
            }
            // Cancel follow result
            case 10003002: {
                int cancelFollowRc = msg.getResultCode();
                DebugLog.logDebug(TAG, "followHTTP_CANCEL_FOLLOW" + this + "---cancelFollowRc" + cancelFollowRc);
                if (user == null) {
                    break;
                }
                if (msg.getLParam() != user.getUserId()) {
                    break;
                }
                // A cancel result with code 0 restores the follow background and text; other codes
                // change nothing and show no toast.
                if (cancelFollowRc == 0) {
                    // Cancel follow success
                    followButton.setBackgroundResource(ResourceIds.DrawableRes.btn_follow_bg);
                    followButton.setText(ResourceIds.StringRes.follow);
                }
                break;
            }
            case 10003016: {
                int rc = msg.getResultCode();
                // Every result shows a toast: code 0 shows the success text, and any other code
                // shows the string resource ErrorCodeMapper maps it to.
                if (rc == 0) {
                    CommonUtil.showToastResId(context, ResourceIds.StringRes.operation_success);
                } else {
                    // Map the error code to its message
                    int errorCodeResId = ErrorCodeMapper.getErrorStringId(rc);
                    String errorCodeTip = context.getString(errorCodeResId);
                    CommonUtil.showToast(context, errorCodeTip);
                }
                break;
            }
        }
    }
}
