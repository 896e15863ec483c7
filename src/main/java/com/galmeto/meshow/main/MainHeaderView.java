/*
 * Header bar for the main screen: it inflates its layout into itself and holds a slot for a
 * caller-supplied title view, a search button and a round avatar. Clicks are handed to
 * HeaderSearchClickListener and HeaderAvatarClickListener, each built with this view. Visitors see
 * a default head bitmap. For other users the stored avatar URL is loaded at 25 dp, with the
 * default shown until the image arrives. refresh() and updateAvatar() re-read the settings and
 * reapply this choice.
 */
package com.galmeto.meshow.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.util.image.SizedImageLoader;
import com.galmeto.kkcommon.widget.CircleImageView;

/**
 * 主界面header
 *
 */
public class MainHeaderView extends RelativeLayout {

    private ImageView searchButton;
    private LinearLayout titleLayout;
    private CircleImageView avatarView;
    private SizedImageLoader imageLoader;
    private Bitmap defaultAvatar;

    /**
     * Set by each constructor before initView, which needs it for pixel sizes and the image
     * loader.
     */
    Context context;

    public MainHeaderView(Context context) {
        super(context);

        this.context = context;

        initView();
    }

    public MainHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        initView();
    }

    public MainHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        initView();
    }
    
    /**
     * The four-argument View constructor requires API 21.
     */
    @SuppressLint("NewApi")
	public MainHeaderView(Context context, AttributeSet attrs, int defStyleAttr,int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

        this.context = context;

        initView();
	}

    /**
     * Runs from every constructor. The listener fields are already assigned by then, because Java
     * field initializers run before the constructor body.
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent, so the XML root's layout params are not applied; explicit
        // MATCH_PARENT params are passed to addView below.
        View titlebar = inflater.inflate(R.layout.kk_layout_main_header, null, false);

        titleLayout = (LinearLayout) titlebar.findViewById(R.id.title_layout);
        searchButton = (ImageView) titlebar.findViewById(R.id.id_search_btn);
        searchButton.setOnClickListener(searchClickListener);
        avatarView = (CircleImageView) titlebar.findViewById(R.id.avatar);
        avatarView.setBorderEnabled(false);
        avatarView.setOnClickListener(avatarClickListener);
        // Avatar images are requested at 25 dp square, e.g. 50 px at density 2.
        int imageSize = CommonUtil.dpToPx(context, 25.0f);
        imageLoader = new ImageLoader(context, imageSize, imageSize);
        imageLoader.setLoadingImage(RoomDialogUtil.getDefaultHeadRes());
        imageLoader.setImageFadeIn(false);
        addView(titlebar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The cast requires the default head resource to be a bitmap drawable.
        defaultAvatar = ((BitmapDrawable)getResources().getDrawable(RoomDialogUtil.getDefaultHeadRes())).getBitmap();
        updateAvatar();
    }

    public final void refresh() {
        updateAvatar();
    }

    /**
     * Replaces any title view already shown. The new view is first detached from its current
     * parent, because a View that has a parent cannot be added to another.
     */
    public final void setTitleView(View titleView) {
        if(titleLayout.getChildCount() != 0)
            titleLayout.removeAllViews();
        if(titleView.getParent() != null)
            ((ViewGroup)titleView.getParent()).removeView(titleView);
        titleLayout.addView(titleView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Created with the field declarations, before any constructor body runs, so initView can
     * attach them.
     */
    private OnClickListener searchClickListener = new HeaderSearchClickListener(this);
    private OnClickListener avatarClickListener = new HeaderAvatarClickListener(this);

    public final void updateAvatar() {
    	DebugLog.logInfo("MainHeaderView", "this is Visitor or not ===========" + GameSettings.getInstance().isVisitor());

        // Visitors get the default bitmap with no network load; other users load the avatar URL
        // with the default as placeholder.
        if(GameSettings.getInstance().isVisitor())
            avatarView.setImageBitmap(defaultAvatar);
        else{
            String url = GameSettings.getInstance().getAvatarUrl();
            imageLoader.loadImage(url, defaultAvatar, avatarView);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
