/*
 * Header view for the vertical room showing a profile's avatar, shortened name, fan count, income
 * and a follow button. onFinishInflate binds the views and image loader and registers the view
 * with MessageDispatcher; follow results then arrive in onMsg and hide or show the follow button.
 * Updates go through an InfoMessageHandler, either as message 2 carrying the profile or as posted
 * runnables for count and income, so view changes happen on that handler's thread. destroy()
 * unregisters, flushes pending requests and clears the views and cached profile.
 */
package com.galmeto.game.room.bang.vert;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.game.room.http.RequestQueue;
import com.galmeto.kkcommon.model.UserProfile;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.widget.CircleImageView;

public class VertfullInfoView extends android.widget.RelativeLayout implements com.galmeto.kkcommon.message.MessageDispatcher.AppMessageListener {
    private final int defaultValue;
    private final String TAG;
    private CircleImageView avatarView;
    InfoViewListener listener;
    TextView nameText;
    TextView fanCountText;
    TextView incomeText;
    UserProfile roomInfo;
    private com.galmeto.kkcommon.util.image.ImageLoader imageLoader;
    private int mode;
    /**
     * Non-null while registered; destroy clears it, so a second destroy skips the unregister.
     */
    private String registerToken;
    android.content.Context context;
    ImageView followIcon;
    private ImageView followButton;
    private android.os.Handler handler;
    private RequestQueue requestQueue;
    /**
     * Set by setShow and applied on the next updateSimple.
     */
    private boolean showing;
    /**
     * Set by initData and compared with followed users and the current user to decide whether the
     * follow button appears.
     */
    long userId;
    /**
     * Filled from the profile's getLastOnline() in updateRoomInfo.
     */
    long roomId;

    public interface InfoViewListener {
        void onAction();

        void onInfoShown(UserProfile userProfile);

        boolean onBack();
    }

    public VertfullInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.TAG = VertfullInfoView.class.getSimpleName();
        this.defaultValue = 2;
        this.requestQueue = new RequestQueue();
        this.handler = new InfoMessageHandler(this);

        this.context = context;
    }

    /**
     * Returns on null without touching visibility. A name longer than five characters becomes its
     * first five plus "...", so "Skywalker" shows as "Skywa...". The follow button is hidden only
     * for a logged-in viewer (non-empty session key) who already follows userId or is that user;
     * guests always see it.
     */
    final synchronized void updateSimple(UserProfile u) {
        com.galmeto.kkcommon.util.DebugLog.logVerbose(this.TAG, "updateSimple " + u);
        if (u == null) return;
        if (this.showing) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
        // An empty avatar URL leaves the previous image in place.
        if (!TextUtils.isEmpty(u.getAvatar())) {
            this.imageLoader.display(u.getAvatar(), ResourceIds.DrawableRes.defaultAvatar, this.avatarView);
        }
        String name = u.getAlias();
        if (!TextUtils.isEmpty(name) && name.length() > 5) {
            name = name.substring(0, 5) + "...";
        }
        this.nameText.setText(name);
        boolean flag = !TextUtils.isEmpty(com.galmeto.game.GameSettings.getInstance().getSessionKey());
        if (flag && (com.galmeto.game.GameSettings.getInstance().isFollowed(this.userId) ||
                com.galmeto.game.GameSettings.getInstance().getCurrentUserId() == this.userId)) {
            this.followButton.setVisibility(View.GONE);
        } else {
            this.followButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs onFinishInflate to have run, since it uses the views and the image loader it binds.
     */
    public final void destroy() {
        com.galmeto.kkcommon.util.DebugLog.logVerbose(this.TAG, "destroy ");
        if (this.registerToken != null) {
            com.galmeto.kkcommon.message.MessageDispatcher.getInstance().unregister(this.registerToken);
        }
        this.registerToken = null;
        this.requestQueue.flush();
        this.avatarView.setImageResource(ResourceIds.DrawableRes.defaultAvatar);
        this.imageLoader.getTaskHolder().cancel();
        this.roomInfo = null;
        this.handler.removeCallbacksAndMessages(null);
        this.nameText.setText(null);
        this.fanCountText.setText(null);
        this.incomeText.setText(null);
    }

    /**
     * The count text is set later, when the posted runnable runs.
     */
    public final void onUserCount(int count) {
        com.galmeto.kkcommon.util.DebugLog.logVerbose(this.TAG, "onGetUserCount : " + count);
        this.handler.post(new SetCountTextRunnable(this, count));
    }

    /**
     * Call before updateSimple, which reads userId for the follow check; this method, updateSimple
     * and updateRoomInfo share the view's lock.
     */
    public final synchronized void initData(int mode, long uid) {
        com.galmeto.kkcommon.util.DebugLog.logVerbose(this.TAG, "initData " + mode);
        this.userId = uid;
        this.mode = mode;
    }

    public final void onIncomeRefresh(long income) {
        com.galmeto.kkcommon.util.DebugLog.logVerbose(this.TAG, "thisIncomeMoneyRefresh : " + income);
        // Zero or negative income is ignored, leaving the previous text.
        if (income > 0) this.handler.post(new SetMoneyRunnable(this, income));
    }

    public final void setListener(InfoViewListener l) {
        this.listener = l;
    }

    /**
     * Null is ignored, so the last profile stays cached; otherwise the profile is stored and sent
     * as message 2 for the handler to render.
     */
    public final synchronized void updateRoomInfo(UserProfile info) {
        com.galmeto.kkcommon.util.DebugLog.logVerbose(this.TAG, "updateRoominfo " + info);
        if (info == null) return;
        this.roomInfo = info;
        this.roomId = info.getLastOnline();
        android.os.Message msg = this.handler.obtainMessage(2);
        msg.obj = info;
        this.handler.sendMessage(msg);
    }

    public final void setShow(boolean showing) {
        com.galmeto.kkcommon.util.DebugLog.logVerbose(this.TAG, "onShow : " + showing);
        this.showing = showing;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        com.galmeto.kkcommon.util.DebugLog.logVerbose(this.TAG, "init");
        // Registration happens at inflation and lasts until destroy unregisters the token.
        this.registerToken = com.galmeto.kkcommon.message.MessageDispatcher.getInstance().register(this);
        this.avatarView = this.findViewById(ResourceIds.IdRes.avatar);
        this.findViewById(ResourceIds.IdRes.infoArea).setOnClickListener(new ActionClickListener(this));
        this.avatarView.setBorderEnabled(false);
        this.nameText = this.findViewById(ResourceIds.IdRes.nickText);
        this.fanCountText = this.findViewById(ResourceIds.IdRes.fansText);
        this.followIcon = this.findViewById(ResourceIds.IdRes.followIcon);
        this.followIcon.setVisibility(View.GONE);
        this.incomeText = this.findViewById(ResourceIds.IdRes.incomeText);
        this.incomeText.setVisibility(View.GONE);
        this.incomeText.setOnClickListener(new CloseClickListener(this));
        this.followButton = this.findViewById(ResourceIds.IdRes.followButton);
        this.followButton.setOnClickListener(new ConfirmClickListener(this));

        // Avatars are fetched at 30 dp square.
        this.imageLoader = new com.galmeto.kkcommon.util.image.ImageFetcher(this.context, CommonUtil.dpToPx(this.context, 30.0F),
                CommonUtil.dpToPx(this.context, 30.0F));
        this.imageLoader.setPlaceholder(ResourceIds.DrawableRes.defaultAvatar);
        this.imageLoader.setCropCircle(false);
    }

    @Override
    public void onMsg(AppMessage msg) {
        com.galmeto.kkcommon.util.DebugLog.logVerbose(this.TAG, "onMsg : " + msg);
        switch (msg.getMessageType()) {
            // Follow result: the button is hidden only when lParam matches the shown profile's
            // user id and the result code is 0.
            case 10003001:
                int followRc = msg.getResultCode();
                com.galmeto.kkcommon.util.DebugLog.logVerbose(this.TAG, "follow HTTP_FOLLOW_FRIEND" + this + "---followRc" + followRc);
                if (this.roomInfo != null && msg.getLParam() == this.roomInfo.getUserId() && followRc == 0 && (msg.getResultCode() == 0 || msg.getResultCode() == 3170104)) {
                    this.followButton.setVisibility(View.GONE);
                    return;
                }
                return;
            // Unfollow result: the button is shown again under the same user match with result
            // code 0.
            case 10003002:
                int cancelFollowRc = msg.getResultCode();
                com.galmeto.kkcommon.util.DebugLog.logDebug(this.TAG, "followHTTP_CANCEL_FOLLOW" + this + "---cancelFollowRc" + cancelFollowRc);
                if (this.roomInfo != null && msg.getLParam() == this.roomInfo.getUserId() && cancelFollowRc == 0) {
                    this.followButton.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
