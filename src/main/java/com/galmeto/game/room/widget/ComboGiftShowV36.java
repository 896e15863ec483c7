/*
 * A single gift runway showing a sender portrait, gift thumbnail, nickname and combo counter.
 * Callers hand gifts to GiftShowHandler as messages (what 16 from setData, what 1 from showGift).
 * The handler's work happens outside this class. updateBackground picks a background and text
 * colours by combo-count band, with crossfades exactly at 30, 70 and 120. Milestone gifts get a
 * particle effect or a delayed hide, posted on the same handler after the combo animation's
 * duration.
 */
package com.galmeto.game.room.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.game.room.mode.GiftModel;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.StrokeTextView;

public class ComboGiftShowV36 extends RelativeLayout {

    CircleImageView portView;
    TextView countTextView;
    ImageView giftThumb;
    private View comboBg;

    TextView nicknameView;
    StrokeTextView comboView;
    ImageView comboContinueView;
    ImageView shadowView;

    private String tag = ComboGiftShowV36.class.getSimpleName();

    /**
     * Read from integer resources during inflation by initCountThresholds.
     */
    private int continueCount66, continueCount100, continueCount520, continueCount1314;

	boolean enabled = true;
    
    /**
     * Receives the setData and showGift messages and every delayed particle and hide runnable
     * posted by this view.
     */
    private Handler handler = new GiftShowHandler(this);
    
    /**
     * When false, playComboAnimation skips the particle effects; setShowView sets it.
     */
    private boolean showView = true;

    public interface AnimationEndListener {
    }
    
    private AnimationEndListener listener;
    
    Context context;
    
	public ComboGiftShowV36(Context context) {
		super(context);
		this.context = context;
	}

	public ComboGiftShowV36(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ComboGiftShowV36(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	/**
	 * The count bands do not overlap, so any count of 0 or more gets exactly one background, and
	 * negative counts change nothing. The 520 and 1314 checks run after the text branch, so the
	 * number image replaces the text. For example, 75 gives bg_3 with the yellow colours, while
	 * 520 gives bg_4 and then the gift_count_520 image.
	 */
	final void updateBackground(int comboCount){
		Drawable drawable;
		
		if(comboCount >= 0 && comboCount <= 29){
			drawable = context.getResources().getDrawable(ResourceIds.DrawableIds.kk_room_gift_combo_bg_1);
			setViewBackground(comboBg, drawable);
			showComboText(Color.parseColor("#ffc816"), Color.parseColor("#a8521b"));
		}
		if(comboCount == 30){
			// The resource must be a TransitionDrawable or the cast fails; startTransition(1000)
			// crossfades to its second layer over one second.
			TransitionDrawable transitionDrawable = (TransitionDrawable) context.getResources().getDrawable(ResourceIds.DrawableIds.kk_room_gift_bg1);
			setViewBackground(comboBg, transitionDrawable);
			transitionDrawable.startTransition(1000);
			showComboText(Color.parseColor("#41bbac"), Color.parseColor("#47ff83"));
		}
		if(comboCount > 30 && comboCount < 70){
			drawable = context.getResources().getDrawable(ResourceIds.DrawableIds.kk_room_gift_combo_bg_2);
			setViewBackground(comboBg, drawable);
			showComboText(Color.parseColor("#41bbac"), Color.parseColor("#47ff83"));
		}
		if(comboCount == 70){
			TransitionDrawable transitionDrawable = (TransitionDrawable) context.getResources().getDrawable(ResourceIds.DrawableIds.kk_room_gift_bg2);
			setViewBackground(comboBg, transitionDrawable);
			transitionDrawable.startTransition(1000);
			showComboText(Color.parseColor("#ffbb0d"), Color.parseColor("#fffa39"));
		}
		if(comboCount > 70 && comboCount < 120){
			drawable = context.getResources().getDrawable(ResourceIds.DrawableIds.kk_room_gift_combo_bg_3);
			setViewBackground(comboBg, drawable);
			showComboText(Color.parseColor("#ffbb0d"), Color.parseColor("#fffa39"));
		}
		if(comboCount == 120){
			TransitionDrawable transitionDrawable = (TransitionDrawable) context.getResources().getDrawable(ResourceIds.DrawableIds.kk_room_gift_bg3);
			setViewBackground(comboBg, transitionDrawable);
			transitionDrawable.startTransition(1000);
			showComboText(Color.parseColor("#f930de"), Color.parseColor("#ffc1ff"));
		}
		if(comboCount > 120){
			drawable = context.getResources().getDrawable(ResourceIds.DrawableIds.kk_room_gift_combo_bg_4);
			setViewBackground(comboBg, drawable);
			showComboText(Color.parseColor("#f930de"), Color.parseColor("#ffc1ff"));
		}

		if(comboCount == 520){
			setCountImageRes(ResourceIds.DrawableIds.gift_count_520);
		}
		if(comboCount == 1314){
			setCountImageRes(ResourceIds.DrawableIds.gift_count_1314);
		}
		
	}
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@SuppressWarnings("deprecation")
	private void setViewBackground(android.view.View view, Drawable drawable) {
    	// View.setBackground exists only from API 16, so older devices use the deprecated setter.
    	if(Build.VERSION.SDK_INT < 16){
    		view.setBackgroundDrawable(drawable);
    	}else {
    		view.setBackground(drawable);
    	}
	}
    
    private void setCountImageRes(int id){
    	// Stops any animation still running on the text before hiding it and showing the image
    	// instead.
    	comboView.clearAnimation();
    	comboView.setVisibility(View.INVISIBLE);
    	comboContinueView.setVisibility(View.VISIBLE);
    	comboContinueView.setImageResource(id);
    }
    
    private void showComboText(int startColor, int endColor){
    	comboView.setVisibility(View.VISIBLE);
    	// Does the reverse of setCountImageRes: the text comes back and the image's animation is
    	// stopped and hidden.
    	comboContinueView.clearAnimation();
    	comboContinueView.setVisibility(View.INVISIBLE);
    	comboView.setColors(startColor, endColor);
    	
    }
    
    private void playComboAnimation(GiftModel gift, View view) {
        Animation animation = AnimationUtils.loadAnimation(context, ResourceIds.AnimIds.kk_bang_combo_anim);
        view.setAnimation(animation);

        // The animation's duration becomes the delay, so a particle effect or hide starts once the
        // combo animation has played.
        if(showView) {
        	playParticleEffect(gift, view, animation.getDuration());
        }
        animation.start();
    }

	public void setAnimationEndListener(AnimationEndListener listener) {
		this.listener = listener;
	}

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Skipped in the layout editor preview, where the view lookups and resource reads in
        // initViews are not run.
        if (!isInEditMode()) {
            initViews();
        }
    }

    public void clearImages() {
        portView.setImageBitmap(null);
        giftThumb.setImageBitmap(null);
    }

    private void initViews() {
    	
        DebugLog.logDebug(tag, "init");

        portView = (CircleImageView) findViewById(ResourceIds.ViewIds.port);
        portView.setBorderWidth(0);
        portView.setDrawBackground(false);
        countTextView = (TextView) findViewById(ResourceIds.ViewIds.txt);
        giftThumb = (ImageView) findViewById(ResourceIds.ViewIds.gift_thumb);
        comboBg = findViewById(ResourceIds.ViewIds.combo_bg);

        nicknameView = (TextView) findViewById(ResourceIds.ViewIds.nickname);
        comboView = (StrokeTextView) findViewById(ResourceIds.ViewIds.combo);
        comboContinueView = (ImageView) findViewById(ResourceIds.ViewIds.combo_continue);
        shadowView = (ImageView) findViewById(ResourceIds.ViewIds.shadow);
        
        initCountThresholds();
    }
    
    private void initCountThresholds(){
    	continueCount66 = context.getResources().getInteger(ResourceIds.IntegerIds.gift_continue_count_66);
        continueCount100 = context.getResources().getInteger(ResourceIds.IntegerIds.gift_continue_count_100);
        continueCount520 = context.getResources().getInteger(ResourceIds.IntegerIds.gift_continue_count_520);
        continueCount1314 = context.getResources().getInteger(ResourceIds.IntegerIds.gift_continue_count_1314);
    }

    public void setData(GiftModel gift) {
        // Only passes the gift to the handler as what 16; showGift uses what 1.
        Message msg = handler.obtainMessage(16);
        msg.obj = gift;
        handler.sendMessage(msg);
    }
    
	public void showGift(GiftModel gift) {
		Message msg = handler.obtainMessage(1);
        msg.obj = gift;
        handler.sendMessage(msg);
    }
	
    /**
     * Pads and scales an "x count" string, and the padding shrinks as the number grows. For 5 the
     * result is "   x 5   " and index0x is 4, so "   x" is drawn at 1.6 times size and the rest at
     * 2.5 times. For 250 the result is "  x 250  " and "  x" is scaled. From 1000 upward, " x" is
     * scaled.
     */
    public SpannableString buildComboText(int totalCount) {
        String space = " ";
        int index0x = 2;
        if (totalCount < 10) {
            index0x = 4;
            space = "   ";
        } else if (totalCount < 1000) {
            index0x = 3;
            space = "  ";
        }
        StringBuilder sb = new StringBuilder();
        String comboString = sb.append(space).append("x ").append(totalCount).append(space).toString();
        SpannableString comboLongString = new SpannableString(comboString);
        comboLongString.setSpan(new RelativeSizeSpan(1.6f), 0, index0x, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        comboLongString.setSpan(new RelativeSizeSpan(2.5f), index0x, comboLongString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return comboLongString;
    }
    
	public void setShowView(boolean showView) {
		this.showView = showView;
	}

	public void playParticleEffect(GiftModel obj, View view, long delayTime){
		int totalCount = obj.totalCount;
		int continueCount = obj.getContinueCount();
		
		// Non-milestone gifts get nothing. For milestones, a total under 70 gets green particles
		// and under 120 gets stars. At 120 or more, a continue count of 66 or 100 gets hearts; any
		// other count hides the view instead. A milestone total of 100, for example, gets stars.
		if(obj.milestone){
			if(totalCount < 70){
				delayParticleEffect(giftThumb, ResourceIds.DrawableIds.kk_bang_room_gift_particle_green, delayTime);
			}else if(totalCount < 120){
				delayParticleEffect(giftThumb, ResourceIds.DrawableIds.kk_bang_room_gift_particle_star, delayTime);
			}else {
				if(continueCount == 66 || continueCount == 100){
					delayParticleEffect(giftThumb, ResourceIds.DrawableIds.kk_bang_room_gift_particle_heart, delayTime);
				}else {
					hideViewDelayed(view, delayTime);
				}
			}
		}
	}
	
	private void delayParticleEffect(View target, int resId, long delayTime){
		// Runs after delayTime milliseconds on this view's handler; the runnable is handed this
		// view, the drawable id and the target.
		handler.postDelayed(new ParticleRunnable(this, resId, target), delayTime);
	}
	
	public void hideViewDelayed(View target, long delayTime){
		handler.postDelayed(new HideViewRunnable(this, target), delayTime);
	}

}
