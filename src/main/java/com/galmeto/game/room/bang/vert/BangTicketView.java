/*
 * Shows a user's income or money figure inside a room. After inflation, initViews binds three
 * views: a label, a clickable money row and a value text. initData resets the value and chooses
 * the label text. updateRoomInfo caches the room and its income. refreshIncomeMoney does not touch
 * the views directly; it posts either a hide runnable or an update runnable to the view's handler.
 */
package com.galmeto.game.room.bang.vert;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.game.GameDataManager;
import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.UserSession;
import com.galmeto.kkcommon.config.AppConfig;
import com.galmeto.kkcommon.struct.LiveRoomInfo;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;

public class BangTicketView extends RelativeLayout {

	View monLayout;
	TextView moneyView;

	VertfullInfoView.ActionListener actionListener;
	
	/**
	 * Copied from the room in updateRoomInfo; a null room leaves the previous value in place.
	 */
	long incomeMoney;
	long userId;
	LiveRoomInfo roomInfo;
	
	private TextView icon;
    /**
     * Each runnable that refreshIncomeMoney creates is posted here; every runnable receives this
     * view.
     */
    private Handler handler = new BangTicketHandler(this);

    public BangTicketView(Context context) {
        super(context);
    }

    public BangTicketView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BangTicketView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
    	DebugLog.logDebug("BangTicket", "init");
        // These lookups need the inflated children, so they run from onFinishInflate rather than
        // from a constructor.
        icon = (TextView) findViewById(ResourceIds.ViewIds.mon_icon);
        monLayout = findViewById(ResourceIds.ViewIds.mon_lay);
        moneyView = (TextView) findViewById(ResourceIds.ViewIds.money);
        monLayout.setOnClickListener(new BangTicketClickListener(this));
    }

    /**
     * Clears any old value first. When AppConfig.mode is 1 and uid is the session user, the money
     * row is hidden. The else branch only changes the label and never makes the row visible again,
     * so a row hidden by an earlier call stays hidden.
     */
    public synchronized void initData(int roomSource, long uid) {
    	DebugLog.logDebug("BangTicket", "initData " + roomSource);
        this.userId = uid;
        this.moneyView.setText(null);
        if(AppConfig.mode == 1 && uid == UserSession.getInstance().getUserId()) {
        	this.monLayout.setVisibility(View.GONE);
        	this.icon.setText(ResourceHelper.getStringByName("kk_money"));
        }else {
        	this.icon.setText(ResourceHelper.getStringByName("kk_bang_income_money"));
        }
    }

    public synchronized void updateRoomInfo(LiveRoomInfo room) {
    	DebugLog.logDebug("BangTicket", "updateRoominfo " + room);
        if (room != null) {
            this.roomInfo = room;
            this.incomeMoney = room.getIncomeMoney();
        }
    }
    //收益滚轮本地更新
    public void refreshIncomeMoney(long thisIncomeMoney){
    	DebugLog.logDebug("BangTicket", "thisIncomeMoneyRefresh : " + thisIncomeMoney);
    	// Positive amounts always update. Negative amounts always hide. Zero hides unless the bang
    	// owner is this view's user. For example, with owner 5 and userId 5, an amount of 0 posts
    	// IncomeRunnable with 0; with userId 7 it posts HideIncomeRunnable.
    	if (thisIncomeMoney <= 0) {
    		if (!(GameDataManager.getInstance().getBangOwnerId() == userId && thisIncomeMoney == 0)) {
		    	handler.post(new HideIncomeRunnable(this));
		    	return;
    		}
    	}
    	handler.post(new IncomeRunnable(this, thisIncomeMoney));
    }
    
    public void setActionListener(VertfullInfoView.ActionListener actionListener) {
		this.actionListener = actionListener;
	}
}
