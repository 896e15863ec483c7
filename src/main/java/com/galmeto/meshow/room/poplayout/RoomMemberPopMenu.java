/*
 * Builds and drives a pop-up card describing one room member. The constructor records the target,
 * decides whether it is the current user, registers with MessageDispatcher and prefills a Playlist
 * card from the RoomMember. getContentView inflates the layout once and wires each view to a small
 * listener class in this package. Those listeners read this object's package-visible fields when
 * clicked and report numbered actions through MenuActionListener. updateViews paints the views
 * from mUserCard, and onMsg refreshes them as download, follow and name-card messages arrive.
 * onMsg ignores everything until getContentView has run, and release must be called to unregister
 * from the dispatcher.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.CategoryItem;
import com.galmeto.kkcommon.model.Playlist;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.popup.PopupContent;
import com.galmeto.kkcommon.task.ErrorCodeMapper;
import com.galmeto.kkcommon.download.DownloadManager;
import com.galmeto.kkcommon.download.DownloadTask;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.DisplayImageLoader;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.http.HttpManager;

import java.io.File;

public final class RoomMemberPopMenu
        implements MessageDispatcher.AppMessageListener, PopupContent
{
    /**
     * Shared by every instance; getOffsetY lazily turns -1 into 0, so callers always see 0.
     */
    protected static int sDefaultFlag = -1;
    /**
     * Shared by every instance; getOffsetX lazily turns -1 into 0, so callers always see 0.
     */
    protected static int sDefaultMode = -1;
    protected Context mContext;
    /**
     * Listeners read this field at click time, so setting it after getContentView still takes
     * effect. If it is null, clicks report nothing.
     */
    protected MenuActionListener mActionListener;
    protected View mRootView;
    /**
     * getContentView may overwrite this with the login user id when a host opens their own card.
     */
    protected long mUserId;
    protected String mUserName;
    protected String mListenerId;
    protected boolean mIsHost;
    /**
     * True when the card shows the current user: either the login id matches, or the card is a
     * host's and the sub-user id matches.
     */
    boolean mIsSelf;
    boolean mIsManager;
    /**
     * Stays null when no RoomMember is given, until message 10005001 supplies a card. Several
     * listeners and updateViews depend on it.
     */
    Playlist mUserCard;
    private RoomMember mUserInfo;
    private ImageView mAvatarView;
    private View mMoreButton;
    private TextView mNameView;
    private TextView mGoldView;
    private ImageView mRankBadgeView;
    private ImageView mWealthBadgeView;
    private TextView mFamilyView;
    private ImageView mTitleBadgeView;
    private ImageView mFamilyBadgeView;
    private TextView mFansCountView;
    private TextView mFollowsCountView;
    private TextView mFollowView;
    /**
     * Null until the more button is first tapped. ToggleMenuListener assigns it, and the hide
     * listeners rely on that.
     */
    View mMenuView;
    /**
     * Sized to 40dp in pixels, for example 80 at density 2.0.
     */
    private ImageLoader mImageLoader;
    /**
     * Default text color for the level when a badge is shown; gray is used for masked, default or
     * plain-id text.
     */
    private int mHighlightColor = Color.parseColor( "#ffaf12" );
    private int mGrayColor = Color.parseColor( "#898888" );

    public RoomMemberPopMenu( Context context , String userName ,
            long userId , boolean isHost , RoomMember userInfo ,
            boolean isManager ) {
        this.mContext = context;
        this.mUserName = userName;
        this.mUserId = userId;
        this.mIsHost = isHost;
        this.mIsManager = isManager;
        mUserInfo = userInfo;
        // Example: login id 100 and userId 100 gives true. When isHost is set, a sub-user id equal
        // to userId also gives true.
        mIsSelf = AppState.getInstance().getUserId() == mUserId
                || ( mIsHost && AppState.getInstance().getSubUserId() == mUserId );
        // Registers this object so onMsg receives messages. The returned id is kept so release can
        // unregister it.
        mListenerId = MessageDispatcher.getInstance().register( this );
        mImageLoader = new DisplayImageLoader( context
                , (int) ( 40.0F * StoragePaths.density ) );
        if ( userInfo != null ) {
            // 用房间成员信息预填名片
            mUserCard = new Playlist();
            mUserCard.setGender( userInfo.getGender() );
            mUserCard.setAvatar( userInfo.getAvatar() );
            mUserCard.setNickName( userInfo.getNickName() );
            mUserCard.setUserId( userInfo.getUserId() );
            mUserCard.setAlias( userInfo.getAlias() );
            mUserCard.setRemark( userInfo.getRemark() );
            mUserCard.setGuardLevel( userInfo.getGuardLevel() );
            mUserCard.setFansLevel( userInfo.getFansLevel() );
            mUserCard.setVipLevel( userInfo.getVipLevel() );
            mUserCard.setTags( userInfo.getTags() );
            // Only the viewer's own card gets coins and last-online time, and those come from
            // AppState rather than the RoomMember.
            if ( mIsSelf ) {
                mUserCard.setCoins( Long.valueOf(AppState.getInstance().getCoins()) );
                mUserCard.setLastOnline( AppState.getInstance().getLastOnline() );
            }
        }
    }

    /**
     * Requires mUserCard and the inflated views to be non-null. getContentView and onMsg call it
     * only after inflation, and only once a card exists.
     */
    private void updateViews() {
        String familyLogo = null;
        String avatarUrl = mUserCard.getAvatar();
        DebugLog.logInfo( "RoomMemMenuPop" , "avatarUrl=" + avatarUrl );

        // A host's card viewed by someone else always shows the fixed host avatar, and the photo
        // lookup is skipped.
        if ( mIsHost && !mIsSelf ) {
            mAvatarView.setImageResource( R.drawable.kk_avatar_room_member_host );
        } else {
            // A status of 1 picks the male placeholder; any other value picks the female one.
            int status = mUserCard.getStatus();
            int defaultRc = status == 1 ? R.drawable.kk_avatar_male
                    : R.drawable.kk_avatar_female;

            mAvatarView.setImageResource( defaultRc );
            if ( avatarUrl != null && !"".equals( avatarUrl )
                    && avatarUrl.startsWith( "http://" ) && CommonUtil.isSdCardMounted() ) {
                // The cache file name is the URL's decimal hashCode, which can be negative. onMsg
                // rebuilds the same path to find the finished download.
                String path = StoragePaths.avatarCacheDir + avatarUrl.hashCode();
                DebugLog.logInfo( "RoomMemMenuPop" , "avatar path = " + path );
                File f = new File( path );
                // A cached file is shown at once. Otherwise a download starts, and its result
                // returns as message 202.
                if ( f.exists() ) {
                    mAvatarView.setImageURI( Uri.parse( path ) );
                } else {
                    DownloadTask newTask = new DownloadTask( avatarUrl , path );
                    DownloadManager.getInstance().startDownload( newTask );
                }
            }
        }
        // Only the viewer's own card takes its name from the card data; other cards keep the name
        // passed to the constructor.
        if ( mIsSelf ) {
            mNameView.setText( mUserCard.getNickName() );
        }
        int lvl = mUserCard.getLevel();
        // Three cases: a host viewed by others gets masked text, a positive level gets a
        // room-source badge, and anything else shows the plain user id.
        if ( !mIsSelf && mIsHost ) {
            // 主播查看其他用户时隐藏等级和ID
            mGoldView.setCompoundDrawables( null , null , null , null );
            mGoldView.setText( mContext.getString( R.string.kk_miliao ) + "********" );
            mGoldView.setTextColor( mGrayColor );
        } else if ( lvl > 0 ) {
            int clr = mHighlightColor;
            Drawable d;

            // Example: level 12, room source 2 and lucky-id type 1 give the shallow badge with red
            // text " 12".
            switch ( mUserCard.getRoomSource() ) {
                case 1:
                case 3:
                case 4:
                    d = mContext.getResources().getDrawable( R.drawable.kk_global_level_temple );
                    // setCompoundDrawables draws using the drawable's own bounds, so without
                    // setBounds the badge would have zero size.
                    d.setBounds( 0 , 0 , d.getMinimumWidth() , d.getMinimumHeight() );
                    break;
                case 2:
                    if ( mUserCard.getLuckyIdType() == 1 ) {
                        d = mContext.getResources().getDrawable( R.drawable.kk_global_level_shallow );
                    } else {
                        d = mContext.getResources().getDrawable( R.drawable.kk_global_level_deep );
                    }
                    d.setBounds( 0 , 0 , d.getMinimumWidth() , d.getMinimumHeight() );
                    clr = Color.RED;
                    break;
                // Room sources 40 through 45 all share the tyrant badge in red.
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                    d = mContext.getResources().getDrawable( R.drawable.kk_global_level_tyrant );
                    d.setBounds( 0 , 0 , d.getMinimumWidth() , d.getMinimumHeight() );
                    clr = Color.RED;
                    break;
                // Any other source shows the level in gray with no badge.
                default:
                    clr = mGrayColor;
                    d = null;
                    break;
            }
            mGoldView.setCompoundDrawables( d , null , null , null );
            mGoldView.setTextColor( clr );
            // The leading space separates the number from the badge.
            mGoldView.setText( " " + lvl );
        } else {
            // A level of zero or below shows the label string followed by the raw user id.
            mGoldView.setCompoundDrawables( null , null , null , null );
            mGoldView.setText( mContext.getString( R.string.kk_miliao ) + mUserId );
            mGoldView.setTextColor( mGrayColor );
        }
        // A resource result of -1 hides the matching badge.
        int rankRes = CommonUtil.getIconRes( mUserCard.getActorLevel() );
        int wealthRes = CommonUtil.getLabelRes( mUserCard.getRichLevel() );
        // The rank badge also requires a non-zero follow state, so a valid icon alone does not
        // show it.
        if ( rankRes != -1 && mUserCard.getFollowState() != 0 ) {
            mRankBadgeView.setImageResource( rankRes );
            mRankBadgeView.setVisibility( View.VISIBLE );
        } else {
            mRankBadgeView.setVisibility( View.GONE );
        }

        if ( wealthRes != -1 ) {
            mWealthBadgeView.setImageResource( wealthRes );
            mWealthBadgeView.setVisibility( View.VISIBLE );
        } else {
            mWealthBadgeView.setVisibility( View.GONE );
        }

        // VIP codes 100001 to 100004 each map to an icon. Other positive codes hide the badge, and
        // a level of zero or below leaves its visibility unchanged.
        if ( mUserCard.getVipLevel() > 0 ) {
            switch ( mUserCard.getVipLevel() ) {
                case 100001:
                    mTitleBadgeView.setImageResource( R.drawable.kk_vip_ranking_list );
                    break;
                case 100002:
                    mTitleBadgeView.setImageResource( R.drawable.kk_room_google_icon );
                    break;
                case 100003:
                    mTitleBadgeView.setImageResource( R.drawable.kk_activity_strategy_icon );
                    break;
                case 100004:
                    mTitleBadgeView.setImageResource( R.drawable.kk_live_professional_user_icon );
                    break;
                default:
                    mTitleBadgeView.setVisibility( View.GONE );
                    break;
            }

        }

        // Tags drive two separate lookups: category code 1 gives the family label and code 2 gives
        // the logo.
        if ( mUserCard.getTags() != null ) {
            CategoryItem cateType = CategoryItem.findByCode( mUserCard.getTags() , 1 );
            if ( cateType != null ) {
                mFamilyView.setVisibility( View.VISIBLE );
                mFamilyView.setText( cateType.getName() );
                // The sort value stored as the tag is what NotifyTagActionListener reports as
                // action 9. With no code-1 match, the label keeps its current visibility.
                mFamilyView.setTag( cateType.getSort() );
            }
            CategoryItem cate = CategoryItem.findByCode( mUserCard.getTags() , 2 );
            if (cate != null) familyLogo = cate.getImageUrl();
            // cate.getName() is only reached when familyLogo is non-empty, which requires cate to
            // be non-null, so the short-circuit prevents a null dereference.
            if (!TextUtils.isEmpty( familyLogo ) && !TextUtils.isEmpty( cate.getName() )  ) {
                        String path = StoragePaths.avatarCacheDir + familyLogo.hashCode();
                        File f = new File( path );
                        if ( f.exists() ) {
                            mFamilyBadgeView.setImageURI( Uri.parse( path ) );
                        } else {
                            // An uncached logo goes through the image loader with a default
                            // placeholder, unlike the avatar, which uses DownloadManager.
                            mImageLoader.display( familyLogo , R.drawable.kk_family_default_logo , mFamilyBadgeView );
                        }
            }
        } else {
            mFamilyView.setVisibility( View.GONE );
        }
        // Hides the logo even if it was just set above, so the host-viewing-others case always
        // ends with no logo.
        if ( !mIsSelf && mIsHost ) {
            mFamilyBadgeView.setVisibility( View.GONE );
        }
        // The viewer's own card shows counts; other cards show the follow button state taken from
        // AppState.
        if ( mIsSelf ) {
            mFollowsCountView.setText( "" + mUserCard.getFollowingCount() );
            mFansCountView.setText( "" + mUserCard.getFansCount() );
        } else {
            if ( AppState.getInstance().isFollowing( mUserId ) ) {
                mFollowView.setText( mContext.getString( R.string.kk_card_following ) );
                mFollowView.setCompoundDrawablesWithIntrinsicBounds( 0 , R.drawable.kk_follow_icon , 0 , 0 );
            } else {
                mFollowView.setText( mContext.getString( R.string.kk_card_follow ) );
                mFollowView.setCompoundDrawablesWithIntrinsicBounds( 0 , R.drawable.kk_unfollow_icon , 0 , 0 );
            }
        }
    }

    /**
     * Can be set at any time, because listeners look it up on each click.
     */
    public final void setActionListener( MenuActionListener l ) {
        this.mActionListener = l;
    }

    @SuppressLint("InflateParams")
    @Override
    public final View getContentView() {
        // Later calls return the same view, so the layout is never inflated or wired twice.
        if ( mRootView != null ) {
            return mRootView;
        }
        // When a host opens their own card, the login id and nickname replace the passed values,
        // and the card's id is updated to match.
        if ( mIsHost && mIsSelf ) {
            mUserId = AppState.getInstance().getUserId();
            mUserName = AppState.getInstance().getNickName();
            if ( mUserCard != null )
                mUserCard.setUserId( mUserId );

        }

        // Skipped only when a host's card is viewed by another user.
        if ( !mIsHost || mIsSelf )
            HttpManager.getInstance().getGiftList( mUserId );

        DebugLog.logInfo( "RoomMemMenuPop" , "getView init" );
        // Inflated without a parent, which is why the InflateParams lint warning is suppressed.
        mRootView = LayoutInflater.from( mContext ).inflate(
                R.layout.kk_room_member , null );
        mRootView.setFocusable( true );
        DebugLog.logInfo( "RoomMemMenuPop" , "inflate ok" );

        mMoreButton = mRootView.findViewById( R.id.one_more_btn );
        // The more button, which opens the action menu, is hidden on the viewer's own card.
        mMoreButton.setVisibility( mIsSelf ? View.GONE : View.VISIBLE );
        mRootView.findViewById( R.id.kk_root_member_panel ).setOnClickListener(
                new NotifyAction8PanelListener( this ) );
        mMoreButton.setOnClickListener(
                new ToggleMenuListener( this ) );
        // The viewer's own card shows the experience panel; other cards show the operation panel.
        mRootView.findViewById( R.id.kk_user_exp_panel ).setVisibility(
                mIsSelf ? View.VISIBLE : View.GONE );

        mRootView.findViewById( R.id.kk_user_opr_panel ).setVisibility(
                mIsSelf ? View.GONE : View.VISIBLE );

        mRootView.findViewById( R.id.kk_btn_go ).setOnClickListener(
                new NotifyAction8Listener( this ) );
        mNameView = (TextView) mRootView.findViewById( R.id.kk_room_member_name );
        // The name's compound drawable from the layout is kept only for a host's card viewed by
        // others.
        if ( !mIsHost || mIsSelf )
            mNameView.setCompoundDrawables( null , null , null , null );
        mNameView.setText( mUserName );
        mGoldView = (TextView) mRootView.findViewById( R.id.kk_level );
        mRankBadgeView = (ImageView) mRootView.findViewById( R.id.kk_rank_icon );
        mWealthBadgeView = (ImageView) mRootView.findViewById( R.id.kk_title_badge );

        mFamilyView = (TextView) mRootView.findViewById( R.id.kk_family_name );
        mFamilyView.setOnClickListener( new NotifyTagActionListener( this ) );

        mTitleBadgeView = (ImageView) mRootView.findViewById( R.id.kk_vip_title_icon );
        mFamilyBadgeView = (ImageView) mRootView.findViewById( R.id.kk_family_logo );

        // Applies the mask straight away so it appears before any card data arrives; updateViews
        // repeats it later.
        if ( !mIsSelf && mIsHost ) {
            mFamilyBadgeView.setVisibility( View.GONE );
            // 主播查看其他用户时隐藏等级和ID
            mGoldView.setCompoundDrawables( null , null , null , null );
            mGoldView.setText( mContext.getString( R.string.kk_miliao ) + "********" );
            mGoldView.setTextColor( mGrayColor );
        }
        mFansCountView = (TextView) mRootView.findViewById( R.id.kk_fans_count );
        mFollowsCountView = (TextView) mRootView.findViewById( R.id.kk_follows_count );
        mRootView.findViewById( R.id.kk_fans_ba ).setOnClickListener(
                new OpenFansListener( this ) );
        mRootView.findViewById( R.id.kk_follows_ba ).setOnClickListener(
                new OpenFollowsListener( this ) );

        mAvatarView = (ImageView) mRootView.findViewById( R.id.kk_room_member_avatar );
        mAvatarView.setOnClickListener(
                new AvatarClickListener( this ) );
        if ( mIsHost && !mIsSelf ) {
            mAvatarView.setImageResource( R.drawable.kk_avatar_room_member_host );
        }

        TextView btn = (TextView) mRootView.findViewById( R.id.kk_btn_alias );
        btn.setOnClickListener( new NotifyAction5Listener( this ) );

        TextView reportButton = (TextView) mRootView.findViewById( R.id.kk_btn_report );
        reportButton.setOnClickListener( new NotifyAction6Listener( this ) );

        TextView inviteButton = (TextView) mRootView.findViewById( R.id.kk_btn_invite );
        inviteButton.setOnClickListener( new NotifyAction7Listener( this ) );

        mFollowView = (TextView) mRootView.findViewById( R.id.kk_btn_follow );
        // The follow button is hidden on every host card, including the viewer's own.
        mFollowView.setVisibility( mIsHost ? View.GONE : View.VISIBLE );
        mFollowView.setOnClickListener(
                new FollowToggleListener( this ) );
        // Without a prefilled card, the views keep their layout defaults until message 10005001
        // arrives.
        if ( mUserCard != null ) {
            updateViews();
        }
        return mRootView;
    }

    @Override
    public final int getOffsetX() {
        // Lazily replaces the -1 sentinel with 0, so this always returns 0.
        if ( sDefaultMode == -1 ) {
            sDefaultMode = 0;
        }
        return sDefaultMode;
    }

    @Override
    public final void release() {
        // Dropping the loader reference lets it be collected. updateViews would fail if called
        // afterwards on an uncached logo.
        if ( mImageLoader != null ) {
            mImageLoader = null;
        }
        // Clearing the id turns a second release into a no-op.
        if ( mListenerId != null ) {
            MessageDispatcher.getInstance().unregister( mListenerId );
            mListenerId = null;
        }
    }

    @Override
    public final int getOffsetY() {
        // Lazily replaces the -1 sentinel with 0, so this always returns 0.
        if ( sDefaultFlag == -1 ) {
            sDefaultFlag = 0;
        }
        return sDefaultFlag;
    }

    @Override
    public final int getWidth() {
        // Width and height use the screen's short and long sides, so the pop-up fills a portrait
        // screen.
        return com.galmeto.kkcommon.StoragePaths.screenShortSide;
    }

    @Override
    public final int getAnimationStyle() {
        return 0;
    }

    @Override
    public final Drawable getBackground() {
        // A transparent background lets the layout's own overlay show through.
        return mContext.getResources().getDrawable(
                R.color.kk_transparent );
    }

    @Override
    public final int getHeight() {
        return com.galmeto.kkcommon.StoragePaths.screenLongSide;
    }

    @Override
    public final boolean isFocusable() {
        return true;
    }

    @Override
    public final void onMsg( AppMessage msg ) {
        DebugLog.logInfo( "RoomMemMenuPop" , "onMsg->" + msg.getMessageType() );
        // Messages that arrive before getContentView are dropped, because the views they would
        // update do not exist yet.
        if ( null == mRootView ) {
            return;
        }
        switch ( msg.getMessageType() ) {
            // Download finished. Only a successful task whose URL equals the current avatar URL
            // updates the avatar, so finished downloads for other URLs are ignored.
            case 202:
                DebugLog.logInfo( "RoomMemMenuPop" , "getHParam->" + msg.getResultCode() );
                if ( msg.getResultCode() == 0 ) {
                    DownloadTask task = (DownloadTask) msg.getData();
                    if ( task != null && mUserCard != null ) {
                        String url = mUserCard.getAvatar();
                        if ( url != null
                                && url.equals( task.getUrl() ) ) {
                            // The fallback here is picked from the logged-in user's gender,
                            // whereas updateViews picks it from the card's status.
                            int status = AppState.getInstance().getLoginGender();
                            int defaultRc = status == 1 ? R.drawable.kk_avatar_male
                                    : R.drawable.kk_avatar_female;

                            String targetDir = StoragePaths.avatarCacheDir;
                            String targetName = String.valueOf( url.hashCode() );

                            // Same path rule as updateViews: cache directory plus the URL's
                            // hashCode.
                            String filePath = targetDir + targetName;
                            File f = new File( filePath );
                            if ( f.exists() ) {
                                mAvatarView.setImageURI( Uri.parse( filePath ) );
                            } else {
                                mAvatarView.setImageResource( defaultRc );// 默认图
                            }
                        }
                    }
                }
                break;

            case 10003001:
                // The header string is parsed as a long and compared with this card's user id, so
                // results for other users are ignored.
                if ( Long.valueOf( msg.getHParamStr() ).longValue() == mUserId ) {
                    // On failure the follow button is left as it was and only a log line is
                    // written.
                    if ( msg.getResultCode() != 0 ) {
                        DebugLog.logInfo( "RoomMemMenuPop" , "follow fail..." );
                    } else {
                        DebugLog.logInfo( "RoomMemMenuPop" , "follow success" );
                        mFollowView.setText( mContext.getString( R.string.kk_card_following ) );
                        mFollowView.setCompoundDrawablesWithIntrinsicBounds( 0 , R.drawable.kk_follow_icon , 0 , 0 );
                    }
                }
                break;

            case 10003002:
                // Same id check as above. On success the button switches back to the follow text
                // and icon.
                if ( Long.valueOf( msg.getHParamStr() ).longValue() == mUserId ) {
                    if ( msg.getResultCode() != 0 ) {
                        DebugLog.logInfo( "RoomMemMenuPop" , "cancel follow fail..." );
                    } else {
                        DebugLog.logInfo( "RoomMemMenuPop" , "cancel follow success" );
                        mFollowView.setText( mContext.getString( R.string.kk_card_follow ) );
                        mFollowView.setCompoundDrawablesWithIntrinsicBounds( 0 , R.drawable.kk_unfollow_icon , 0 , 0 );
                    }
                }
                break;
            case 10005001: {
                // Name-card result. A non-zero code shows a dialog with the mapped error text.
                int code = msg.getResultCode();
                if ( code != 0 ) {
                    DebugLog.logError( "RoomMemMenuPop" , "view namecard failed ->" + code );
                    int errStr = ErrorCodeMapper.getErrorStringId( code );
                    CommonUtil.createMessageDialog( mContext , mContext.getString( errStr ) );
                } else {
                    // Success with no data shows the "no name card" dialog and keeps the current
                    // card.
                    if ( msg.getData() == null ) {
                        CommonUtil.createDialogFromRes( mContext ,
                                R.string.kk_namecard_none );
                    } else {
                        // Replaces the prefilled card with the copy returned by copyPlaylist, then
                        // repaints every view from it.
                        mUserCard = ( (Playlist) msg.getData() )
                                .copyPlaylist();
                        updateViews();
                    }
                }
                break;
            }
        }
    }

    /**
     * Action ids in this package: -1 and 0 come from the avatar, 1 to 4 from menu items, 5 to 7
     * from buttons, 8 from the panel and go button, 9 from the family label (which carries the
     * sort value as userId), and 10 from the follow button for guests.
     */
    public interface MenuActionListener {
        void onAction( int actionId , long userId , String userName , boolean userIsHost );
    }
}
