/*
 * Runs the follow control for a room's anchor. It reacts to dispatcher messages, keeps the follow
 * list in AppState matched to them, and animates views looked up under the given root. A
 * successful follow message stores the new count, fades the icon out and may show a toast. When
 * the tick view's TickViewListener finishes, it posts MSG_NUM_ANIM_START, and the WeakHandler then
 * slides the checked view in. Status refreshes, count updates and the slide run through that
 * handler, and release() drops its pending messages and unregisters the listener.
 */
package com.galmeto.meshow.room;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.animation.DoneCallback;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.UserProfile;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.widget.TickView;

import java.lang.ref.WeakReference;

public class RoomAttentionView implements DoneCallback, MessageDispatcher.AppMessageListener {
    
    static final String TAG = RoomAttentionView.class.getSimpleName();

	/**
	 * These are the what codes for WeakHandler.dispatchMessage; all share one handler, so
	 * release() clears every pending one together.
	 */
	static final int MSG_NUM_ANIM_START = 10;
	static final int MSG_TICK_NUM_UPDATE = 11;
	static final int MSG_UPDATE_NUM = 12;
	static final int MSG_UPDATE_ATTENTION_STATUS = 13;

	boolean active = true;
	/**
	 * Refreshed from AppState on MSG_UPDATE_ATTENTION_STATUS when an anchor is set and cleared by
	 * a successful unfollow; it picks whether the checked view or the icon is shown.
	 */
	boolean isAttention = false;

    /**
     * Count carried as Integer data by the last successful follow message; it keeps its previous
     * value when the message has none.
     */
    private int afterAttentionNum;

	/**
	 * Last value given to setAttentionNum; MSG_TICK_NUM_UPDATE measures the increase from it, and
	 * a successful unfollow re-applies it.
	 */
	int attentionNum;

    private AlphaAnimation fadeAnimation;
    private Context context;
    ImageView attentionIcon;
    private TextView countText;
    View.OnClickListener clickListener;
    private View checkedView;
    TickView tickView;
    private TextView numberTextView;
    private View rootView;

    /**
     * Set by pause() and cleared by onDone(); while set, the follow-success toast is skipped but
     * the failure toast is not.
     */
    private boolean paused = false;
    private String listenerId;
    private UserProfile anchor;

	int tickInterval;

    /**
     * Created in the field initializer, so it binds to the Looper of the constructing thread; its
     * weak reference means queued messages do not keep this object reachable.
     */
    WeakHandler	handler = new WeakHandler(this);

    public RoomAttentionView(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;

        // With a null root no views are looked up and nothing is registered, so the view-touching
        // methods need a non-null root.
        if (this.rootView != null) {
            // release() passes this id back to unregister.
            listenerId = MessageDispatcher.getInstance().register(this);

            attentionIcon = (ImageView) this.rootView.findViewById(ResourceIds.ViewIds.attention_icon);
            tickView = (TickView) this.rootView.findViewById(ResourceIds.ViewIds.tick_view);
            numberTextView = (TextView) this.rootView.findViewById(ResourceIds.ViewIds.attention_num_text);
            checkedView = this.rootView.findViewById(ResourceIds.ViewIds.attention_checked);
            countText = (TextView) this.rootView.findViewById(ResourceIds.ViewIds.attention_count_text);

            tickView.setListener(new TickViewListener(this));
            this.rootView.setOnClickListener(new ViewClickForwarder(this));
        }
    }

    /**
     * Values up to 9,999,999 print in full; larger ones are divided by 10,000 with integer
     * division and get the ten_thousand suffix, so 12,345,678 becomes 1234 plus the suffix.
     */
    private String formatNumber(int number) {
        String text = number + "";
        if (number > 9999999) {
            text = (number / 10000) + context.getString(ResourceIds.StringIds.ten_thousand);
        }
        return text;
    }

    @Override
    public final void onDone() {
        paused = false;
    }

    public final void setAttentionNum(int attentionNum) {
        this.attentionNum = attentionNum;
        // Both text views get the same formatted value.
        countText.setText(formatNumber(attentionNum));
        numberTextView.setText(formatNumber(attentionNum));
    }

    public final void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public final void setAnchor(UserProfile anchor) {
        this.anchor = anchor;
        // The status check is posted rather than done inline, so it runs on the handler's thread
        // after the anchor is stored.
        handler.sendEmptyMessage(MSG_UPDATE_ATTENTION_STATUS);
    }

    public final void pause() {
        paused = true;
    }

    public final void release() {
		active = false;
		// A null token removes every pending message and callback, including a delayed status
		// refresh or slide start.
		handler.removeCallbacksAndMessages(null);
        MessageDispatcher.getInstance().unregister(listenerId);
    }

    /**
     * Gives empty repeat and start callbacks so subclasses only implement onAnimationEnd.
     */
    abstract class EmptyAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

	/**
	 * Static so it holds no implicit outer reference; each message first resolves the weak owner
	 * and is ignored once the owner has been collected.
	 */
	static final class WeakHandler extends Handler {

		private WeakReference<RoomAttentionView> owner;

		public WeakHandler(RoomAttentionView host) {
			owner = new WeakReference<RoomAttentionView>(host);
		}

		@Override
		public final void dispatchMessage(Message msg) {
            RoomAttentionView attentionView = owner.get();

			if (null != attentionView) {
				switch (msg.what) {
				case MSG_NUM_ANIM_START:
					// slide the checked view in
					final View tickContainer = attentionView.checkedView;
					tickContainer.setVisibility(View.VISIBLE);

					AnimatorSet tickAnim = null;

					// Pixel offsets: the view starts 60dp right, overshoots to 11dp left, rebounds
					// to 6dp right and settles at 0.
					int transOffset = CommonUtil.dpToPx(attentionView.context, 60);
					int squeezeOffset = CommonUtil.dpToPx(attentionView.context, 11);
					int rollbackOffset = CommonUtil.dpToPx(attentionView.context, 6);

					ObjectAnimator trans = ObjectAnimator.ofFloat(tickContainer, "translationX", transOffset, -squeezeOffset);
					trans.setInterpolator(new AccelerateDecelerateInterpolator());
					trans.setDuration(163);

					ObjectAnimator firstSqueeze = ObjectAnimator.ofFloat(tickContainer, "translationX", -squeezeOffset, rollbackOffset);
					firstSqueeze.setInterpolator(new AccelerateDecelerateInterpolator());
					firstSqueeze.setDuration(83);

					ObjectAnimator rollBack = ObjectAnimator.ofFloat(tickContainer, "translationX", rollbackOffset, 0);
					rollBack.setInterpolator(new AccelerateDecelerateInterpolator());
					rollBack.setDuration(83);

					tickAnim = new AnimatorSet();
					// This orders trans first, then firstSqueeze, then rollBack, each starting
					// where the previous ended, for 163 + 83 + 83 = 329 ms in all.
					tickAnim.play(firstSqueeze).before(rollBack).after(trans);
					tickAnim.start();
					tickAnim.addListener(new AnimatorEndMessageListener(attentionView));
					break;
				case MSG_TICK_NUM_UPDATE:
					// update tick number
					int numIncrease = attentionView.afterAttentionNum - attentionView.attentionNum;
					DebugLog.logInfo(TAG, "numIncrease => " + numIncrease + ", beforeAttentionNum => " + attentionView.attentionNum 
					        + ", afterAttentionNum => " + attentionView.afterAttentionNum);
					
					// countText is reset to the raw starting count even when there is no increase
					// to animate.
					attentionView.countText.setText("" + attentionView.attentionNum);
					if (numIncrease > 0) {
						// Example: an increase of 4 gives 125; any increase of 251 or more yields
						// 1 or 0 here, and the floor below makes it 1.
						attentionView.tickInterval = 500 / numIncrease;
						if (attentionView.tickInterval <= 1) {
							attentionView.tickInterval = 1;
						}

						// A zero or negative increase starts no thread.
						new Thread(new NumJumpRunnable(attentionView, numIncrease)).start();
					}
					break;

				case MSG_UPDATE_NUM:
                    // arg1 carries the number to show.
                    attentionView.countText.setText(attentionView.formatNumber(msg.arg1));
					break;

				case MSG_UPDATE_ATTENTION_STATUS:
					// Without an anchor isAttention keeps its last value.
					if (attentionView.anchor != null) {
                        attentionView.isAttention = AppState.getInstance().isAttentionOf(
                                attentionView.anchor.getUserId());
                    }
					if (attentionView.isAttention) {
						attentionView.checkedView.setVisibility(View.VISIBLE);
					} else {
						attentionView.checkedView.setVisibility(View.GONE);
						attentionView.attentionIcon.setVisibility(View.VISIBLE);
					}
					break;

				default:
					break;
				}
			}
		}
	}

    @Override
    public void onMsg(AppMessage msg) {
        // If the id text fails to parse, anchorId stays 0 and that 0 is what the anchor check
        // compares.
        long anchorId = 0;
        String idText;
        int result = msg.getResultCode();
        
        switch (msg.getMessageType()) {
            case 10001013:
                if (result == 0) {
                    // A zero result schedules a status refresh from AppState 500 ms later.
                    handler.sendEmptyMessageDelayed(MSG_UPDATE_ATTENTION_STATUS, 500);
                }
                break;
                
            case 10003001:
                idText = msg.getHParamStr();
                if (TextUtils.isEmpty(idText)) {
                    break;
                }

                try {
                    anchorId = Long.valueOf(idText);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // Messages for another anchor, or arriving before setAnchor, are ignored.
                if (anchor == null || anchorId != anchor.getUserId()) {
                    break;
                }
                
                if (result == 0) {
                    if (!AppState.getInstance().isAttentionOf(anchorId)) {
                        AppState.getInstance().addAttention(anchorId);
                    }

                    Object data = msg.getData();
                    if (data != null && data instanceof Integer) {
                        afterAttentionNum = (Integer) data;
                    } else {
                        DebugLog.logError(TAG, "no attention number");
                    }

                    fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
                    fadeAnimation.setDuration(100);
                    // Fill-after holds the icon at alpha 0 once the 100 ms fade ends.
                    fadeAnimation.setFillAfter(true);
                    fadeAnimation.setAnimationListener(new AnimationEndListener(this));

                    attentionIcon.startAnimation(fadeAnimation);

                    // The success toast needs both not paused and an active app; the failure toast
                    // below checks only the app.
                    if (!paused && KKCommonApplication.getInstance().isActive()) {
                        CommonUtil.showToastResId(context, ResourceIds.StringIds.attention_success);
                    }
                } else {
                    if (KKCommonApplication.getInstance().isActive()) {
                        CommonUtil.showToastResId(context, ResourceIds.StringIds.attention_failed);
                    }
                }
                break;

            case 10003002:
                idText = msg.getHParamStr();
                if (TextUtils.isEmpty(idText)) {
                    break;
                }

                try {
                    anchorId = Long.valueOf(idText);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                if (anchor == null || anchorId != anchor.getUserId()) {
                    break;
                }

                if (result == 0) {
                    if (AppState.getInstance().isAttentionOf(anchorId)) {
                        AppState.getInstance().removeAttention(anchorId);
                    }
                    checkedView.setVisibility(View.GONE);
                    isAttention = false;
                    // Clearing the animation drops the filled-after fade so the now-visible icon
                    // is opaque again.
                    attentionIcon.clearAnimation();
                    attentionIcon.setVisibility(View.VISIBLE);
                    tickView.invalidate();

                    // Re-applying attentionNum overwrites whatever count the jump left in
                    // countText.
                    setAttentionNum(attentionNum);
                }
                break;

        }
    }

}
