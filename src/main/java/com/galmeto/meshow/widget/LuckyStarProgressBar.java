/*
 * Shows progress toward a lucky-star target as a bar whose filled image is scaled to how far the
 * current amount is from base to target, a title line with the amount still needed, and a
 * scrolling line with the last winner. setProgressData is the entry point: it loads the icon,
 * resizes the bar and sets both texts. On first load, on a new winner text or on a state change it
 * calls updateDisplay to pick which line and icon are shown. updateDisplay and cancelMessages
 * share the handler's messages 1 and msgHide, and refresh posts msgRefresh to it.
 */
package com.galmeto.meshow.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;
import com.galmeto.meshow.model.LuckyStarData;
import com.galmeto.meshow.room.widget.ScrollingTextView;
import com.galmeto.meshow.util.AppLog;
import com.galmeto.meshow.util.image.CacheDirUtil;
import com.galmeto.meshow.util.image.DefaultImageLoader;
import com.galmeto.kkcommon.util.image.ImageCache;
import com.galmeto.kkcommon.util.image.ImageLoader;

import java.util.Date;

public class LuckyStarProgressBar extends RelativeLayout {

	private final String tag = LuckyStarProgressBar.class.getSimpleName();
	private View rootView = null;

	private ImageView bgImage = null;
	private ImageView currentImage = null;
	private ImageView iconImage = null;
	private ImageView winIcon = null;
	private TextView titleText = null;
	private ScrollingTextView scrollText = null;

	/* Image loading */
	private ImageLoader imageLoader;

	private ImageCache.ImageCacheBuilder imageConfig;

	/**
	 * Sizes in dp; setProgressData multiplies both by AppConfig.screenDensity to get pixels.
	 */
	private final int barWidth = 120;
	private final int barHeight = 18;
	private final int goalAmount = 10000;
	
	private final int rewardCap = 10000;
	private final int rewardLimit = 10000;

	private final int stateShow = 1;
	private final int stateWin = 1;

	/* Messages */
	private final int msgHide = 2;
	private final int msgRefresh = 3;
	private final int msgUnused = 4;

	/**
	 * URL last handed to imageLoader; setProgressData reloads the icon only when the incoming URL
	 * differs.
	 */
	private String lastImageUrl = "null";

	private boolean firstLoad = true;
	/**
	 * State from the previous setProgressData call; starting at -1 makes the first call after the
	 * first load count as a change.
	 */
	private int lastCount = -1;
	LuckyStarData progressData;

	/**
	 * Each animation is shared by several views at once, and initViews sets both to 400 ms;
	 * getContext() works here because field initializers run after the super constructor.
	 */
	Animation fadeOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.kk_fade_out);
	Animation fadeInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.kk_fade_in);

	/**
	 * Cross-fades the two icons: VISIBLE shows winIcon and hides iconImage, any other value does
	 * the reverse.
	 */
	private void showWinIcon(int vis) {
		winIcon.setVisibility(vis);

		if (vis == View.VISIBLE) {
			winIcon.startAnimation(fadeInAnim);
			iconImage.startAnimation(fadeOutAnim);

			iconImage.setVisibility(View.GONE);
		} else {
			winIcon.startAnimation(fadeOutAnim);
			iconImage.startAnimation(fadeInAnim);

			iconImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Swaps the title line for the scrolling winner line and shows the win icon; animate only adds
	 * the fades.
	 */
	private void showScrollText(boolean animate) {
		scrollText.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.GONE);
		showWinIcon(View.VISIBLE);

		if (animate) {
			scrollText.startAnimation(fadeInAnim);
			titleText.startAnimation(fadeOutAnim);
		}
	}

	static void showTitleTextAnimated(LuckyStarProgressBar bar) {
		bar.showTitleText(true);
	}

	final void showTitleText(boolean animate) {
		scrollText.setVisibility(View.GONE);
		titleText.setVisibility(View.VISIBLE);
		showWinIcon(View.GONE);

		if (animate) {
			scrollText.startAnimation(fadeOutAnim);
			titleText.startAnimation(fadeInAnim);
		}
	}

	static void showScrollTextAnimated(LuckyStarProgressBar bar) {
		bar.showScrollText(true);
	}

	/* Minute part of the time elapsed since the last win (days and hours left out) */
	static long getMinutesSinceWin(LuckyStarProgressBar bar) {
		Date now = new Date();
		long minutes;
		if (bar.lastWinTime == null) {
			minutes = 1;
		} else {
			// A diff of 90061000 ms gives days 1, hours 25 - 24 = 1, minutes 1501 - 1440 - 60 = 1;
			// with no recorded win the result is 1.
			long diff = now.getTime() - bar.lastWinTime.getTime();
			long days = diff / 86400000L;
			long hours = diff / 3600000L - days * 24;
			minutes = diff / 60000L - days * 24 * 60 - hours * 60;
		}
		return minutes;
	}

	/**
	 * For base 100, target 300 and current 200 this is 100 / 200 = 0.5; target equal to base gives
	 * 0 instead of dividing by zero, and unlike setProgressData nothing caps the result at 1.
	 */
	static double getProgressRatio(LuckyStarProgressBar bar) {
		double currentC = bar.progressData.getCurrentAmount() - bar.progressData.getBaseAmount();
		double maxC = bar.progressData.getTargetAmount() - bar.progressData.getBaseAmount();
		return maxC != 0 ? currentC / maxC : 0;
	}

	/**
	 * Builds the image loader with a disk-backed cache and the kk_luckystar_kicon placeholder,
	 * then inflates the layout into this bar; the findViewById lookups need addView to have run
	 * first.
	 */
	private void initViews() {
		this.imageConfig = new ImageCache.ImageCacheBuilder("picture");
		this.imageConfig.diskCacheDir = CacheDirUtil.getCacheDir(getContext());
		this.imageLoader = new DefaultImageLoader(this.getContext(), 0, 0);
		this.imageLoader.setLoadingImage(R.drawable.kk_luckystar_kicon);
		this.imageLoader.setImageCache(new ImageCache(this.getContext(), this.imageConfig));

		rootView = LayoutInflater.from(getContext()).inflate(R.layout.kk_luckystar_progressbar, null);
		addView(rootView);

		bgImage = (ImageView) this
				.findViewById(R.id.luckystar_progressbar_bg);
		currentImage = (ImageView) this
				.findViewById(R.id.luckystar_progressbar_current);
		titleText = (TextView) this
				.findViewById(R.id.luckystar_progressbar_titletext);
		scrollText = (ScrollingTextView) this
				.findViewById(R.id.luckystar_progressbar_text);
		iconImage = (ImageView) this
				.findViewById(R.id.luckystar_progressbar_icon);
		winIcon = (ImageView) this
				.findViewById(R.id.luckystar_progressbar_winicon);

		winIcon.setVisibility(View.GONE);

		fadeOutAnim.setDuration(400);
		fadeInAnim.setDuration(400);

		rootView.setOnClickListener(new BarClickListener(this));
	}

	PendingCallback callback;
	private boolean locked;

	/**
	 * Pending message 1 and msgHide are dropped before choosing, so after each call at most one
	 * message 1 is queued from here.
	 */
	private void updateDisplay() {

		handler.removeMessages(msgHide);
		handler.removeMessages(1);
		/* No state yet and a winner text present: show the scrolling winner text */
		if (progressData.getState() == 0 && progressData.getWinnerText() != null) {
			showScrollText(false);
			showWinIcon(View.VISIBLE);
		} else {
			showTitleText(false);

			/* With a winner text, queue message 1 for ten seconds later */
			if (progressData.getWinnerText() != null) {
				handler.sendEmptyMessageDelayed(1, 10000);
			}
		}
	}

	private void cancelMessages() {
		handler.removeMessages(msgHide);
		handler.removeMessages(1);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new LuckyStarHandler(this);

	/**
	 * After this, setProgressData still updates the bar and title but skips the scrolling text and
	 * the first-load and new-winner updates; a state change after the first load still calls
	 * updateDisplay.
	 */
	public final void pause() {
		locked = true;
	}
	
	/**
	 * Null is only stored. str is read before the last-win prefix is added, so lastText keeps the
	 * raw winner text.
	 */
	public final void setProgressData(LuckyStarData data) {
		progressData = data;

		if (progressData != null) {
			String str = progressData.getWinnerText();

			if (progressData.getIconUrl() != null
					&& !lastImageUrl.equals(progressData.getIconUrl())) {
				lastImageUrl = progressData.getIconUrl();
				this.imageLoader.loadImage(progressData.getIconUrl(), iconImage);
			}

			double currentC = progressData.getCurrentAmount() - progressData.getBaseAmount();
			double maxC = progressData.getTargetAmount() - progressData.getBaseAmount();
			// When target equals base the bar keeps its size. Otherwise with a ratio of 0.5 and
			// density 2 the bar becomes 0.5 * 2 * 120 = 120 px wide and 18 * 2 = 36 px high.
			if (maxC != 0) {
				double progressNumber = currentC / maxC;
				if (progressNumber > 1){
					progressNumber = 1;
				}
				if (progressNumber > 1) {
					progressNumber = 1;
				}
				// Scale the progress bar width to the current ratio
				int barW = (int) (progressNumber * AppConfig.screenDensity * barWidth);
				int barH = (int) (barHeight * AppConfig.screenDensity);
				RelativeLayout.LayoutParams parma = (RelativeLayout.LayoutParams) currentImage
						.getLayoutParams();
				parma.width = barW;
				parma.height = barH;
				currentImage.setLayoutParams(parma);
			}
			
			long current = (long)progressData.getCurrentAmount();
			long max = (long)progressData.getTargetAmount();
			String not = String.valueOf(max - current);
			// From ten million up, the last four digits are dropped and the kk_rank_ten_thousand
			// string appended, so 12345678 becomes 1234 followed by it.
			if(max - current >= 10000000){
				not = not.substring(0, not.length()-4)+getResources().getString(R.string.kk_rank_ten_thousand);
			}
			
			String ss = "";
			if(TextUtils.isEmpty(progressData.getUnit())){
				ss = getResources().getString(R.string.kk_news_luckystar_need)+not;
			}else{
				ss = getResources().getString(R.string.kk_news_luckystar_need)+not+progressData.getUnit();
			}
			
			// With nothing left to collect the title shows the kk_news_luckystar_lottery text
			// instead.
			if(max == current){
				ss = getResources().getString(R.string.kk_news_luckystar_lottery);
			}
			
			AppLog.debug(tag, "luckystar str = "+ss);
			titleText.setText(ss);
			
			if(!locked){
				if (progressData.getWinnerText() != null) {
					// The check adds the last-win prefix once, so repeated calls with the same
					// data object don't stack it; setText runs only when the text differs.
					if(!progressData.getWinnerText().startsWith(getResources().getString(R.string.kk_news_luckystar_lastwin))){
						progressData.setWinnerText(getResources().getString(R.string.kk_news_luckystar_lastwin)+progressData.getWinnerText());
					}
					if(!progressData.getWinnerText().equals(scrollText.getText().toString())){
						scrollText.setText(progressData.getWinnerText());
					}
				} else if (progressData.getState() == 0 && progressData.isFinished()) {
					String text = getResources().getString(R.string.kk_news_luckystar_nonewin);
					if(!text.equals(scrollText.getText().toString())){
						scrollText.setText(text);
					}
				}
			}

			/* If first time we've been called show information */
			if (firstLoad && !locked) {
				updateDisplay();
				firstLoad = false;
			}

			/*
			 * Rules for showing the hit information: - If we've changed the hit
			 * text update the display and delay
			 */
			if (lastText == null && progressData.getWinnerText() != null && !locked) {
				updateDisplay();
			}

			// Not guarded by locked. On the first unlocked call this also fires after the update
			// above unless the state is -1, because lastCount still holds -1.
			if (!firstLoad && lastCount != progressData.getState()) {
				updateDisplay();
			}

			// Store the count
			lastCount = progressData.getState();
			lastText = str;
		}
	}

	private String lastText;

	public final void refresh() {
		handler.sendEmptyMessage(msgRefresh);
	}

	public final void stopTimers() {
		cancelMessages();
	}

	/**
	 * Call last: it cancels messages, clears the image caches and nulls imageLoader, which
	 * setProgressData uses whenever the icon URL changes.
	 */
	public final void release() {
		cancelMessages();
		progressData = null;
		this.imageLoader.getImageCache().clearCaches();
		this.imageLoader = null;
	}

	public LuckyStarProgressBar(Context context) {
		super(context);
		initViews();
	}

	public LuckyStarProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public LuckyStarProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	Date lastWinTime;

}
