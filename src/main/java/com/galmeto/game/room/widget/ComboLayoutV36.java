/*
 * Shows combo gifts on two runways, reached by index 0 and 1. giftList holds every gift not yet
 * removed, merged by gift type and id. addGift merges the new gift, marks milestones and sends the
 * list entry to a runway through the handler. The message's what is the runway index plus one.
 * removeRunwayGift slides a runway out, drops its gift and sends the first waiting gift. The
 * runway's tag holds the gift it is showing, and that tag decides which runway is free.
 */
package com.galmeto.game.room.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.game.GameDataManager;
import com.galmeto.game.room.ResourceIds;
import com.galmeto.game.room.mode.GiftModel;
import com.galmeto.kkcommon.room.gift.GiftInfo;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class ComboLayoutV36 extends RelativeLayout {

	private List<GiftModel> giftList = new ArrayList<GiftModel>();

	private final int runwayCount = 2;
	List<ComboGiftShowV36> runways = new ArrayList<ComboGiftShowV36>();

	/**
	 * Stay 0 until inflation, and also in the layout editor, where initThresholds skips its work.
	 */
	private int threshold66 = 0;
	private int threshold100 = 0;
	private int threshold520 = 0;
	private int threshold1314 = 0;

	Handler handler;
	private Context context;

	public ComboLayoutV36(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new ComboLayoutHandler(this);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initThresholds();
	}

	private void initThresholds() {
		if(!isInEditMode()) {
			threshold66 = context.getResources().getInteger(ResourceIds.IntegerIds.gift_continue_count_66);
			threshold100 = context.getResources().getInteger(ResourceIds.IntegerIds.gift_continue_count_100);
			threshold520 = context.getResources().getInteger(ResourceIds.IntegerIds.gift_continue_count_520);
			threshold1314 = context.getResources().getInteger(ResourceIds.IntegerIds.gift_continue_count_1314);
			// The child order is reversed, so runway 0 is the second child. The casts fail unless
			// the first two children are ComboGiftShowV36.
			runways.add(0, (ComboGiftShowV36) getChildAt(1));
			runways.add(1, (ComboGiftShowV36) getChildAt(0));
		}
	}

	public void addGift(String nickName, String sender, long number, int giftType, String icon, String comboName, String userIcon, int giftId) {
		// mergeGift always leaves a gift with this type and id in the list, so the list entry,
		// carrying the summed count, is what gets sent.
		GiftModel gift = new GiftModel(nickName, sender, number, giftType, icon, comboName, userIcon, giftId);
		// 1 marks a gift waiting to be played
		gift.state = 1;
		// A new gift counts as a milestone when its own count equals one of the four thresholds.
		gift.milestone = isMilestone(gift);
		mergeGift(gift);
		if (indexOfGift(gift) > -1) {
			cancelGift(giftList.get(indexOfGift(gift)));
		}else {
			cancelGift(gift);
		}
	}

	/**
	 * Matches on type and id only, so gifts from different senders merge too. For example, 60 held
	 * plus 6 sent gives a total of 66, a milestone if threshold66 is 66. A milestone incoming gift
	 * keeps the merged entry a milestone whatever the sum.
	 */
	private void mergeGift(GiftModel gift) {
		if(giftList.isEmpty()) {
			giftList.add(gift);
		} else if(indexOfGift(gift) > -1) {
			GiftModel fixedGift = giftList.get(indexOfGift(gift));
			fixedGift.totalCount += gift.totalCount;
			fixedGift.addCount(gift.totalCount);
			if(gift.milestone){
				fixedGift.milestone = true;
			}else {
				fixedGift.milestone = isMilestone(fixedGift);
			}
		} else {
			giftList.add(gift);
		}
	}

	private int indexOfGift(GiftModel item) {
		// Returns the index of the first entry matching type and id, or -1 when none matches.
		GiftModel gift = null;
		int length = giftList.size();
		for(int i=0; i<length; i++)
			if(giftList.get(i).giftType == item.giftType && giftList.get(i).giftId == item.giftId) {
				gift = giftList.get(i);
				break;
			}
		return giftList.indexOf(gift);
	}

	private void cancelGift(GiftModel gift) {
		// With no free or matching runway nothing is sent. The gift stays in giftList and can be
		// sent later when removeRunwayGift frees a runway.
		int runwayIndex = findRunwayIndex(gift);
		DebugLog.logWarn("ComboLayoutNew", "cancel gift runway:" + runwayIndex);
		if (runwayIndex > -1) {
			// Drops any message still waiting for this runway (what 16 or 17) before sending the
			// new one, what 1 or 2.
			handler.removeMessages(toMessageWhat(runwayIndex));
			Message msg = new Message();
			msg.what = runwayIndex + 1;
			msg.obj = gift;
			handler.sendMessage(msg);
		}
	}
	
	// Picks the runway already showing this gift, else a free one, else -1.
	private synchronized int findRunwayIndex(GiftModel gift) {
		// Runway match uses equals on the tag. When both runways match, the later check below wins
		// and 1 is returned. When both are busy with other gifts, -1 is returned.
		int index = -1;
		if (runways.get(0).getTag() == null && runways.get(1).getTag() == null) {
			return 0;
		}
		if (runways.get(0).getTag() != null) {
			if (((GiftModel) runways.get(0).getTag()).equals(gift)) {
				index = 0;
			} else if (runways.get(1).getTag() == null) {
				index = 1;
			}
		}
		if (runways.get(1).getTag() != null) {
			if (((GiftModel) runways.get(1).getTag()).equals(gift)) {
				index = 1;
			} else if (runways.get(0).getTag() == null) {
				index = 0;
			}
		}
		return index;
	}

	/**
	 * Returns the session user's accumulated total for this gift id, or 0 when giftInfo is null or
	 * no such entry exists.
	 */
	public int getGiftCount (GiftInfo giftInfo){
		int count = 0;
		if(giftInfo == null)
			return count;
		for(int i=0; i<giftList.size(); i++){
			if(GameDataManager.getInstance().getUserId().equals(giftList.get(i).userId) && giftInfo.getGiftId() == giftList.get(i).giftId){
				return giftList.get(i).totalCount;
			}
		}
		return count;
	}

	private boolean isMilestone(GiftModel gift){
		return gift.totalCount == threshold66 || gift.totalCount == threshold100 || gift.totalCount == threshold520 || gift.totalCount == threshold1314;
	}
	
	/**
	 * Maps runway 0 to 16 and runway 1 to 17, the what codes removed before each new dispatch; any
	 * other index gives -1.
	 */
	private int toMessageWhat(int index) {
		return index == 0 ? 16
				: (index == 1 ? 17 : -1);
	}

	/**
	 * Removes all four message codes used here, so no queued dispatch reaches a runway after the
	 * list is cleared.
	 */
	public void clearGifts() {
		giftList.clear();
		for (int i = 0; i < runways.size(); i++) {
			ComboGiftShowV36 runway = runways.get(i);
			runway.setVisibility(View.GONE);
			runway.clearAnimation();

		}
		handler.removeMessages(1);
		handler.removeMessages(2);
		handler.removeMessages(16);
		handler.removeMessages(17);
	}

	private void removeRunwayGift(int runwayIndex) {
		// The slide-out animation has only started; the tag and list entry are cleared at once, so
		// the runway counts as free right away.
		slideOut(runways.get(runwayIndex));
		if (runways.get(runwayIndex).getTag() != null) {
			GiftModel tagGift = (GiftModel) runways.get(runwayIndex).getTag();
			giftList.remove(tagGift);
		}
		runways.get(runwayIndex).setTag(null);
		if(!giftList.isEmpty()){
			GiftModel toPlayGift = getToPlayGift();
			if (toPlayGift != null) {
				cancelGift(toPlayGift);
			}
		}
		if (runways.isEmpty()) {
			clearGifts();
		}
	}

	/**
	 * Returns the first gift in list order whose state is 1, or null when none is waiting.
	 */
	private GiftModel getToPlayGift() {
		GiftModel gift = null;
		for(GiftModel g : giftList) {
			if(g.state == 1) {
				gift = g;
				break;
			}
		}
		return gift;
	}
	
	private void slideIn(ComboGiftShowV36 comboGiftShow) {
        AnimatorSet set = new AnimatorSet();
        // Slides in from one width to the left. The alpha animator from 1 to 1 restores the full
        // opacity that slideOut left at 0.
        set.playTogether(
                ObjectAnimator.ofFloat(comboGiftShow, "translationX", new float[] {-comboGiftShow.getWidth(), 0F}),
                ObjectAnimator.ofFloat(comboGiftShow, "translationY", new float[] {0f, 0f}),
                ObjectAnimator.ofFloat(comboGiftShow, "alpha", new float[] {1f, 1f})
        );
        set.setDuration(250).start();
    }

    private void slideOut(ComboGiftShowV36 comboGiftShow) {
        AnimatorSet set = new AnimatorSet();
        // Rises 100 px while fading to 0 over 250 ms; the view keeps that offset and transparency
        // until slideIn animates it again.
        set.playTogether(
                ObjectAnimator.ofFloat(comboGiftShow, "translationY", new float[] {0F, -100F}),
                ObjectAnimator.ofFloat(comboGiftShow, "alpha", new float[] {1F, 0F})
        );
        set.setDuration(250).start();
    }

    public void onRunwayEvent(int event) {
    }
    
	public void clearViews(){
		for(ComboGiftShowV36 view : runways) {
			view.clearImages();
		}
	}

	public void setShowView(boolean showView) {
		for(ComboGiftShowV36 view : runways) {
			view.setShowView(showView);
		}
		// INVISIBLE rather than GONE keeps the layout's space while the gifts are hidden.
		if(showView) {
			this.setVisibility(VISIBLE);
		}else {
			this.setVisibility(INVISIBLE);
		}
	}

}
