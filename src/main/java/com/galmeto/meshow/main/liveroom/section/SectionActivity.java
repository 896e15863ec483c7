/*
 * Shows a tabbed pager of sections for the catalogue id passed in the intent. onCreate reads the
 * extras, builds SectionPagerAdapter, binds TabPageIndicator to the ViewPager and, unless offline,
 * requests the sections with getRoomState(cataId). The reply comes to onMsg as type 20010303 with
 * LParam 1. On success the list goes to SectionHandler as what 1, and the server's title is used
 * only when the intent gave none. The dispatcher registration and the task buffer are released in
 * onDestroy.
 */
package com.galmeto.meshow.main.liveroom.section;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galmeto.game.R;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.http.EventBuffer;
import com.galmeto.meshow.room.http.HttpManager;
import com.galmeto.meshow.room.model.LineInfo;

import java.util.ArrayList;
import java.util.List;

public class SectionActivity extends FragmentActivity implements MessageDispatcher.AppMessageListener {

	/**
	 * Key from register, needed in onDestroy and cleared there.
	 */
	private String subscriptionKey;

	/* 头部的标题、返回按钮，切换按钮 */
	private ImageView leftButton;
	private ImageView rightButton;
	private TextView titleText;
	TextView rightButtonText;

	ViewPager viewPager;
	TabPageIndicator indicator;
	SectionPagerAdapter pagerAdapter;
	int selectedPage;

	/**
	 * -1 is used when the intent has no cataId extra, and -1 is then passed to getRoomState.
	 */
	int cataId = -1;
	private String title;

	View noDataView;

	/**
	 * Handed to SectionPagerAdapter in onCreate.
	 */
	List<LineInfo> sections = new ArrayList<LineInfo>();
	/**
	 * Holds the getRoomState task; onDestroy flushes it.
	 */
	EventBuffer listPresenter = new EventBuffer();
	boolean firstLoad = true;

	private int initialTab;
	/**
	 * Read from the intent in onCreate and passed to SectionPagerAdapter; defaults to true.
	 */
	private boolean useCityId = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.kk_activity_section);

		Intent intent = getIntent();
		// a web page's startCustomActivity sends a number as a long
		cataId = (int) intent.getLongExtra("cataId", -1);
		// May be null. It then leaves the title open for the server's title in onMsg.
		title = intent.getStringExtra("titlename");
		useCityId = intent.getBooleanExtra("useCityId", true);

		DebugLog.logInfo("SectionActivity", "mCataid == " + cataId);

		// Registered before the request at the end of onCreate, so the reply reaches onMsg.
		this.subscriptionKey = MessageDispatcher.getInstance().register(this);

		leftButton = (ImageView) findViewById(R.id.left_bt);
		leftButton.setOnClickListener(leftClickListener);
		titleText = (TextView) findViewById(R.id.kk_title_text);
		if (!TextUtils.isEmpty(title)) {
			titleText.setText(title);
		}

		rightButton = (ImageView) findViewById(R.id.right_bt);
		rightButton.setImageResource(R.drawable.kk_area_icon_selector);
		rightButtonText = (TextView) findViewById(R.id.right_bt_text);

		// 判断当前页面是否是城市频道，如果不是城市频道，则不显示位置选择
		if(cataId == 42){
			// The area selection icon is shown only for cataId 42; its text label stays hidden in
			// both cases.
			rightButton.setVisibility(View.VISIBLE);
			rightButtonText.setVisibility(View.GONE);
			DebugLog.logInfo("SectionActivity", "this is Area !");
		}else{
			rightButton.setVisibility(View.GONE);
			rightButtonText.setVisibility(View.GONE);
		}
		
		noDataView = findViewById(R.id.section_no_data);
		noDataView.setVisibility(View.GONE);

		indicator = (TabPageIndicator) findViewById(R.id.section_indicator);
		viewPager = (ViewPager) findViewById(R.id.section_viewpager);
		pagerAdapter = new SectionPagerAdapter(getSupportFragmentManager(), sections, useCityId, initialTab);
		viewPager.setAdapter(pagerAdapter);
		// The adapter must be set first: setViewPager throws without one and builds the tabs at
		// once from it.
		indicator.setViewPager(viewPager);

		// The indicator installs itself as the pager's listener, so pager events reach this
		// listener only through the indicator.
		indicator.setOnPageChangeListener(pageChangeListener);
		
		// 城市选择按钮
		rightButton.setOnClickListener(new AreaSelectClickListener(this));

		// When offline, nothing is requested, the tabs are hidden and the pager stays empty.
		if (CommonUtil.getConnectionType(this) == 0) {
			Toast.makeText(this, R.string.kk_error_no_network, Toast.LENGTH_SHORT).show();
			this.indicator.setVisibility(View.GONE);
		} else {
			final ServerTask task = HttpManager.getInstance().getRoomState(cataId);
			listPresenter.add(task);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.listPresenter != null) {
			listPresenter.flush();
		}
		// Runs without a null check on the key, since onCreate always registers.
		MessageDispatcher.getInstance().unregister(subscriptionKey);
		subscriptionKey = null;
	}

	@Override
	public void onMsg(AppMessage msg) {
		switch (msg.getMessageType()) {
			// Only replies with LParam 1 are handled; other replies of this type are ignored.
			case 20010303: {
				if (msg.getLParam() == 1) {
					if (msg.getResultCode() == 0) {
						List<LineInfo> listItems = (List<LineInfo>) msg.getData();
						// A null list sends no message, but the title is still handled below.
						if (listItems != null) {
							Message data = Message.obtain(handler, 1);
							data.obj = listItems;
							data.sendToTarget();
						}
						
						// 优先使用传递过来的底部导航栏名，如果没有传过来用服务器返回的
						String temptitle = msg.getHParamStr();
						// The server title is applied only when it is non-empty, the view exists
						// and the intent gave no title; every other case is logged.
						if(!TextUtils.isEmpty(temptitle) && titleText != null && TextUtils.isEmpty(title)){
							titleText.setText(temptitle);
						}else{
							DebugLog.logError("SectionActivity", "set title failed");
						}
					} else {
						// On failure the tabs are hidden and a server-error toast shows.
						if (indicator != null) {
							indicator.setVisibility(View.GONE);
						}
						Toast.makeText(this, R.string.kk_error_server_rc, Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		}
	}

	/**
	 * Field initializers run before onCreate, so these three objects exist before onCreate and
	 * onMsg use them.
	 */
	private Handler handler = new SectionHandler(this);

	ViewPager.OnPageChangeListener pageChangeListener = new SectionPageChangeListener(this);

	private View.OnClickListener leftClickListener = new BackClickListener(this);

}
