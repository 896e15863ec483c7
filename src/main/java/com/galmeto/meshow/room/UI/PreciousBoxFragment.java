/*
 * Room fragment that sets up a lucky-bag chat panel and a precious-box item panel, and reacts to
 * room events. initViews binds the bag view, the star button and the tab animation icon.
 * createEmoView builds the precious box and attaches click listeners to any items that lack one,
 * and onMsg feeds the game list reply into that box. The listener classes reach back into
 * package-visible fields such as menuPopup, mRoomId and the layouts, and onDestroy releases the
 * handler, the user card and the gift player.
 */
package com.galmeto.meshow.room.UI;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.parser2.GiftSendParser;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftCategoryManager;
import com.galmeto.kkcommon.room.gift.GiftPlayerManager;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UserCardView;
import com.galmeto.meshow.room.UI.base.AbstractRoomFragment;
import com.galmeto.meshow.room.UI.base.ChatInputPanel;
import com.galmeto.meshow.room.UI.base.RoomInputView;
import com.galmeto.meshow.room.message.RoomMessageBuilder;
import com.galmeto.meshow.room.precious.GamePreciousBox;
import com.galmeto.meshow.room.precious.PreciousBoxItem;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class PreciousBoxFragment extends AbstractRoomFragment {
    /**
     * Package-visible, so RoomGroupsClickListener logs under the same tag.
     */
    static final String LOG_TAG = PreciousBoxFragment.class.getSimpleName();

    private int dismissDelay = 5000;

    /**
     * This is built in a field initializer on the main looper, so no activity is needed when the
     * fragment is constructed.
     */
    private Handler uiHandler = new RoomMessageHandler(this, Looper.getMainLooper());

    /**
     * Created in a field initializer, so the star button listener exists before initViews attaches
     * it.
     */
    private View.OnClickListener headerClickListener = new GameBoxClickListener(this);

    private ImageView luckyIcon;

    private View headerView;
    /**
     * The same instance is returned from createChatView and serves as the chat input panel.
     */
    private LuckyBagView adapter;

    /**
     * Set in createEmoView; onMsg checks it for null, so a game list reply that comes before
     * createEmoView is dropped.
     */
    private GamePreciousBox preciousBox;

    @Override
    protected final View createContentView(LayoutInflater inflater, ViewGroup root) {
        return inflater.inflate(R.layout.kk_room_bullet_fragment, root, false);
    }

    @Override
    protected final String getGiftThumbUrl(GiftSendParser giftParser) {
        // Returns null for a null parser; otherwise it builds the thumbnail URL from the gift id.
        return giftParser != null ? GiftCategoryManager.getInstance().buildThumbUrl(giftParser.getGiftId()) : null;
    }

    @Override
    public final void handleIntent(Intent intent) {
        super.handleIntent(intent);
    }

    @Override
    protected final void initViews() {
        // createChatView returns this field, so it yields null if it is called before initViews.
        adapter = new LuckyBagView(this, findViewById(R.id.bag_lv));
        headerView = findViewById(R.id.star_btn);
        headerView.setOnClickListener(headerClickListener);

        luckyIcon = (ImageView) this.findViewById(R.id.new_lucky_btn);

        mTabAnimIcon = (ImageView) findViewById(R.id.screen_full_rb);
        mTabAnimIcon.setVisibility(View.GONE);
        // The frame animation drawable is set as the icon's image while the icon stays hidden.
        mTabAnimation = (AnimationDrawable) getResources().getDrawable(R.anim.kk_room_tab_screen_full_anim);
        mTabAnimIcon.setImageDrawable(mTabAnimation);
    }

    @Override
    protected final void onSeatSelected(int seatNo) {
    }

    @Override
    public final void onContentBoundsChanged(int top, int bottom) {
    }

    @Override
    public final void onGiftSelected(Gift gift, int count) {
    }

    @Override
    protected final void onSurfaceClick() {
        super.onSurfaceClick();
    }

    @Override
    public final void onGiftMessage(GiftSendParser msg) {
        super.onGiftMessage(msg);

        // lucky star gift
        if (msg.getGiftId() == 40000404) {
            String getLuckyStar;

            getLuckyStar = RoomMessageBuilder.buildMod214Request();
            DebugLog.logInfo(LOG_TAG, "LuckyStar getLuckyStar msg = " + getLuckyStar);
            if (mRoomBase != null) {
                mRoomBase.setSocketUrl(getLuckyStar);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every queued callback and message for this handler, and nulling the
        // field makes a second pass skip this step.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        // The user card exists only after the star button has been clicked, hence the null check.
        if (menuPopup != null) {
            menuPopup.release();
        }
        // Releases this fragment's hold on the shared gift player.
        GiftPlayerManager.getInstance(getRoomActivity()).releasePlayer(this);
    }

    @Override
    protected final void onHideKeyboard() {
    }

    @Override
    protected final void onModelChanged(int model) {
    }

    @Override
    public final void onSwitch() {
        super.onSwitch();
    }

    @Override
    public final void onRefresh() {
        // The lucky icon is shown here and hidden again in onKeyboardHidden; both rely on
        // initViews having run first.
        luckyIcon.setVisibility(View.VISIBLE);
        super.onRefresh();
    }

    @Override
    protected final void onPlayStateChanged(int state) {
    }

    @Override
    protected final ChatInputPanel createChatView() {
        return adapter;
    }

    @Override
    protected final void onInputModeChanged(int mode) {
    }

    @Override
    protected final RoomInputView createEmoView() {
        //游戏列表
        preciousBox = new GamePreciousBox(getRoomActivity(), this, this.mRoomId);
        // Each item gets a listener only if it exists and has none yet, so a listener the box
        // already supplied is kept.
        PreciousBoxItem gameList = preciousBox.getItem(4);
        if (gameList != null && gameList.clickListener == null) {
            gameList.clickListener = new PreciousBoxClickListener(this);
        }

        PreciousBoxItem gameRoom = preciousBox.getItem(5);
        if (gameRoom != null && gameRoom.clickListener == null) {
            gameRoom.clickListener = new GameRoomClickListener(this);
        }

        PreciousBoxItem menu = preciousBox.getItem(15);
        if (menu != null && menu.clickListener == null) {
            menu.clickListener = new MenuClickListener(this);
        }

        PreciousBoxItem groups = preciousBox.getItem(12);
        if (groups != null && groups.clickListener == null) {
            groups.clickListener = new RoomGroupsClickListener(this);
        }

        PreciousBoxItem help = preciousBox.getItem(20);
        if (help != null && help.clickListener == null) {
            help.clickListener = new PreciousHelpClickListener(this);
        }

        return preciousBox;
    }

    @Override
    protected final void onViewsReady() {
        // Nothing to do
    }

    /**
     * Package-visible so GameBoxClickListener can assign it, PopupDismissListener can mark it
     * hidden and onDestroy can release it.
     */
    UserCardView menuPopup;

    @Override
    public final void setOwnerTab(int viewId) {
        super.setOwnerTab(viewId);
        // Only a card that is currently visible is told to update its distance.
        if(menuPopup != null && menuPopup.isVisible()) {
            menuPopup.updateDistance();
        }
    }

    @Override
    public void onMsg(AppMessage parcelableMessage) {
        super.onMsg(parcelableMessage);
        switch (parcelableMessage.getMessageType()) {
            case 80001001:
                // On result code 0 the box's game list is reset and then replaced with the message
                // data, cast to a raw ArrayList; any other code is logged and the box shows its
                // error state.
                if (parcelableMessage.getResultCode() == 0) {
                    if (preciousBox != null) {
                        preciousBox.resetGameList();
                        ArrayList preciousGameList = (ArrayList) parcelableMessage.getData();
                        preciousBox.setGameList(preciousGameList);
                    }
                } else {
                    DebugLog.logInfo(LOG_TAG, "get game list error=" + parcelableMessage.getResultCode());
                    if (preciousBox != null) {
                        preciousBox.showGameListError();
                    }
                }
            break;
        }

    }

    @Override
    protected final void onKeyboardHidden(int keyboardLayoutHeight) {
        luckyIcon.setVisibility(View.GONE);
        super.onKeyboardHidden(keyboardLayoutHeight);
    }

}
