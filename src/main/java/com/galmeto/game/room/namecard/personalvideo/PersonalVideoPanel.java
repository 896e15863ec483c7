/*
 * Drives the inline video panel. It binds one VideoInfo to the header views and queues the
 * works-list and video-info requests for it. MediaPlayer and SurfaceHolder callbacks keep the play
 * button, progress bar, loading view and error view in step. Deferred UI work goes through a
 * PlaybackHandler, which runs the position refresh loop and the timed show and hide of the
 * controls. Server replies arrive in onMsg, filtered by the tag that bindVideoNode registers, and
 * release undoes that registration and drops all queued work.
 */
package com.galmeto.game.room.namecard.personalvideo;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.game.room.popup.PopupPanel;
import com.galmeto.game.room.http.RequestQueue;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.task.ErrorCodeMapper;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.DiskCache;
import com.galmeto.kkcommon.util.image.ImageCache;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.util.image.SizedImageLoader;
import com.galmeto.game.room.http.HttpManager;

import java.util.ArrayList;

import master.flame.danmaku.ui.widget.DanmakuView;

public class PersonalVideoPanel extends BasePersonalVideoPanel
        implements MessageDispatcher.AppMessageListener {
    final String tag = PersonalVideoPanel.class.getSimpleName();
    /**
     * Shared by every panel and computed once, as a 16:9 height from the first panel's screen
     * width. For example, a width of 1080 px gives 9 * 1080 / 16 = 607 px after integer division.
     * show reapplies it to the surface and the views layered over it.
     */
    private static int videoHeight = 0;
    private ImageView backButton; // 返回键
    DanmakuView danmakuView;
    ImageView danmakuToggle;
    TextView timeText; // 时间
    SeekBar progressBar; // 进度条
    ImageView playPauseButton; // 播放
    TextView attentionCount;
    ImageView attentionIcon;
    private ImageView volumeButton; // 全屏
    private ImageView shareButton; // 分享
    VideoSurface surface;
    View controlsView; // 顶部操作布局
    View errorView;
    View loadingView;
    private ImageView coverView; // 封面
    private ImageView cornerIcon; // 角标
    private TextView titleText; // 标题
    private TextView viewCountText; // 视频观看次数
    Button followButton;
    TextView authorText; // 上传用户
    TextView dateText; // 上传日期
    private View infoLayout;
    ImageView avatarView; // 用户头像
    VideoNodeAdapter worksAdapter;
    private View panelView;
    private ListView worksList;
    private SizedImageLoader imageLoader;
    // Message handler
    private final int MSG_NONE = 1;
    /**
     * PlaybackHandler switches on these same numbers as literals, so a value changed here alone
     * would leave its message unhandled.
     */
    private final int MSG_REFRESH_POS = 16;
    private final int MSG_HIDE_CONTROLS = 17;
    private final int MSG_SHOW_CONTROLS = 18;
    private final int MSG_LOAD_ATTENTION = 34;
    private final int MSG_REFRESH_ATTENTION = 35;
    /**
     * A PlaybackHandler made with no Looper argument, so it binds to the constructing thread's
     * Looper and all message work runs on that thread.
     */
    Handler handler;
    RequestQueue resourceLoader = new RequestQueue();
    VideoInfo videoNode;

    PopupPanel nodeListener;
    /**
     * Page number sent with the works-list request. It starts at 1 and advances in onMsg when the
     * reply shows that more pages exist.
     */
    int pageIndex = 1;
    /**
     * Key returned by MessageDispatcher.register. It is sent with the works-list request and
     * compared in onMsg. It is null until the first bindVideoNode and again after release.
     */
    String msgTag;
    PersonalVideo.PlaybackListener loginListener;
    DanmakuManager progressCallback;
    boolean flag;

    /**
     * The surface's layout params are cast to RelativeLayout.LayoutParams, so the surface must sit
     * in a RelativeLayout. initViews must run before init, because init uses controlsView and
     * progressBar, which initViews looks up.
     */
    PersonalVideoPanel(Activity activity, VideoSurface videoSurface, DanmakuView danmakuView,
                       View loadingView, View errorView) {
        super(activity);
        handler = new PlaybackHandler(this);
        // Widgets Init.
        surface = videoSurface;
        this.errorView = errorView;
        this.danmakuView = danmakuView;
        int width = this.activity.getResources().getDisplayMetrics().widthPixels;
        if (videoHeight == 0) {
            videoHeight = 9 * width / 16;
        }
        DebugLog.logInfo(tag, "video_height = " + videoHeight);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoSurface
                .getLayoutParams();
        params.height = videoHeight;
        videoSurface.setLayoutParams(params);
        this.loadingView = loadingView;
        initViews();
        init();
    }

    /**
     * Looks every widget up in the activity, so the activity's content view must already be set.
     * The attention icon and count start invisible until MSG_LOAD_ATTENTION shows them. Seeking
     * stays disabled until onPrepared knows the duration.
     */
    private void initViews() {
        DebugLog.logVerbose(tag, ">> initViews");
        controlsView = activity.findViewById(ResourceIds.IdRes.video_controls); // 控制层
        playPauseButton = (ImageView) activity.findViewById(ResourceIds.IdRes.play_pause); // 播放暂停
        backButton = (ImageView) activity.findViewById(ResourceIds.IdRes.back); // 返回键
        progressBar = (SeekBar) activity.findViewById(ResourceIds.IdRes.seek_bar); // 视频进度条
        timeText = (TextView) activity.findViewById(ResourceIds.IdRes.time_text); // 时间
        danmakuToggle = (ImageView) activity.findViewById(ResourceIds.IdRes.danmaku_toggle); // 弹幕
        volumeButton = (ImageView) activity.findViewById(ResourceIds.IdRes.fullscreen); // 全屏
        panelView = activity.findViewById(ResourceIds.IdRes.panel); // 主面板
        attentionIcon = (ImageView) activity.findViewById(ResourceIds.IdRes.attention_icon);
        attentionCount = (TextView) activity.findViewById(ResourceIds.IdRes.attention_count);
        shareButton = (ImageView) activity.findViewById(ResourceIds.IdRes.share); // 分享
        cornerIcon = (ImageView) activity.findViewById(ResourceIds.IdRes.corner_icon); // 角标
        coverView = (ImageView) activity.findViewById(ResourceIds.IdRes.cover); // 封面
        titleText = (TextView) activity.findViewById(ResourceIds.IdRes.title); // 标题
        viewCountText = (TextView) activity.findViewById(ResourceIds.IdRes.view_count); // 观看次数
        followButton = (Button) activity.findViewById(ResourceIds.IdRes.follow);
        authorText = (TextView) activity.findViewById(ResourceIds.IdRes.author_name); // 作者昵称
        dateText = (TextView) activity.findViewById(ResourceIds.IdRes.upload_date); // 上传日期
        infoLayout = activity.findViewById(ResourceIds.IdRes.author_info); // 用户信息布局
        avatarView = (ImageView) activity.findViewById(ResourceIds.IdRes.avatar); // 作者头像
        worksList = (ListView) activity.findViewById(ResourceIds.IdRes.works_list);
        // onCompletion later calls this adapter's listener to start the next work.
        worksAdapter = new VideoNodeAdapter(activity, worksList);
        worksList.setAdapter(worksAdapter);
        worksAdapter.setListener(new AdapterListener(this));
        attentionIcon.setVisibility(View.INVISIBLE);
        attentionCount.setVisibility(View.INVISIBLE);
        LikeClickListener attentionListener = new LikeClickListener(this);
        attentionIcon.setOnClickListener(attentionListener);
        attentionCount.setOnClickListener(attentionListener);
        progressBar.setEnabled(false);
        // Init click listeners
        backButton.setOnClickListener(new CloseClickListener(this));
        playPauseButton.setOnClickListener(new PlayClickListener(this));
        progressBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        infoLayout.setOnClickListener(new ExpandClickListener(this));
        volumeButton.setOnClickListener(new LandscapeClickListener(this));
        danmakuToggle.setOnClickListener(new ToggleClickListener(this));
        shareButton.setOnClickListener(new DanmuChatClickListener(this));
    }

    /**
     * Sets the ListView's height to the sum of its rows. Every row counts as 85 dp, except that
     * when loadMore is true the last row is inflated and measured with unspecified specs. Dividers
     * are added only between rows. For example, 3 rows at density 2 with a 1 px divider and
     * loadMore false give 3 * 170 + 2 * 1 = 512 px.
     */
    private void updateListHeight(boolean loadMore) {

        Adapter listAdapter = worksList.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int count = listAdapter.getCount();
        int measureH = CommonUtil.dpToPx(activity, 85.0f);
        for (int i = 0; i < count; i++) {
            int h = measureH;
            // 有更多时，最后一项按实际高度测量
            if (loadMore && (i == count - 1)) {
                View childView = listAdapter.getView(i, null, worksList);
                if (childView != null) {
                    childView.measure(0, 0);
                    h = childView.getMeasuredHeight();
                } else {
                    h = 0;
                }
            }
            DebugLog.logInfo(tag, "getview : " + i + " , h = " + h);
            totalHeight += h;
        }
        // Params
        ViewGroup.LayoutParams params = worksList.getLayoutParams();
        params.height = totalHeight + (worksList.getDividerHeight() * (listAdapter.getCount() - 1));
        worksList.setLayoutParams(params);
    }

    public final void onResume() {
        DebugLog.logVerbose(tag, ">> onResume");
    }

    public final void setNodeListener(PopupPanel listener) {
        nodeListener = listener;
    }

    public final void setLoginListener(PersonalVideo.PlaybackListener listener) {
        loginListener = listener;
    }

    /**
     * The loader draws 55 dp images and shows the default cover until the real image arrives.
     */
    final void init() {
        DebugLog.logVerbose(tag, ">> init");
        controlsView.setVisibility(View.GONE);
        progressBar.setProgress(0);
        ImageCache.ImageCacheConfig config = new ImageCache.ImageCacheConfig("picture");
        config.diskCache = DiskCache.get(activity);
        imageLoader = new ImageLoader(activity, CommonUtil.dpToPx(activity, 55.0f),
                CommonUtil.dpToPx(activity, 55.0f));
        imageLoader.setLoadingImage(ResourceIds.DrawableRes.default_cover);
        imageLoader.setImageFadeIn(false);
    }

    public final void setProgressCallback(DanmakuManager callback) {
        progressCallback = callback;
    }

    /**
     * Makes videoInfo the current video and starts loading for it. Registration happens before the
     * list request because msgTag is sent with that request, and it happens only once until
     * release. A request method may return null, in which case nothing is queued. The
     * follow-button refresh is posted rather than run inline, so it executes on the handler's
     * thread after this method returns.
     */
    public final void bindVideoNode(VideoInfo videoInfo) {
        videoNode = videoInfo;
        if (videoInfo == null) {
            throw new NullPointerException(" VideoNode info can't be null ");
        }
        if (msgTag == null) {
            msgTag = MessageDispatcher.getInstance().register(this);
        }
        ServerTask task = HttpManager.getInstance().enqueueGameVideoList(videoInfo.getWorkId(),
                pageIndex, msgTag);
        ServerTask attentionTask = HttpManager.getInstance().enqueueGameVideoInfo(
                videoInfo.getNewId());
        if (task != null) {
            resourceLoader.enqueue(task);
        }
        if (attentionTask != null) {
            resourceLoader.enqueue(attentionTask);
        }
        // Bind info to views
        authorText.setText(videoInfo.getTitle());
        dateText.setText(videoInfo.getContent());
        titleText.setText(videoInfo.getUrl());
        viewCountText.setText(activity.getString(ResourceIds.StringRes.view_count_format,
                String.valueOf(videoInfo.getCount())));
        this.imageLoader.loadImage(videoInfo.getAvatarUrl(), coverView);
        handler.sendMessage(handler.obtainMessage(MSG_REFRESH_ATTENTION));
        coverView.setOnClickListener(new AvatarClickListener(this));
        // The selected node is the reference point onCompletion uses to find the next work.
        if (worksAdapter != null) {
            worksAdapter.setSelectedNode(videoInfo);
        }
    }

    public final void onPause() {
        DebugLog.logVerbose(tag, ">> onPause");
    }

    /**
     * After unregistering, onMsg receives no more replies. Removing all handler messages stops the
     * refresh loop and any pending show, hide or attention update. Because worksAdapter and
     * loadingView become null, show, onPrepared and surfaceCreated must not run after this.
     */
    public final void release() {
        DebugLog.logVerbose(tag, ">> onDestroy");
        if (msgTag != null) {
            MessageDispatcher.getInstance().unregister(msgTag);
        }
        msgTag = null;
        handler.removeCallbacksAndMessages(null);
        resourceLoader.flush();
        worksList.setAdapter(null);
        if (worksAdapter != null) {
            worksAdapter.clear();
        }
        worksAdapter = null;
        loadingView = null;
    }

    /**
     * Restores the inline layout. The surface gets the 16:9 height again, and the same
     * LayoutParams object is given to the loading, error and danmaku views so they match the
     * surface. Clearing the fullscreen and no-limits flags brings the status bar back.
     */
    public final void show() {
        DebugLog.logVerbose(tag, ">> show ");
        panelView.setVisibility(View.VISIBLE);
        // 重设高度
        RelativeLayout.LayoutParams surfaceParams = (RelativeLayout.LayoutParams) surface
                .getLayoutParams();
        surfaceParams.height = videoHeight;
        surface.setLayoutParams(surfaceParams);
        loadingView.setLayoutParams(surfaceParams);
        errorView.setLayoutParams(surfaceParams);
        danmakuView.setLayoutParams(surfaceParams);
        // 状态栏， 返回键
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().setAttributes(attrs);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        backButton.setVisibility(View.VISIBLE);
        // While playing, the refresh loop starts only if no tick is already queued; otherwise two
        // self-rescheduling loops would both run.
        if (surface.isPlaying()) {
            if (!handler.hasMessages(MSG_REFRESH_POS)) {
                Message refreshMsg = handler.obtainMessage(MSG_REFRESH_POS);
                handler.sendMessage(refreshMsg);
            }
            playPauseButton.setImageResource(ResourceIds.DrawableRes.ic_pause);
        } else {
            // While not playing, onSurfaceClick does nothing, so controls made visible here stay
            // up. They are kept hidden only in Idle and Preparing.
            if (surface.getState() != VideoSurface.State.Idle
                    && surface.getState() != VideoSurface.State.Preparing) {
                controlsView.setVisibility(View.VISIBLE);
            } else {
                controlsView.setVisibility(View.GONE);
            }
            playPauseButton.setImageResource(ResourceIds.DrawableRes.ic_play);
        }
        boolean isDanmuShow = danmakuView.getVisibility() == View.VISIBLE;
        DebugLog.logVerbose(tag, "danmuSurface.isShown() : " + isDanmuShow);
        if (isDanmuShow) {
            danmakuToggle.setImageResource(ResourceIds.DrawableRes.ic_danmaku_on);
        } else {
            danmakuToggle.setImageResource(ResourceIds.DrawableRes.ic_danmaku_off);
        }
    }

    /**
     * Clearing every handler message stops the position loop and any queued show, hide or
     * attention update while the panel is hidden. show restarts the loop if playback is running.
     */
    public final void hide() {
        DebugLog.logVerbose(tag, ">> hide ");
        panelView.setVisibility(View.GONE);
        controlsView.setVisibility(View.GONE);
        handler.removeCallbacksAndMessages(null);
        backButton.setVisibility(View.GONE);
    }

    @Override
    public final void onSurfaceClick() {
        DebugLog.logVerbose(tag, "onSurfaceClick , surface.getState : " + surface.getState());
        if (surface.isPlaying()) {
            if (controlsView.isShown()) {
                Message message = handler.obtainMessage(MSG_HIDE_CONTROLS);
                handler.sendMessage(message);
            } else {
                Message message = handler.obtainMessage(MSG_SHOW_CONTROLS);
                handler.sendMessage(message);
            }
        }
    }

    /**
     * The handler shows the attention icon and count using the bound video's status and type.
     */
    public final void requestAttentionRefresh() {
        handler.sendMessage(handler.obtainMessage(MSG_LOAD_ATTENTION));
    }

    @Override
    public void onBufferingUpdate(MediaPlayer player, int percent) {
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        DebugLog.logVerbose(tag, ">> onCompletion ");
        playPauseButton.setImageResource(ResourceIds.DrawableRes.ic_play);
        progressBar.setProgress(0);
        progressBar.setEnabled(false);
        handler.removeMessages(MSG_REFRESH_POS);
        timeText.setText(formatTime(0) + "/" + formatTime(surface.getDuration()));
        handler.removeMessages(MSG_HIDE_CONTROLS);
        if (isShowing()) {
            // The slide-in runs only if the controls were not already on screen.
            if (!controlsView.isShown()) {
                Animation anim = AnimationUtils.loadAnimation(activity, ResourceIds.Anim.controls_in);
                controlsView.startAnimation(anim);
            }
            controlsView.setVisibility(View.VISIBLE);
        }

        if (worksAdapter != null) {
            WorksNode next = worksAdapter.getNextNode(videoNode);
            DebugLog.logVerbose(tag, "next = " + next);
            if (next != null) {
                worksAdapter.getListener().onNodeClick(next);
            } else {
                worksAdapter.setSelectedNode(null);
                CommonUtil.showToastResId(activity, ResourceIds.StringRes.no_more_videos);
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        DebugLog.logError(tag, ">> onError : " + what + " , " + extra);
        if (controlsView.isShown()) {
            Animation anim = AnimationUtils.loadAnimation(this.activity, ResourceIds.Anim.controls_out);
            controlsView.startAnimation(anim);
        }
        controlsView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer player, int what, int extra) {
        DebugLog.logVerbose(tag, ">> onInfo : " + what + " , " + extra);
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                DebugLog.logError(tag, "*********************MEDIA_INFO_BUFFERING_START");
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                DebugLog.logError(tag, "*********************MEDIA_INFO_BUFFERING_END");
                break;
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                DebugLog.logVerbose(tag, "Meida Info, Media infoBad Interleaving"
                        + extra);
                break;

            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                DebugLog.logVerbose(tag, "Meida Info, Media info not Sekkable"
                        + extra);
                break;

            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                DebugLog.logVerbose(tag, "Meida Info, Media info metadata update"
                        + extra);
                break;

            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                DebugLog.logVerbose(tag, "Meida Info, Media info video track lagging"
                        + extra);
                break;

            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                DebugLog.logVerbose(tag, "Meida Info, Media info RENDERING START " + extra);
                break;

            case MediaPlayer.MEDIA_INFO_UNKNOWN:
                DebugLog.logVerbose(tag, "Meida Info, Media info UNKNOWN" + extra);
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    public void onMsg(AppMessage msg) {
        DebugLog.logInfo(tag, "onMsg->" + msg);
        switch (msg.getMessageType()) {
            case 20030001: { // works list
                if (msg.getHParamStr() == null) {
                    return;
                }
                if (msg.getHParamStr() != null && !msg.getHParamStr().equals(msgTag)) {
                    return;
                }
                if (msg.getResultCode() == 0) {
                    DebugLog.logInfo(tag, "works :" + msg.getData());
                    // 5 works per page
                    boolean loadMore = (msg.getLParam() + 4) / 5 > pageIndex;
                    if (loadMore) {
                        pageIndex++;
                    }
                    // The data is cast unchecked to a list of WorksNode. The list height is
                    // recomputed with the same loadMore flag, so the extra last row is measured.
                    ArrayList<WorksNode> nodes = (ArrayList<WorksNode>) msg.getData();
                    DebugLog.logInfo(tag, "WorkList : " + nodes.toString());
                    worksAdapter.addNodes(nodes, loadMore);
                    updateListHeight(loadMore);
                } else {
                    // A non-zero result code is mapped to a string and shown as a toast, and
                    // pageIndex stays as it was.
                    int errorRes = ErrorCodeMapper.getErrorStringId(msg.getResultCode());
                    CommonUtil.showToast(activity, activity.getString(errorRes));
                }
                break;
            }
            case 10003001: { // follow result
                if (msg.getResultCode() == 0) {
                    handler.sendMessage(handler.obtainMessage(MSG_REFRESH_ATTENTION));
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        DebugLog.logVerbose(tag, ">> onPrepared ");
        int duration = surface.getDuration();
        DebugLog.logInfo(tag, "duration = " + duration);
        progressBar.setMax(duration);
        progressBar.setEnabled(true);
        surface.start();
        playPauseButton.setImageResource(ResourceIds.DrawableRes.ic_pause);
        if (loadingView.isShown()) {
            Animation anim = AnimationUtils.loadAnimation(activity, ResourceIds.Anim.loading_out);
            anim.setDuration(600);
            loadingView.startAnimation(anim);
        }
        loadingView.setVisibility(View.GONE);
        if (isShowing()) {
            Message message = handler.obtainMessage(MSG_SHOW_CONTROLS);
            handler.sendMessage(message);
            if (!handler.hasMessages(MSG_REFRESH_POS)) {
                Message refreshMsg = handler.obtainMessage(MSG_REFRESH_POS);
                handler.sendMessage(refreshMsg);
            }
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer player) {
        DebugLog.logVerbose(tag, ">> onSeekComplete ");
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
        DebugLog.logVerbose(tag, ">> onVideoSizeChanged : " + width + " , " + height);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        DebugLog.logVerbose(tag, ">> surfaceChanged : " + width + " , " + height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        DebugLog.logVerbose(tag, ">> surfaceCreated ");
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        DebugLog.logVerbose(tag, ">> surfaceDestroyed ");
        handler.removeMessages(MSG_REFRESH_POS);
        playPauseButton.setImageResource(ResourceIds.DrawableRes.ic_play);
    }
}
