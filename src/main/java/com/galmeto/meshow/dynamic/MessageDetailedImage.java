/*
 * Shows one dynamic, passed in as the serializable extra "userDynamic", as a header row above its
 * comments, and lets the user comment on it, reward it, play its media, and delete or report it.
 * Each server call is built by RankService and queued on commentRequest. Answers come back through
 * MessageCenter into onMessage, which shows toasts itself and hands list and count results to
 * DetailHandler, which updates the adapter and the header. rewardCount and commentCount hold the
 * page's view of the totals and go back to the calling activity as the result on back; a
 * successful delete returns deleteDetailed instead. onDestroy unregisters from MessageCenter
 * before it drops the handler and releases players, loaders and queued requests.
 */
package com.galmeto.meshow.dynamic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.model.Photo;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.area.CommentItem;
import com.galmeto.meshow.imageviewer.NewPhotoViewer;
import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSession;
import com.galmeto.meshow.model.CommentInfo;
import com.galmeto.meshow.request.CommentList;
import com.galmeto.meshow.area.DynamicItem;
import com.galmeto.meshow.room.model.RoomTaskInfo;
import com.galmeto.meshow.request.CommentRequest;
import com.galmeto.meshow.request.RankService;
import com.galmeto.meshow.room.RoomEmoView;
import com.galmeto.meshow.room.poplayout.CommentPopup;
import com.galmeto.meshow.room.poplayout.PopLayoutHelper;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.Logger;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.RechargeDialog;
import com.galmeto.meshow.util.StatKeys;
import com.galmeto.meshow.util.image.ImageCacheFactory;
import com.galmeto.meshow.util.image.ImageConfig;
import com.galmeto.kkcommon.util.image.ImageFetcher;
import com.galmeto.meshow.util.image.ImageLoadListeners;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.widget.OptionDialog;
import com.galmeto.meshow.widget.AlertDialogBuilder;
import com.galmeto.statistics.Statistics;

import java.util.ArrayList;
import java.util.List;

public class MessageDetailedImage extends Activity implements MessageListener {
    private final String tag = MessageDetailedImage.class.getSimpleName();
    private final int zeroValue = 0;
    /**
     * Key returned by MessageCenter.addListener in onCreate. onDestroy passes it back to
     * removeListener so that onMessage stops being called once the page is gone. It is registered
     * before the null check on the extra, so a page that finishes at once still unregisters.
     */
    private String callbackKey;

    private Intent intent;
    AnimationDrawable audioAnimation;
    ImageView playIcon;
    /**
     * The same VideoPlayView as headerHolder.videoPlay, kept here so that onPause, onResume and
     * onDestroy reach it without the holder. It stays null when initHeaderView never ran, which is
     * why each of them checks it.
     */
    private VideoPlayView videoPlayer;
    /**
     * Created in initHeaderView only for media type 2 and for media types 4 and 5, and null
     * otherwise. onPause, onDestroy and the two media click listeners depend on that pairing.
     */
    MediaController mediaController;
    /**
     * Read from the intent in onCreate, and the page finishes when it is missing. Its news id and
     * user id feed every request the page sends.
     */
    DynamicItem userDynamic;
    private DetailHelper handleDetailed;
    /**
     * The queue for every request the page sends. onDestroy cancels whatever is still pending in
     * it.
     */
    CommentRequest commentRequest = new CommentRequest();

    /********** 顶部item *****************/
    private RelativeLayout headerView;
    /**
     * Filled in initHeaderView and read later by refreshRewards and DetailHandler, so it must not
     * be used before onCreate has run that step.
     */
    CommentViewHolder headerHolder = null;

    /****************************************/
    /********** 评论列表 ********************/
    private ListView commentList;
    CommentAdapter commentAdapter;

    /****************************************/

    /********** 顶栏1 *************/
    private ImageView leftButton;
    private TextView titleView;
    private ImageView rightButton;
    /****************************************/

    /***** 输入框 ************/
    boolean levelUpdated;
    /**
     * commitInput is the field a comment is typed into and sent from. commentInput is the one
     * hidden after a successful send, and both close the emoticons when touched.
     */
    EditText commentInput;
    EditText commitInput;
    /****************************************/

    /********表情键盘***************/
    RoomEmoView emoView;
    private ImageView expressionButton;
    /****************************************/

    /**** 发表 *****/
    Button publishButton;
    /****************************************/

    private ImageLoader headLoader;
    private ImageLoader imageLoader;

    TextView toastView;

    DynamicHelper dynamicHelper;

    private EmoTextHelper emoTextHelper;

    /**
     * From the boolean extra "comment". When true, onCreate gives commitInput focus at once so the
     * user can start typing.
     */
    private boolean showComment;

    /**
     * Hosts the reward picker: showPopup puts a CommentPopup into it, and PopupCallback or
     * PopupListener dismiss it.
     */
    PopLayoutHelper popupLayout;
    private PopLayoutHelper secondPopupLayout;

    /**
     * Index of the dynamic in the calling activity's list, from the "positionDetailed" extra, or
     * -1 when that extra is absent. It is echoed back in every result and passed along with the
     * reward and delete requests.
     */
    int position;

    private final int maxVisibleRewards = 5;
    int rewardType;
    /**
     * Media type codes compared with getMediaType(). As final fields with constant initializers
     * they are constant variables, which is what lets initHeaderView use them as case labels.
     */
    private final int mediaTypeFour = 4;
    private final int mediaTypeVideo = 3;
    private final int mediaTypeAudio = 2;
    private ImageConfig imageCache;

    /**
     * Set once a comment, a reward or a delete has succeeded.
     */
    private boolean dataChanged = false;
    String pendingText = "";

    /**
     * Both counts start from the dynamic's own values and are then updated by server answers.
     * onKeyDown puts both into the result.
     */
    int rewardCount = 0;
    int commentCount = 0;
    /**
     * Reward amounts as decimal strings, rebuilt by initGiftTexts; PopupCallback parses the entry
     * at rewardType with Long.parseLong. giftTexts holds one row of labels that runs in step with
     * it.
     */
    String[] giftCounts;
    String[] defaultTexts;
    String[][] giftTexts;

    /**
     * Set only on a successful delete, just before it is written into the result.
     */
    private boolean deleted = false;

    /**
     * Total number of rewarders from the 10006012 answer. Above four, refreshRewards shows the
     * "more" mark and lets the row open the full list.
     */
    private int rewardsTotal;

    /**
     * Fills the rewarder row from rewardList and hides it when the list is null or empty.
     * Otherwise each entry takes the guest slot with the same index: its avatar comes from
     * getTaskName() and its count from getProgress(), shown as "x" plus the formatted number.
     * DetailHandler calls this for message 4, after onMessage has stored the list.
     */
    public final void refreshRewards() {

        if (rewardList == null) {
            headerHolder.rewardsGuests.setVisibility(View.GONE);
        } else if (rewardList.size() <= 0) {
            headerHolder.rewardsGuests.setVisibility(View.GONE);
        } else {
            Logger.debug(tag, "mDynamicRewardsList.size=" + rewardList.size());
            headerHolder.rewardsGuests.setVisibility(View.VISIBLE);
            for (int i = 0; i < rewardList.size(); i++) {
                headerHolder.guestLayouts[i].setVisibility(View.VISIBLE);
                headLoader.loadImage(((RoomTaskInfo) rewardList.get(i))
                        .getTaskName(), headerHolder.guestImages[i]);
                // This local shadows the field of the same name, so the page's total reward count
                // is not changed here.
                int rewardCount = ((RoomTaskInfo) rewardList.get(i))
                        .getProgress();
                headerHolder.guestNums[i].setText("x" + AppUtils.formatNumber(rewardCount));
            }
            // Example: 7 rewarders in total show the "more" mark and make the whole row open the
            // top-20 page. Exactly 4 hide the mark and attach no click handler.
            if (rewardsTotal > 4) {
                headerHolder.rewardsMore.setVisibility(View.VISIBLE);
                headerHolder.wholeItem.setOnClickListener(new RewardsClickListener(this));
            } else {
                headerHolder.rewardsMore.setVisibility(View.INVISIBLE);
            }

        }
    }

    // the reward user list
    List rewardList = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kk_dynamic_message_detailed_image);

        // Registered first, so that answers to the requests queued further down reach onMessage.
        this.callbackKey = MessageCenter.getInstance()
                .addListener(this);
        this.intent = getIntent();
        this.userDynamic = (DynamicItem) this.intent.getSerializableExtra("userDynamic");
        this.position = intent.getIntExtra("positionDetailed", -1);
        // Without the dynamic nothing can be shown, so the page closes at once. onDestroy still
        // runs and checks the fields that were never set.
        if (null == userDynamic) {
            finish();
        } else {
            this.rewardCount = userDynamic.getRewardCount();
            this.commentCount = userDynamic.getCommentCount();
            this.showComment = intent.getBooleanExtra("comment", false);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay()
                    .getMetrics(dm);
            leftButton = (ImageView) findViewById(R.id.left_bt);
            titleView = (TextView) findViewById(R.id.kk_title_text);
            rightButton = (ImageView) findViewById(R.id.right_bt);
            commentInput = (EditText) findViewById(R.id.inputText);
            commitInput = (EditText) findViewById(R.id.input_commit);
            expressionButton = (ImageView) findViewById(R.id.expression);
            publishButton = (Button) findViewById(R.id.publication);
            commentList = (ListView) findViewById(R.id.commentlist);

            // A visitor sees a hint in the input, because sending a comment as a visitor leads to
            // the login page instead.
            if (UserSession.getInstance()
                    .isVisitor()) {
                commitInput.setHint(R.string.kk_comment_detail_vistor_hint);
            } else {
                commitInput.setHint("");
            }
            emoView = (RoomEmoView) findViewById(R.id.roomemo);
            toastView = (TextView) findViewById(R.id.toastitem);

            dynamicHelper = new DynamicHelper(this);

            // Both focus flags are set before the focus requests so that the input can actually
            // take focus when the page opens in comment mode.
            if (showComment) {
                commitInput.setFocusable(true);
                commitInput.setFocusableInTouchMode(true);
                commitInput.requestFocus();
                commitInput.requestFocusFromTouch();
            }
            // The adapter must exist before initHeaderView, which adds the header row to it, and
            // before the handlers that read commentAdapter.
            commentAdapter = new CommentAdapter(this, userDynamic, commentInput, publishButton, commitInput);
            commentList.setAdapter(commentAdapter);
            commitInput.addTextChangedListener(new CommentTextWatcher(this));

            View editView = this.findViewById(R.id.dynamic_detail);
            // The reward picker pops up over the whole detail view.
            popupLayout = new PopLayoutHelper(editView);


            View secondPopupAnchor = this.findViewById(R.id.dynamic_detail);
            secondPopupLayout = new PopLayoutHelper(secondPopupAnchor);

            // Builds giftCounts from the session now, so that a reward can be picked before any
            // 10006016 answer refreshes it.
            initGiftTexts();

            titleView.setText(getResources().getString(R.string.kk_dynamic_detail));
            leftButton.setOnClickListener(new BackClickListener(this));

            rightButton.setOnClickListener(new RightClickListener(this));

            emoView.setSelectListener(emoListener);

            publishButton.setOnClickListener(new PublishClickListener(this));

            expressionButton.setOnClickListener(new ExpressionClickListener(this));

            commentInput.setOnTouchListener(new TitleTouchListener(this));

            commitInput.setOnTouchListener(new CommitTouchListener(this));

            commentList.setOnTouchListener(new ListTouchListener(this));

            // Must run after dynamicHelper and commentAdapter exist, because it passes the first
            // to EmoTextHelper and adds the header to the second.
            initHeaderView();

            // The first loads of comments and rewarders. A further request from
            // RankService.getRewardList is queued only when one is returned.
            loadCommentDetail();
            CommentList rewardsRequest = RankService.getInstance().getRewardList();
            if (rewardsRequest != null) {
                commentRequest.addTask(rewardsRequest);
            }
        }

    }

    /**
     * Queues the two loads that refresh the page. The first is the comment list for the dynamic's
     * news id, sent with the session's user id, token and client version; the second is the
     * rewarders from start 0. onMessage handles their answers under 10006007 and 10006012. A null
     * request from RankService is skipped. Besides onCreate, DetailHandler calls this after a
     * reward and after a sent comment whose answer did not carry the comment.
     */
    final void loadCommentDetail() {
        // get the comment list
        CommentList commentListRequest = RankService.getInstance()
                .requestCommentList(UserSession.getInstance()
                        .getUserId(), userDynamic.getNewsId(), UserSession.getInstance()
                        .getToken(), String.valueOf(AppUtils.getClientVersion(this)));
        if (commentListRequest != null) {
            commentRequest.addTask(commentListRequest);
        }

        // get the reward user
        CommentList rewardListRequest = RankService.getInstance()
                .requestRewardList(userDynamic.getNewsId(), 0);
        if (rewardListRequest != null) {
            commentRequest.addTask(rewardListRequest);
        }
    }

    /**
     * Rebuilds giftCounts and giftTexts from the session. Example: counts {"1", "10"} with
     * descriptions {"a", "b"} give the labels "❤x1  a" and "❤x10  b". onMessage calls this again
     * after storing new amounts for 10006016.
     */
    private void initGiftTexts() {
        giftCounts = UserSession.getInstance()
                .getRewardCounts();
        String[] giftNames = UserSession.getInstance()
                .getRewardDescriptions();

        defaultTexts = new String[]{""};
        // giftNames is indexed in step with giftCounts, so it must hold at least as many entries.
        giftTexts = new String[1][giftCounts.length];
        for (int i = 0; i < giftCounts.length; i++) {
            giftTexts[0][i] = "❤" + "x" + giftCounts[i] + "  " + giftNames[i];
        }
    }

    static boolean showingComment = false;

    /**
     * These listener fields are created during construction, in declaration order, and capture
     * this page; they only read its fields when they are called, which is after onCreate.
     */
    private View.OnClickListener avatarClickListener = new AvatarClickListener(this);

    // handles the comment and reward results on the UI thread
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new DetailHandler(this);

    private View.OnClickListener commentClickListener = new CommentClickListener(this);

    private View.OnClickListener rewardClickListener = new RewardClickListener(this);

    private RoomEmoView.EmoSelectListener emoListener = new EmoSelectListener(this);

    /**
     * Builds the header row for the dynamic and adds it to the adapter as position 0. Both loaders
     * share one ImageConfig cache. imageLoader sizes the dynamic's picture to the screen width
     * less 20 dp at a 4:3 ratio, and headLoader loads avatars and rewarder images. The news type
     * and media type choose which media views show and which click handler and MediaController
     * they get. The author, text, levels, duration, date and reward count follow, and the photo
     * frame is sized last.
     */
    private void initHeaderView() {
        imageCache = new ImageConfig("picture");
        imageCache.cacheSize = ImageCacheFactory.getCacheSize(this);
        // Example: a 1080-pixel-wide screen at density 3 gives 1080 - 60 = 1020 pixels wide and
        // 1020 * 3 / 4 = 765 high.
        imageLoader = new ImageFetcher(this, (int) (AppState.screenWidth - 20 * AppState.density),
                (int) (AppState.screenWidth - 20 * AppState.density) * 3 / 4);
        imageLoader.setLoadingImage(R.drawable.kk_live_room_bg_3);
        imageLoader.setImageCache(ImageLoadListeners.create(this, imageCache));

        headLoader = new ImageFetcher(this, 0, 0);
        headLoader.setLoadingImage(R.drawable.kk_default_head_bg);
        headLoader.setImageCache(ImageLoadListeners.create(this, imageCache));

        CommentInfo dynamicMessage = new CommentInfo();
        dynamicMessage.setNickname(userDynamic.getNickname());
        // The helper gets a CommentInfo that carries only the author's nickname.
        emoTextHelper = new EmoTextHelper(this, dynamicHelper, 30, dynamicMessage);

        // initialize header view
        headerView = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.kk_dynamic_comment_top_item, null);
        headerHolder = new CommentViewHolder(this);
        headerHolder.userInfo = (RelativeLayout) headerView.findViewById(R.id.userinfo);
        headerHolder.userPhoto = (ImageView) headerView.findViewById(R.id.userphoto);
        headerHolder.userName = (TextView) headerView.findViewById(R.id.username);
        headerHolder.qlGrade = (ImageView) headerView.findViewById(R.id.qlgrade);
        headerHolder.dwGrade = (ImageView) headerView.findViewById(R.id.dwgrade);
        headerHolder.rewards = headerView.findViewById(R.id.rewards);
        headerHolder.content = (TextView) headerView.findViewById(R.id.content);
        headerHolder.date = (TextView) headerView.findViewById(R.id.date);
        headerHolder.mediaLength = (TextView) headerView.findViewById(R.id.medialength);
        headerHolder.rewardsNum = (TextView) headerView.findViewById(R.id.rewardsnum);
        headerHolder.photoLayout = (FrameLayout) headerView.findViewById(R.id.messagephotolayout);
        headerHolder.mediaControl = headerView.findViewById(R.id.messagemediacontrol);
        headerHolder.messagePhoto = (ImageView) headerView.findViewById(R.id.messagephoto);
        headerHolder.mediaLoading = (ImageView) headerView.findViewById(R.id.media_loading);
        headerHolder.progressBar = (ProgressBar) headerView.findViewById(R.id.color_progressBar);
        headerHolder.mediaPlay = (ImageView) headerView.findViewById(R.id.mediaplay);
        headerHolder.audioPlay = (ImageView) headerView.findViewById(R.id.audioplay);
        headerHolder.videoPlay = (VideoPlayView) headerView.findViewById(R.id.videoplay);
        videoPlayer = headerHolder.videoPlay;
        headerHolder.messageMedia = (RelativeLayout) headerView.findViewById(R.id.messagemedia);

        // rewards users
        headerHolder.rewardsGuests = (RelativeLayout) headerView.findViewById(R.id.rewardsguests);
        headerHolder.rewardsMore = (RelativeLayout) headerView.findViewById(R.id.rewardsmore);
        headerHolder.wholeItem = (RelativeLayout) headerView.findViewById(R.id.wholeitem);

        int rewardImgId[] = {R.id.rewardsguest1, R.id.rewardsguest2, R.id.rewardsguest3, R.id.rewardsguest4};
        int rewardNoImgId[] = {R.id.rewardsguestimg1, R.id.rewardsguestimg2, R.id.rewardsguestimg3,
                R.id.rewardsguestimg4};
        int rewardNumId[] = {R.id.rewardsnum1, R.id.rewardsnum2, R.id.rewardsnum3, R.id.rewardsnum4};
        // Placeholder views fill the arrays so that no slot is null; the loop below then replaces
        // them with the layout's four views, found by id.
        headerHolder.guestLayouts = new RelativeLayout[]{new RelativeLayout(this), new RelativeLayout(this),
                new RelativeLayout(this), new RelativeLayout(this)};
        headerHolder.guestImages = new ImageView[]{new ImageView(this), new ImageView(this), new ImageView(this),
                new ImageView(this)};
        headerHolder.guestNums = new TextView[]{new TextView(this), new TextView(this), new TextView(this), new TextView(this)};
        for (int i = 0; i < rewardImgId.length; i++) {
            headerHolder.guestLayouts[i] = (RelativeLayout) headerView.findViewById(rewardImgId[i]);
            headerHolder.guestImages[i] = (ImageView) headerView.findViewById(rewardNoImgId[i]);
            headerHolder.guestNums[i] = (TextView) headerView.findViewById(rewardNumId[i]);
        }

        headerHolder.messagePhoto.setOnClickListener(avatarClickListener);
        headerHolder.userInfo.setOnClickListener(new HeaderClickListener(this));
        // News types 0 and 8 show media chosen by the media type, and news type 1 shows only the
        // picture. Any other news type leaves the media views as the layout defines them.
        switch (userDynamic.getNewsType()) {
            case 0:
            case 8:
                headerHolder.photoLayout.setVisibility(View.VISIBLE);
                switch (userDynamic.getMediaType()) {
                    case 1:
                        headerHolder.messagePhoto.setVisibility(View.VISIBLE);
                        imageLoader.setLoadingImage(R.drawable.kk_dynamic_deafult_bg);
                        imageLoader.loadImage(userDynamic.getImageUrl720(), headerHolder.messagePhoto);
                        break;
                    // Audio shows the picture with the progress bar hidden and wires the media
                    // control to MediaControlListener.
                    case mediaTypeAudio:
                        headerHolder.messagePhoto.setVisibility(View.VISIBLE);
                        headerHolder.progressBar.setVisibility(View.INVISIBLE);
                        imageLoader.setLoadingImage(R.drawable.kk_dynamic_deafult_bg);
                        imageLoader.loadImage(userDynamic.getImageUrl720(), headerHolder.messagePhoto);
                        headerHolder.mediaControl = headerView.findViewById(R.id.messagemediacontrol);
                        headerHolder.mediaControl.setVisibility(View.VISIBLE);
                        headerHolder.messageMedia = (RelativeLayout) headerView.findViewById(R.id.messagemedia);
                        headerHolder.audioPlay = (ImageView) headerView.findViewById(R.id.audioplay);
                        headerHolder.audioPlay.setVisibility(View.VISIBLE);
                        // The audio icon's drawable must be an AnimationDrawable or this cast
                        // fails. It is stopped and set to loop before it is handed to
                        // MediaController, and onPause later stops it and resets it to frame 0.
                        audioAnimation = (AnimationDrawable) headerHolder.audioPlay.getDrawable();
                        audioAnimation.stop();
                        audioAnimation.setOneShot(false);
                        headerHolder.mediaControl.setOnClickListener(new MediaControlListener(this));
                        mediaController = new MediaController(userDynamic.getMediaUrl(), headerHolder.progressBar,
                                audioAnimation, headerHolder.mediaLoading, headerHolder.messageMedia, 1);
                        break;
                    // Video plays in its own view; it gets the display first, then the URL.
                    case mediaTypeVideo:
                        headerHolder.videoPlay.setVisibility(View.VISIBLE);
                        headerHolder.videoPlay.init(getWindowManager().getDefaultDisplay());
                        headerHolder.videoPlay.setVideoUrl(userDynamic.getMediaUrl());
                        break;
                    // Without a 720 URL the default chart picture is set directly instead of being
                    // loaded.
                    case mediaTypeFour:
                    case 5:
                        headerHolder.messagePhoto.setVisibility(View.VISIBLE);
                        if (userDynamic.getImageUrl720() != null) {
                            imageLoader.setLoadingImage(R.drawable.kk_dynamic_default_chart_bg_5);
                            imageLoader.loadImage(userDynamic.getImageUrl720(), headerHolder.messagePhoto);
                        } else {
                            headerHolder.messagePhoto.setImageResource(R.drawable.kk_dynamic_default_chart_bg_5);
                        }
                        headerHolder.progressBar = (ProgressBar) headerView.findViewById(R.id.color_progressBar);
                        headerHolder.progressBar.setVisibility(View.VISIBLE);
                        headerHolder.mediaControl = (FrameLayout) headerView.findViewById(R.id.messagemediacontrol);
                        headerHolder.mediaControl.setVisibility(View.VISIBLE);
                        headerHolder.messageMedia = (RelativeLayout) headerView.findViewById(R.id.messagemedia);
                        // playIcon is kept so that PlayClickListener, CommentItemListener and
                        // onPause can switch between the play and stop marks.
                        playIcon = headerHolder.mediaPlay;
                        headerHolder.mediaPlay.setVisibility(View.VISIBLE);
                        headerHolder.mediaControl.setOnClickListener(new PlayClickListener(this));
                        mediaController = new MediaController(userDynamic.getMediaUrl(), headerHolder.progressBar, null,
                                headerHolder.mediaLoading, headerHolder.messageMedia, 2);
                        mediaController.setPlayListener(new CommentItemListener(this));
                        break;
                }
                break;
            case 1:
                headerHolder.photoLayout.setVisibility(View.VISIBLE);
                headerHolder.messagePhoto.setVisibility(View.VISIBLE);
                imageLoader.setLoadingImage(R.drawable.kk_dynamic_deafult_bg);
                imageLoader.loadImage(userDynamic.getImageUrl720(), headerHolder.messagePhoto);
                break;
        }
        // An empty avatar URL falls back to a default picture: gender 1 gets the men's image, and
        // any other value gets the women's.
        if (TextUtils.isEmpty(userDynamic.getAvatarUrl())) {
            headerHolder.userPhoto.setImageResource(userDynamic.getGender() == 1 ? R.drawable.kk_default_avatar_big_men
                    : R.drawable.kk_default_avatar_big_women);
        } else {
            headLoader.loadImage(userDynamic.getAvatarUrl(), headerHolder.userPhoto);
        }

        if (null != userDynamic.getNickname()) {
            headerHolder.userName.setText(userDynamic.getNickname());
        }
        // A true result from setEmoText puts the level-update picture into messagePhoto, whatever
        // the media switch showed there.
        if (null != userDynamic.getContent()) {
            levelUpdated = emoTextHelper.setEmoText(headerHolder.content, userDynamic.getContent());
            if (levelUpdated) {
                headerHolder.messagePhoto.setVisibility(View.VISIBLE);
                headerHolder.messagePhoto.setImageResource(R.drawable.kk_dynamic_level_update_bg2);
            }
        }
        // The text is applied a second time. When shouldHideMedia accepts it, the photo frame is
        // hidden, which overrides the VISIBLE set by the news-type switch.
        if (userDynamic.getContent() != null) {
            headerHolder.content.setText(userDynamic.getContent());
            emoTextHelper.setEmoText(headerHolder.content, userDynamic.getContent());
            if (EmoTextHelper.shouldHideMedia(userDynamic.getContent())) {
                headerHolder.photoLayout.setVisibility(View.GONE);
            }
        }
        headerHolder.qlGrade.setBackgroundResource(AppUtils.getQlGradeResId(userDynamic.getRichLevel()));
        headerHolder.dwGrade.setBackgroundResource(AppUtils.getDwGradeResId(userDynamic.getActorLevel()));

        headerHolder.mediaLength.setText(AppUtils.formatNumber(userDynamic.getMediaDuration()));
        headerHolder.date.setText(AppUtils.formatTime(this, userDynamic.getPublishedTime()));
        headerHolder.rewardsNum.setText(AppUtils.formatLargeNumber(userDynamic.getRewardCount()));

        // The reward view carries the dynamic as its tag, and its click goes to
        // RewardClickListener.
        headerHolder.rewards.setTag(userDynamic);
        headerHolder.rewards.setOnClickListener(rewardClickListener);

        headerHolder.mediaLoading.setVisibility(View.GONE);
        headerView.setOnClickListener(commentClickListener);
        // From here on the adapter counts the header as position 0 and shifts every comment by
        // one.
        commentAdapter.addHeaderView(headerView);


        // 图片显示宽高比率为 4:3
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerHolder.photoLayout.getLayoutParams();
        // The cast needs photoLayout's parent to be a RelativeLayout. Width and height repeat
        // imageLoader's size, e.g. 1020 by 765 pixels on a 1080-pixel-wide screen at density 3.
        params.width = (int) (AppState.screenWidth - 20 * AppState.density);
        params.height = (int) (AppState.screenWidth - 20 * AppState.density) * 3 / 4;
        headerHolder.photoLayout.setLayoutParams(params);
    }

    /**
     * Shows the delete menu for the own dynamic, the report menu otherwise.
     */
    static void showOperationMenu(MessageDetailedImage image) {
        // The keyboard is hidden first so it does not cover the menu.
        AppUtils.hideSoftInput(image, image.commitInput);
        // Owner means the dynamic's user id equals the session's. The owner gets Delete, and
        // anyone else gets Report.
        boolean isOwner = image.userDynamic.getUserId() == UserSession.getInstance().getUserId();
        OptionDialog menu = new OptionDialog(image);
        if (isOwner) {
            menu.addItem(R.string.kk_photo_operation_delete, R.color.kk_pink, new DeleteClickListener(image, menu));
        } else {
            menu.addItem(R.string.kk_namecard_toolbar_report, R.color.kk_pink, new ReportClickListener(image, menu));
        }
        menu.show();
    }

    /**
     * Opens the login page, looked up by class name at run time, and closes this page. If the
     * class cannot be loaded the stack trace is printed and the page stays open.
     */
    static void startLogin(MessageDetailedImage image) {
        Intent loginIntent;
        try {
            loginIntent = new Intent(image, Class.forName("com.galmeto.meshow.account.UserLogin"));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        image.startActivity(loginIntent);
        image.finish();
    }

    /**
     * Opens the recharge directly or asks the user whether to recharge.
     */
    static void showNotEnoughMoney(MessageDetailedImage image) {
        // Pay type 0 opens a RechargeDialog, except while the page is finishing, since a dialog
        // cannot show over a finishing page. Any other pay type asks first, and "give money" leads
        // to the payment methods.
        if (UserSession.getInstance().getPayType() == 0) {
            if (!image.isFinishing()) {
                new RechargeDialog(image, UserSession.getInstance().getUserId()).show();
            }
        } else {
            AlertDialogBuilder builder = new AlertDialogBuilder(image);
            builder.setTitle(image.getString(R.string.app_name)).setMessage(image.getString(R.string.kk_not_enough_money))
                    .setPositiveButton(R.string.kk_give_money, new GiveMoneyClickListener(image))
                    .setNegativeButton(R.string.kk_cancel, null);
            builder.setCancelable(false);
            builder.setOnCancelListener(new MoneyDialogCancelListener(image));
            builder.create().show();
        }
    }

    /**
     * Puts a new reward picker into popupLayout and shows it, unless a CommentPopup is already
     * showing there; a finishing page shows nothing. The picker's choice goes to PopupCallback and
     * its close to PopupListener.
     */
    public final void showPopup() {
        if (isFinishing()) {
            return;
        }
        if (popupLayout == null || !popupLayout.isShowing() || !(popupLayout.getPopView() instanceof CommentPopup)) {
            CommentPopup commentPopup = new CommentPopup(this);
            commentPopup.setCallback(new PopupCallback(this));
            commentPopup.setListener(new PopupListener(this));
            popupLayout.setPopView(commentPopup);
            popupLayout.show();
        }
    }

    /**
     * Receives every MessageCenter event and acts on seven message types by getMsgType(); other
     * types are ignored. Report and delete answers are handled here with toasts. List and count
     * results are copied into a Message for uiHandler, so that the adapter and header are changed
     * in DetailHandler.
     */
    @Override
    public final void onMessage(MessageEvent event) {
        int resultCode;
        Message msg;
        switch (event.getMsgType()) {
            case 10003016:
                resultCode = event.getResultCode();

                if (resultCode == 0) {
                    AppUtils.showToast(this, R.string.kk_news_report_success);
                } else {
                    AppUtils.showToast(this, R.string.kk_news_report_fail);
                }
                break;

            case 10006003:
                resultCode = event.getResultCode();
                if (resultCode == 0) {
                    AppUtils.showToast(this, R.string.kk_news_delete_success);
                    // Playback is torn down before finishing. The result carries
                    // deleteDetailed=true and the item's position so the caller can drop it.
                    if (handleDetailed != null) {
                        handleDetailed.stop();
                        handleDetailed.release();
                        handleDetailed = null;
                    }
                    // The result is set before finish() so that the calling activity receives it.
                    dataChanged = true;
                    Intent intent = new Intent();
                    deleted = true;
                    intent.putExtra("deleteDetailed", deleted);
                    intent.putExtra("positionDetailed", position);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    AppUtils.showToast(this, R.string.kk_news_deltet_fail);
                }
                break;

            // Answer to a sent comment. The "sending" toast shown by PublishClickListener is
            // hidden whatever the outcome.
            case 10006005:
                toastView.setVisibility(View.GONE);
                if (event.getResultCode() == 0) {
                    dataChanged = true;
                    AppUtils.showToast(this, R.string.kk_dynamic_comment_sucess);
                    // Clears the typed comment and restores the send button's label, so that the
                    // next comment starts from an empty input.
                    commitInput.setVisibility(View.VISIBLE);
                    commentInput.setVisibility(View.GONE);
                    commitInput.setText("");
                    commitInput.setHint("");
                    publishButton.setText(R.string.kk_dynamic_comment_bt);

                    AppUtils.hideSoftInput(MessageDetailedImage.this, commentInput);
                    // The event's data goes along as obj. DetailHandler inserts it when it is a
                    // CommentItem and reloads the whole list otherwise.
                    msg = uiHandler.obtainMessage();
                    msg.what = 0x02;
                    msg.obj = event.getData();
                    uiHandler.sendMessage(msg);

                } else {
                    AppUtils.showToast(MessageDetailedImage.this, R.string.kk_dynamic_comment_filed);
                    commentInput.setHint("");
                }
                break;

            case 10006007:
                if (event.getResultCode() == 0 && event.getData() != null) {
                    msg = uiHandler.obtainMessage();
                    msg.what = 0x03; //list

                    msg.obj = event.getData();

                    // DetailHandler takes arg1 as the comment total and keeps the larger of it and
                    // the local count.
                    msg.arg1 = event.getArg();
                    // The answer carries no reward count (its strings echo the news id and the
                    // start), so arg2 stays 0 and the count is the dynamic's own (10006012).
                    msg.arg2 = 0;

                    uiHandler.sendMessage(msg);
                } else if (event.getResultCode() == 103) {
                    AppUtils.showToast(MessageDetailedImage.this, R.string.kk_dynamic_parse_filed);
                } else {
                    AppUtils.showToast(MessageDetailedImage.this, R.string.kk_dynamic_parse_filed);
                }
                break;


            case 10006012:
                if (event.getResultCode() == 0 && event.getData() != null) {
                    msg = uiHandler.obtainMessage();
                    DynamicItem dynamicMessage = (DynamicItem) event.getData();
                    // The list and totals are stored before message 4 is sent, because
                    // refreshRewards reads them from the fields when the handler runs.
                    rewardList = dynamicMessage.getRewardList();
                    commentAdapter.setRewardList(rewardList);
                    rewardsTotal = dynamicMessage.getTotalRewarders();
                    rewardCount = dynamicMessage.getRewardCount();
                    msg.what = 0x04;
                    uiHandler.sendMessage(msg);
                } else {
                    AppUtils.showToast(MessageDetailedImage.this, R.string.kk_dynamic_rewardstop4_failed);
                }
                break;

            case 10006013:
                if (event.getResultCode() == 0) {
                    msg = uiHandler.obtainMessage();
                    msg.what = 0x05;

                    msg.obj = event.getData();

                    // DetailHandler reads arg1 as the new reward count and keeps the old count
                    // when arg1 is 0 or less.
                    msg.arg1 = event.getArg();
                    String reward = event.getStringArg();

                    // The string arg must be empty, null or a decimal integer; null or empty give 0.
                    msg.arg2 = (reward != null && !reward.equalsIgnoreCase("") ? Integer.parseInt(reward) : 0);

                    uiHandler.sendMessage(msg);
                } else if (event.getResultCode() == 103) {
                    AppUtils.showToast(this, R.string.kk_dynamic_reward_failed);
                } else {
                    AppUtils.showToast(this, R.string.kk_dynamic_reward_failed);
                }


                break;

            case 10006016:
                // the reward amounts that the reward popup's choice gives
                if (event.getResultCode() == 0 && event.getData() != null) {
                    // The amounts go into the session first, because initGiftTexts reads
                    // giftCounts back from it.
                    UserSession.getInstance().setRewardList((List) event.getData());
                    initGiftTexts();
                }
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering comes before uiHandler is nulled below, so that onMessage cannot post to a
        // handler that is gone.
        if (callbackKey != null) {
            MessageCenter.getInstance()
                    .removeListener(callbackKey);
        }
        callbackKey = null;
        // Taken from the field set in initHeaderView, since the header may be detached from the
        // list. A message that finished early never assigned it, so it stays null then.
        VideoPlayView videoPlayer = this.videoPlayer;
        // Only a visible player was set up in initHeaderView, so only that one is released.
        if (null != videoPlayer && videoPlayer.getVisibility() == View.VISIBLE) {
            videoPlayer.release();
        }
        if (handleDetailed != null) {
            handleDetailed.stop();
            handleDetailed.release();
            handleDetailed = null;
        }
        // Releasing and nulling the adapter also makes DetailHandler ignore any message that
        // arrives afterwards.
        if (commentAdapter != null) {
            commentAdapter.release();
            commentAdapter = null;
        }
        if (mediaController != null) {
            mediaController.stop();
        }

        // Cancels the requests still pending, so that their answers are not acted on for this
        // page.
        if (null != commentRequest) {
            commentRequest.cancelAll();
        }
        // Removing the pending messages with a null token clears everything queued for this
        // handler.
        if (null != uiHandler) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        // Clears the picture cache that both loaders share through imageCache.
        if (imageLoader != null) {
            imageLoader.getImageCache()
                    .clearCache();
            imageLoader = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first press of back sets the result with the position and both counts. Repeat events
        // from a held key are skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            intent.putExtra("positionDetailed", position);
            intent.putExtra("rewards", this.rewardCount);
            intent.putExtra("comment", this.commentCount);
            setResult(RESULT_OK, intent);
        }
        // On current Android, super.onKeyDown only starts tracking the back key and finishes on
        // key up, which is why BackClickListener calls finish() itself.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The adapter is non-null only after a full onCreate, so a page that finished for lack of
        // a dynamic skips all of this.
        if (commentAdapter != null) {
            if (videoPlayer != null && videoPlayer.getVisibility() == View.VISIBLE) {
                videoPlayer.pause();
            }
            if (mediaController != null) {
                // Media type 4 is paused and its mark reset to play. Audio is stopped outright,
                // and its animation returns to frame 0.
                if (userDynamic.getMediaType() == mediaTypeFour) {
                    if (mediaController.isPlaying()) {
                        mediaController.pause();
                        playIcon.setImageResource(R.drawable.kk_dynamic_details_shuoshuo_play);
                    }
                } else if (userDynamic.getMediaType() == mediaTypeAudio) {
                    audioAnimation.stop();
                    audioAnimation.selectDrawable(0);
                    mediaController.stop();
                }

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the video that onPause paused; the same adapter check skips a page that was
        // never set up.
        if (null != commentAdapter && null != videoPlayer && videoPlayer.getVisibility() == View.VISIBLE) {
            videoPlayer.resume();
        }
        Statistics.onEvent(StatKeys.PAGE_DYNAMIC, StatKeys.ACTION_DYNAMIC_DETAIL);
    }

    /** Set while a playback helper of the page runs; the page never starts one of its own. */
    interface DetailHelper {
        void stop();

        void release();
    }

    /** The views of the dynamic shown above the comments. */
    static final class CommentViewHolder {
        RelativeLayout userInfo;
        ImageView userPhoto;
        TextView userName;
        ImageView qlGrade;
        ImageView dwGrade;
        View rewards;
        TextView content;
        TextView date;
        TextView mediaLength;
        TextView rewardsNum;
        FrameLayout photoLayout;
        View mediaControl;
        ImageView messagePhoto;
        ImageView mediaLoading;
        ProgressBar progressBar;
        ImageView mediaPlay;
        ImageView audioPlay;
        VideoPlayView videoPlay;
        RelativeLayout messageMedia;
        RelativeLayout rewardsGuests;
        RelativeLayout rewardsMore;
        RelativeLayout wholeItem;
        RelativeLayout[] guestLayouts;
        ImageView[] guestImages;
        TextView[] guestNums;

        /**
         * The page argument is not kept; initHeaderView assigns every view.
         */
        CommentViewHolder(MessageDetailedImage image) {
        }
    }

    /**
     * The dynamic (its header view first) and then its comments, newest first: commenter, time
     * and text. A tap on a comment starts a reply to its writer.
     */
    static final class CommentAdapter extends BaseAdapter {
        /**
         * Position 0 is the header when one is set, and comments follow it. A comment's index is
         * its position minus headerCount().
         */
        private final MessageDetailedImage image;
        private final ArrayList<CommentItem> comments = new ArrayList<CommentItem>();
        private View header;
        private List rewardList;

        /**
         * Only the page is kept; the views used for replies are reached through it.
         */
        CommentAdapter(MessageDetailedImage image, DynamicItem dynamic, EditText commentInput, Button publishButton,
                EditText commitInput) {
            this.image = image;
        }

        final void addHeaderView(View header) {
            this.header = header;
            notifyDataSetChanged();
        }

        final void setRewardList(List rewardList) {
            this.rewardList = rewardList;
        }

        /**
         * Copies the given list into the adapter's own list; null just empties it.
         */
        final void setComments(List list) {
            comments.clear();
            if (list != null) {
                comments.addAll(list);
            }
            notifyDataSetChanged();
        }

        /**
         * A new comment goes to the front of the list, which puts it right under the header.
         */
        final void addComment(CommentItem comment) {
            comments.add(0, comment);
            notifyDataSetChanged();
        }

        /**
         * Called from onDestroy; after this getCount() returns 0.
         */
        final void release() {
            comments.clear();
            header = null;
        }

        /**
         * 1 when a header is set, 0 otherwise.
         */
        private int headerCount() {
            return header == null ? 0 : 1;
        }

        @Override
        public int getCount() {
            return headerCount() + comments.size();
        }

        @Override
        public Object getItem(int position) {
            // The header position has no item, so null is returned for it.
            return position < headerCount() ? null : comments.get(position - headerCount());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep the ListView from passing the header view to getView as a
            // convertView for a comment row, or a comment row for the header.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position < headerCount() ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The same header view is returned each time, and convertView is ignored for it.
            if (position < headerCount()) {
                return header;
            }
            if (convertView == null) {
                convertView = LayoutInflater.from(image).inflate(R.layout.meshowrest_comment_item, parent, false);
            }
            // Example: with a header set, position 3 shows comments.get(2).
            final CommentItem comment = comments.get(position - headerCount());
            ((TextView) convertView.findViewById(R.id.comment_name)).setText(comment.getNickname());
            ((TextView) convertView.findViewById(R.id.comment_time)).setText(AppUtils.formatTime(image,
                    comment.getCommentTime()));
            ((TextView) convertView.findViewById(R.id.comment_content)).setText(comment.getContent());
            ImageView avatar = (ImageView) convertView.findViewById(R.id.comment_avatar);
            // The avatar loads only when the URL is non-empty and headLoader exists, which it does
            // after initHeaderView.
            if (!TextUtils.isEmpty(comment.getPortraitUrl()) && image.headLoader != null) {
                image.headLoader.loadImage(comment.getPortraitUrl(), avatar);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: a tap on a comment by "Ann" puts "@Ann " in the input, with the
                    // cursor at the end.
                    image.commitInput.setText("@" + comment.getNickname() + " ");
                    image.commitInput.setSelection(image.commitInput.length());
                    image.commitInput.requestFocus();
                }
            });
            return convertView;
        }
    }

    /**
     * 2: a comment was sent (obj: it, when the answer carries it); 3: the comments (obj) with their
     * number (arg1) and a reward count (arg2, 0: none); 4: the first rewarders arrived; 5: a reward
     * was given (arg1: the new count).
     */
    static final class DetailHandler extends Handler {
        private final MessageDetailedImage image;

        DetailHandler(MessageDetailedImage image) {
            this.image = image;
        }

        @Override
        public void handleMessage(Message msg) {
            // A null adapter means onDestroy has run, so nothing is changed.
            if (image.commentAdapter == null) {
                return;
            }
            switch (msg.what) {
            case 0x02:
                // Counts the sent comment locally right away, whether or not the answer carried
                // it.
                image.commentCount++;
                if (msg.obj instanceof CommentItem) {
                    image.commentAdapter.addComment((CommentItem) msg.obj);
                } else {
                    image.loadCommentDetail();
                }
                break;
            case 0x03:
                image.commentAdapter.setComments((List) msg.obj);
                // Example: after a local send the count is 5 while the list answer says 4; the
                // count stays 5.
                image.commentCount = Math.max(image.commentCount, msg.arg1);
                // arg2 from the comment list answer is 0, so this branch runs only for a sender
                // that puts a positive count there.
                if (msg.arg2 > 0) {
                    image.rewardCount = msg.arg2;
                    image.headerHolder.rewardsNum.setText(AppUtils.formatLargeNumber(image.rewardCount));
                }
                break;
            case 0x04:
                // refreshRewards reads the list and totals that onMessage stored just before
                // sending this message.
                image.refreshRewards();
                image.headerHolder.rewardsNum.setText(AppUtils.formatLargeNumber(image.rewardCount));
                break;
            case 0x05:
                image.dataChanged = true;
                if (msg.arg1 > 0) {
                    image.rewardCount = msg.arg1;
                }
                image.headerHolder.rewardsNum.setText(AppUtils.formatLargeNumber(image.rewardCount));
                // Reloads comments and rewarders so that the new reward shows in the rewarder row.
                image.loadCommentDetail();
                break;
            default:
                break;
            }
        }
    }

    /** Back does what the back key does: the caller learns the new counts. */
    static final class BackClickListener implements View.OnClickListener {
        private final MessageDetailedImage image;

        BackClickListener(MessageDetailedImage image) {
            this.image = image;
        }

        @Override
        public void onClick(View v) {
            // The synthetic event has a repeat count of 0, so onKeyDown sets the same result that
            // the back key does.
            image.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            image.finish();
        }
    }

    /**
     * The title bar's right button opens the owner's or the reporter's menu.
     */
    static final class RightClickListener implements View.OnClickListener {
        private final MessageDetailedImage image;

        RightClickListener(MessageDetailedImage image) {
            this.image = image;
        }

        @Override
        public void onClick(View v) {
            showOperationMenu(image);
        }
    }

    /** Sends the comment typed; a visitor is sent to log in first. */
    static final class PublishClickListener implements View.OnClickListener {
        private final MessageDetailedImage image;

        PublishClickListener(MessageDetailedImage image) {
            this.image = image;
        }

        @Override
        public void onClick(View v) {
            // A visitor is sent to the login page, which also closes this page.
            if (UserSession.getInstance().isVisitor()) {
                startLogin(image);
                return;
            }
            // Whitespace-only text is not sent.
            String text = image.commitInput.getText().toString().trim();
            if (text.length() == 0) {
                return;
            }
            CommentList request = RankService.getInstance().addComment(image.userDynamic.getNewsId(),
                    image.userDynamic.getUserId(), text);
            // The "sending" toast shows only when a request was queued; onMessage hides it with
            // the 10006005 answer.
            if (request != null) {
                image.commentRequest.addTask(request);
                image.toastView.setText(R.string.kk_dynamic_comment_sending);
                image.toastView.setVisibility(View.VISIBLE);
            }
        }
    }

    /** Shows or hides the emoticons under the input. */
    static final class ExpressionClickListener implements View.OnClickListener {
        private final MessageDetailedImage image;

        ExpressionClickListener(MessageDetailedImage image) {
            this.image = image;
        }

        @Override
        public void onClick(View v) {
            // Showing the emoticons hides the keyboard first, so the two do not cover the screen
            // together.
            if (image.emoView.getVisibility() == View.VISIBLE) {
                image.emoView.setVisibility(View.GONE);
            } else {
                AppUtils.hideSoftInput(image, image.commitInput);
                image.emoView.setVisibility(View.VISIBLE);
            }
        }
    }

    /** An emoticon picked goes into the comment at the cursor. */
    static final class EmoSelectListener implements RoomEmoView.EmoSelectListener {
        private final MessageDetailedImage image;

        EmoSelectListener(MessageDetailedImage image) {
            this.image = image;
        }

        @Override
        public void onSelected(String name) {
            // getSelectionStart() is -1 when there is no selection, so the insert then goes at 0.
            // Example: the text "hi" with the cursor at 2 and the name "smile" becomes
            // "hi[smile]".
            int at = Math.max(0, image.commitInput.getSelectionStart());
            image.commitInput.getText().insert(at, "[" + name + "]");
        }
    }

    /** Typing in an input puts the emoticons away. */
    static final class TitleTouchListener implements View.OnTouchListener {
        private final MessageDetailedImage image;

        TitleTouchListener(MessageDetailedImage image) {
            this.image = image;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            image.emoView.setVisibility(View.GONE);
            // Returning false lets the EditText still handle the touch, so it keeps focus and
            // cursor behaviour.
            return false;
        }
    }

    /**
     * The same behaviour for the input the comment is typed into.
     */
    static final class CommitTouchListener implements View.OnTouchListener {
        private final MessageDetailedImage image;

        CommitTouchListener(MessageDetailedImage image) {
            this.image = image;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            image.emoView.setVisibility(View.GONE);
            return false;
        }
    }

    /** Touching the list puts the keyboard and the emoticons away. */
    static final class ListTouchListener implements View.OnTouchListener {
        private final MessageDetailedImage image;

        ListTouchListener(MessageDetailedImage image) {
            this.image = image;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            AppUtils.hideSoftInput(image, image.commitInput);
            image.emoView.setVisibility(View.GONE);
            // Returns false so that the list still scrolls.
            return false;
        }
    }

    /** Send is enabled while the comment has text. */
    static final class CommentTextWatcher implements TextWatcher {
        private final MessageDetailedImage image;

        CommentTextWatcher(MessageDetailedImage image) {
            this.image = image;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimmed, so whitespace alone keeps the send button disabled.
            image.publishButton.setEnabled(s.toString().trim().length() > 0);
        }
    }

    /** A tap on the dynamic starts a comment. */
    static final class CommentClickListener implements View.OnClickListener {
        private final MessageDetailedImage image;

        CommentClickListener(MessageDetailedImage image) {
            this.image = image;
        }

        @Override
        public void onClick(View v) {
            // Focus moves to the input the comment is sent from.
            image.commitInput.requestFocus();
        }
    }

    /** The author's name or avatar opens the author's card. */
    static final class HeaderClickListener implements View.OnClickListener {
        private final MessageDetailedImage image;

        HeaderClickListener(MessageDetailedImage image) {
            this.image = image;
        }

        @Override
        public void onClick(View v) {
            // Opens the card of the dynamic's author; both flags are false.
            CommonUtil.openNameCard(image, image.userDynamic.getUserId(), false, false);
        }
    }

    /** The dynamic's picture opens full size. */
    static final class AvatarClickListener implements View.OnClickListener {
        private final MessageDetailedImage image;

        AvatarClickListener(MessageDetailedImage image) {
            this.image = image;
        }

        @Override
        public void onClick(View v) {
            Photo photo = new Photo();
            // The 1280 URL is preferred and the 720 URL is the fallback; with neither, nothing
            // opens. The viewer gets a one-photo list and starts at index 0.
            String url = image.userDynamic.getImageUrl1280() != null ? image.userDynamic.getImageUrl1280()
                    : image.userDynamic.getImageUrl720();
            if (url == null) {
                return;
            }
            photo.setPhotoUrl(url);
            photo.setThumbUrl(image.userDynamic.getImageUrl272());
            ArrayList<Photo> photos = new ArrayList<Photo>();
            photos.add(photo);
            Intent intent = new Intent(image, NewPhotoViewer.class);
            intent.putExtra("photos", photos);
            intent.putExtra("viewStart", 0);
            image.startActivity(intent);
        }
    }

    /** The audio (media type 2): plays it, or stops it while it plays. */
    static final class MediaControlListener implements View.OnClickListener {
        private final MessageDetailedImage image;

        MediaControlListener(MessageDetailedImage image) {
            this.image = image;
        }

        @Override
        public void onClick(View v) {
            // This listener is attached only for media type 2, where initHeaderView also created
            // mediaController.
            if (image.mediaController.isPlaying()) {
                image.mediaController.stop();
            } else {
                image.mediaController.play();
            }
        }
    }

    /** The spoken text (media types 4 and 5): plays or pauses it. */
    static final class PlayClickListener implements View.OnClickListener {
        private final MessageDetailedImage image;

        PlayClickListener(MessageDetailedImage image) {
            this.image = image;
        }

        @Override
        public void onClick(View v) {
            // Pausing resets the mark here; on play the mark changes through
            // CommentItemListener.onPlay.
            if (image.mediaController.isPlaying()) {
                image.mediaController.pause();
                image.playIcon.setImageResource(R.drawable.kk_dynamic_details_shuoshuo_play);
            } else {
                image.mediaController.play();
            }
        }
    }

    /** The play mark follows the spoken text's playing. */
    static final class CommentItemListener implements MediaController.PlayListener {
        private final MessageDetailedImage image;

        CommentItemListener(MessageDetailedImage image) {
            this.image = image;
        }

        /**
         * Called by MediaController when playing starts or stops, so that the mark matches the
         * player even when playback ends on its own.
         */
        @Override
        public void onPlay() {
            image.playIcon.setImageResource(R.drawable.kk_dynamic_details_stop);
        }

        @Override
        public void onStop() {
            image.playIcon.setImageResource(R.drawable.kk_dynamic_details_shuoshuo_play);
        }
    }

    /** The reward button: a visitor is sent to log in; anyone else picks how many to give. */
    static final class RewardClickListener implements View.OnClickListener {
        private final MessageDetailedImage image;

        RewardClickListener(MessageDetailedImage image) {
            this.image = image;
        }

        @Override
        public void onClick(View v) {
            // A visitor is sent to the login page, which also closes this page.
            if (UserSession.getInstance().isVisitor()) {
                startLogin(image);
                return;
            }
            image.showPopup();
        }
    }

    /** The rewarders' row opens the whole top 20. */
    static final class RewardsClickListener implements View.OnClickListener {
        private final MessageDetailedImage image;

        RewardsClickListener(MessageDetailedImage image) {
            this.image = image;
        }

        @Override
        public void onClick(View v) {
            // The full list gets the same dynamic this page shows. The row is clickable only once
            // refreshRewards has seen more than four rewarders.
            Intent intent = new Intent(image, RewardTop20Activity.class);
            intent.putExtra("userDynamic", image.userDynamic);
            image.startActivity(intent);
        }
    }

    /** The reward picker's choice: gives that many rewards (rewardType is the picked row). */
    static final class PopupCallback implements View.OnClickListener {
        private final MessageDetailedImage image;

        PopupCallback(MessageDetailedImage image) {
            this.image = image;
        }

        @Override
        public void onClick(View v) {
            // The picker is dismissed first, so it closes even when no request is sent.
            image.popupLayout.dismiss();
            // rewardType must index giftCounts; with the default 0 the first amount is used.
            if (image.giftCounts == null || image.rewardType < 0 || image.rewardType >= image.giftCounts.length) {
                return;
            }
            // Example: giftCounts {"1", "10", "99"} and rewardType 1 reward 10. The entry must be
            // a decimal integer or Long.parseLong throws. The answer comes back as 10006013.
            CommentList request = RankService.getInstance().rewardDynamic(image.userDynamic.getUserId(),
                    image.userDynamic.getNewsId(), Long.parseLong(image.giftCounts[image.rewardType]), image.position);
            if (request != null) {
                image.commentRequest.addTask(request);
            }
        }
    }

    /** The reward picker closed without a choice. */
    static final class PopupListener implements View.OnClickListener {
        private final MessageDetailedImage image;

        PopupListener(MessageDetailedImage image) {
            this.image = image;
        }

        @Override
        public void onClick(View v) {
            // Only closes the picker; no request is sent.
            image.popupLayout.dismiss();
        }
    }

    /** The owner's menu: deletes the dynamic, the answer coming as 10006003. */
    static final class DeleteClickListener implements View.OnClickListener {
        private final MessageDetailedImage image;
        private final OptionDialog menu;

        DeleteClickListener(MessageDetailedImage image, OptionDialog menu) {
            this.image = image;
            this.menu = menu;
        }

        @Override
        public void onClick(View v) {
            // The menu closes before the request is queued. The position goes with the request.
            menu.dismiss();
            CommentList request = RankService.getInstance().deleteDynamic(image.userDynamic.getNewsId(), image.position);
            if (request != null) {
                image.commentRequest.addTask(request);
            }
        }
    }

    /** Anyone else's menu: reports the dynamic, the answer coming as 10003016. */
    static final class ReportClickListener implements View.OnClickListener {
        private final MessageDetailedImage image;
        private final OptionDialog menu;

        ReportClickListener(MessageDetailedImage image, OptionDialog menu) {
            this.image = image;
            this.menu = menu;
        }

        @Override
        public void onClick(View v) {
            menu.dismiss();
            // The report is sent with an empty reason string.
            CommentList request = RankService.getInstance().reportDynamic(image.userDynamic.getUserId(),
                    image.userDynamic.getNewsId(), "");
            if (request != null) {
                image.commentRequest.addTask(request);
            }
        }
    }

    /** "Give money" of the not-enough-money dialog opens the recharge. */
    static final class GiveMoneyClickListener implements DialogInterface.OnClickListener {
        private final MessageDetailedImage image;

        GiveMoneyClickListener(MessageDetailedImage image) {
            this.image = image;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The second argument is 0.
            CommonUtil.openPaymentMethods(image, 0);
        }
    }

    /**
     * Cancelling the not-enough-money dialog only dismisses it; the page is kept.
     */
    static final class MoneyDialogCancelListener implements DialogInterface.OnCancelListener {
        MoneyDialogCancelListener(MessageDetailedImage image) {
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            dialog.dismiss();
        }
    }
}
