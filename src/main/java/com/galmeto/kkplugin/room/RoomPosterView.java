/*
 * A pre-live setup panel that lets the host choose a poster image, enter a topic, pick portrait or
 * landscape, toggle a stream-source panel and start a live broadcast. Start-live clicks pass
 * through network, application, avatar and share checks, and end in
 * RoomPosterListener.onStartLive, either right away or later through refreshStartLiveState when a
 * share is pending. Poster changes are a chain of activity results: pickImage requests code 2, the
 * pick result launches a crop with code 1 into the posterUri file, and the crop result previews
 * that file and queues an upload. Results from MessageCenter arrive in onMsg and update settings,
 * the chartlet adapter or the loading overlay, which is hidden through the UI handler.
 */
package com.galmeto.kkplugin.room;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.h_2;
import com.galmeto.game.GameDataManager;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.UserSession;
import com.galmeto.kkcommon.config.AppConfig;
import com.galmeto.kkcommon.message.Msg;
import com.galmeto.kkcommon.message.MessageCenter;
import com.galmeto.kkcommon.message.MessageCenter.MessageListener;
import com.galmeto.kkcommon.download.ConnectionManager;
import com.galmeto.kkcommon.download.DownloadItem;
import com.galmeto.kkcommon.struct.LiveRoomInfo;
import com.galmeto.kkplugin.PluginPaths;
import com.galmeto.kkplugin.PluginSettings;
import com.galmeto.kkplugin.R;
import com.galmeto.kkplugin.apply.ApplyManager;
import com.galmeto.kkplugin.data.ErrorMessages;
import com.galmeto.kkplugin.data.TopicHistory;
import com.galmeto.kkplugin.data.model.ChartletList;
import com.galmeto.kkplugin.topic.RoomTopic;
import com.galmeto.kkplugin.util.PluginUtil;
import com.galmeto.kkplugin.room.chartlet.ChartletAdapter;
import com.galmeto.kkplugin.widget.CdnChangeView;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The hosting Context must be a ChatRoom, because image picking and cropping cast it to start
 * activities for results; that activity must forward its results to onActivityResult.
 */
public class RoomPosterView extends RelativeLayout implements MessageListener
{
	private String listenerId;
	Context context;
	private ImageView posterView;
	private ImageView changeCdnButton;
	private ImageView changePosterButton;
	private File posterFile;
	RoomTopic roomTopic;
	private KKPluginShareView shareView;
	private Button startLiveButton;
	private TextView topApplyTips;
	ProgressDialog progressDialog;
	private View switchHvLayout;
	private TextView switchPortLabel;
	private TextView switchLandLabel;
	private ImageView switchPortButton;
	private ImageView switchLandButton;
	/**
	 * The same file as posterFile, written as a file URI so that it can be given to the crop
	 * activity as its output and read back through the content resolver.
	 */
	private String posterPath = "file://" + PluginPaths.roomPosterPath;
	private Uri posterUri = Uri.parse(posterPath);
	/**
	 * Kept in step with PluginSettings by setLandscape and copied into the live settings just
	 * before onStartLive.
	 */
	boolean landscape = false;
	RoomPosterListener posterListener;
	private Animation loadingAnimation;
	private ImageView chartletLoadingAnim;
	private View chartletLoadingLayout;
	private TextView loadingProgress;
	ChartletAdapter chartletAdapter;
	
	EditText themeEdit;
	LiveRoomInfo roomInfo;
	TextView addTopicButton;
	CdnChangeView cdnChangeView;
	/**
	 * Set when a share must finish first; refreshStartLiveState then fires onStartLive once and
	 * clears the flag.
	 */
	boolean startLivePending = false;
	
	/**
	 * Both callbacks may be skipped silently, because every call site checks posterListener for
	 * null first.
	 */
	public interface RoomPosterListener
	{		
		public void onStartLive();
		public void onPrepare();
	}
	
	/**
	 * Returns false so the add-topic button still gets its click and pressed-state handling.
	 */
	private OnTouchListener topicTouchListener = new OnTouchListener()
	{		
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			return false;
		}
	};
	
	/**
	 * All three constructors must run initViews before initData, because initData loads the poster
	 * into posterView, which initViews looks up.
	 */
	public RoomPosterView(Context context)
	{
		super(context);
		this.context = context;
		initViews();
		initData();
	}

	public RoomPosterView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initViews();
		initData();
	}
	
	public RoomPosterView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle); 
		this.context = context;
		initViews();
		initData();
	}
	
	public void setRoomPosterClickListener(RoomPosterListener posterListener)
	{
		this.posterListener = posterListener;
	}
	
	private void initViews()
	{
		// The layout is attached directly to this RelativeLayout, so rootView is this view and
		// every lookup below searches the inflated children.
		View rootView = LayoutInflater.from(context).inflate(R.layout.kk_plugin_room_poster_layout, this, true);
		
		posterView = (ImageView)rootView.findViewById(R.id.room_poster);
		changePosterButton = (ImageView)rootView.findViewById(R.id.change_poster_btn);
		rootView.findViewById(R.id.close_btn).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(posterListener != null)
					posterListener.onPrepare();
			}
		});
		changeCdnButton = (ImageView)rootView.findViewById(R.id.change_cdn_btn);
		cdnChangeView = (CdnChangeView)rootView.findViewById(R.id.cdn_change_view);
		
		shareView = (KKPluginShareView)rootView.findViewById(R.id.kk_plugin_share_view);
		startLiveButton = (Button)rootView.findViewById(R.id.kk_plugin_start_live_btn);
		topApplyTips = (TextView)rootView.findViewById(R.id.top_apply_tips);
		
		rootView.findViewById(R.id.room_poster_camera_switch_btn).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
		changeCdnButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onChangeCdnClick();
			}
		});
		startLiveButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onStartLiveClick();
			}
		});
		changePosterButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				pickImage();
			}
		});
		// Consuming ACTION_DOWN keeps the rest of the gesture on this root, so a tap on empty
		// space hides the keyboard and is not passed to views underneath; other actions return
		// false.
		rootView.findViewById(R.id.room_poster_root).setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				int action = event.getAction();
				switch (action)
				{
					case MotionEvent.ACTION_DOWN:
						if (themeEdit != null)
						{
							InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
							if (imm != null)
								imm.hideSoftInputFromWindow(themeEdit.getWindowToken(), 0);
						}
						return true;
				}
				return false;
			}
		});
		
        themeEdit = (EditText)rootView.findViewById(R.id.room_poster_theme_edit);
        // MULTI_LINE lets the Enter key insert a newline character, which the watcher below
        // catches and turns into an action.
        themeEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		themeEdit.addTextChangedListener(new TextWatcher()
		{	
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				// Only a newline at the very end is handled, as typing Enter produces; one pasted
				// earlier in the text stays in place.
				if (s != null)
				{
					int len = s.length();
					if (len > 0)
					{
						// Enter key: start live or just close the keyboard
						char c = s.charAt(len - 1);
						if (c == '\n')
						{
							// Deleting inside afterTextChanged calls this watcher again, but the
							// new last character is no longer that newline, so the action runs
							// once.
							s.delete(len - 1, len);
							if (AppConfig.appType == 10)
								onStartLiveClick();
							else
							{
								InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
								if (imm != null)
									imm.hideSoftInputFromWindow(themeEdit.getWindowToken(), 0);
							}
						}
					}
				}
			}
		});
        
        switchHvLayout = rootView.findViewById(R.id.room_poster_switch_hv_layout);
		
		addTopicButton = (TextView)rootView.findViewById(R.id.room_poster_add_topic_btn);
		addTopicButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
		addTopicButton.setOnTouchListener(topicTouchListener);

        // The two appTypes show different controls in the same slot: one shows the topic button
        // and hides the orientation switch, the other does the reverse.
        if (AppConfig.appType == 10)
        {
        	switchHvLayout.setVisibility(View.GONE);
        	addTopicButton.setVisibility(View.VISIBLE);
        }
        else
        {
        	addTopicButton.setVisibility(View.GONE);
        	switchHvLayout.setVisibility(View.VISIBLE);  
        }

		switchPortButton = (ImageView)rootView.findViewById(R.id.switch_port_btn);
		switchLandButton = (ImageView)rootView.findViewById(R.id.switch_land_btn);
		switchPortLabel = (TextView)rootView.findViewById(R.id.switch_port_label);
		switchLandLabel = (TextView)rootView.findViewById(R.id.switch_land_lable);		
	    rootView.findViewById(R.id.switch_port_layout).setOnClickListener(new OnClickListener()
	    {
			@Override
			public void onClick(View v)
			{
				setLandscape(false);
			}
	    });
	    rootView.findViewById(R.id.switch_land_layout).setOnClickListener(new OnClickListener()
	    {
			@Override
			public void onClick(View v)
			{
				setLandscape(true);
			}
	    });
	    // Restores the stored orientation, which also writes it back to PluginSettings and
	    // PluginUtil and sets the selected states of the switch.
	    setLandscape(PluginSettings.getInstance().isLandscape());
	    
	    chartletAdapter = new ChartletAdapter(context);
	    chartletAdapter.setOnChartletSelectedListener(new IChartletSelectedListener()
	    {	
			@Override
			public void onChartletSelected(String path, Chartlet chartlet)
			{
				// An empty path shows the loading overlay; setLoadingProgress later updates its
				// text and a type-206 message hides it.
				if (path == null || path.length() <= 0)
				{
					chartletLoadingLayout.setVisibility(View.VISIBLE);
					chartletLoadingAnim.startAnimation(loadingAnimation);
				}
			}
	    });
	    
	    chartletLoadingLayout = rootView.findViewById(R.id.chartlet_loading_layout);
	    chartletLoadingAnim = (ImageView)rootView.findViewById(R.id.chartlet_loading_anim);
	    loadingProgress = (TextView)rootView.findViewById(R.id.chartlet_loading_progress);
	    loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.kk_plugin_chartlet_loading_anim);
		LinearInterpolator lin = new LinearInterpolator(); //设置为线性，匀速旋转  
		loadingAnimation.setInterpolator(lin);
	}
	
	private void initData()
	{
		// Registers for MessageCenter callbacks into onMsg; the returned id is needed by
		// unregisterListener to end the registration.
		listenerId = MessageCenter.getInstance().addListener(this);
		roomInfo = new LiveRoomInfo();
		roomInfo.setUserId(GameDataManager.getInstance().getUserId());
		roomInfo.setNickname(GameDataManager.getInstance().getNickname());
		roomInfo.setNickname(GameDataManager.getInstance().getStageName());
		roomInfo.setPortraitUrl(GameDataManager.getInstance().getPortraitUrl());
		roomInfo.gender = GameDataManager.getInstance().getGender();
		roomInfo.setLevel(GameDataManager.getInstance().getLevel());
		roomInfo.setRoomId(GameDataManager.getInstance().getRoomId());
        
        // The remote poster is loaded only when the session has a poster URL; otherwise posterView
        // keeps the image from the layout.
        if(!TextUtils.isEmpty(UserSession.getInstance().getPosterUrl()))
        {
        	h_2.b(context)
            .a(UserSession.getInstance().getPosterUrl())
            .j()
            .a(R.drawable.kk_plugin_default_avatar_big_men)
            .a(PluginUtil.dip2px(context, 110.0F), PluginUtil.dip2px(context, 110.0F))
            .a(posterView);
        }
	}
	
	/**
	 * Selects one side of the switch and disables the other side's label, so exactly one
	 * orientation looks active.
	 */
	private void setLandscape(boolean landscape)
	{
		this.landscape = landscape;
		
		PluginSettings.getInstance().setLandscape(landscape);
		PluginUtil.setLandscape(landscape);
		
		if(landscape)
		{
			switchPortButton.setSelected(false);
			switchPortLabel.setEnabled(false);
			switchLandButton.setSelected(true);
			switchLandLabel.setEnabled(true);
		}
		else
		{
			switchLandButton.setSelected(false);
			switchLandLabel.setEnabled(false);
			switchPortButton.setSelected(true);
			switchPortLabel.setEnabled(true);
		}
	}
	
	/**
	 * Created without a Looper, so it runs on the thread that built this view; onMsg uses it to
	 * hide the loading overlay on that thread.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
					hideLoading();
					break;
			}
		}
	};
	
	public void setLoadingProgress(int progress)
	{
		showLoading();
		// The percent sign is placed before the number, so progress 40 shows as "%40".
		loadingProgress.setText("%" + progress);
	}
	
	/**
	 * The visibility check keeps repeated progress updates from restarting the spin animation.
	 */
	public void showLoading()
	{
		if (chartletLoadingLayout.getVisibility() != View.VISIBLE)
		{
			chartletLoadingLayout.setVisibility(View.VISIBLE);
			chartletLoadingAnim.startAnimation(loadingAnimation);
		}
	}
	
	public void hideLoading()
	{
		chartletLoadingAnim.clearAnimation();
		chartletLoadingLayout.setVisibility(View.GONE);
	}	
	
	/**
	 * For appType 10 with applyState 0 the button is enabled only when auditState is 0 and the
	 * tips stay visible; any other applyState enables the button and hides the tips.
	 */
	public void refreshStartLiveState()
	{
		if (AppConfig.appType == 10)
		{
			if (ApplyManager.getInstance().applyState == 0)
			{
				if (ApplyManager.getInstance().auditState != 0)
				{
					startLiveButton.setEnabled(false);
				}
				else
				{
					startLiveButton.setEnabled(true);
				}

				topApplyTips.setVisibility(View.VISIBLE);
			}
			else
			{
				startLiveButton.setEnabled(true);
				topApplyTips.setVisibility(View.GONE);
			}
		}		
		
		// Finishes a start that onStartLiveClick deferred because a share was under way; nothing
		// is fired if no listener is set.
		if (startLivePending)
		{
			if (posterListener != null)
			{
			    PluginSettings.getInstance().setLiveLandscape(landscape);
				posterListener.onStartLive();
			}

			startLivePending = false;
		}
	}

	
	/**
	 * The registration from initData remains in MessageCenter until this is called, so the owner
	 * should call it when the view is discarded.
	 */
	public void unregisterListener()
	{
		if (listenerId != null)
			MessageCenter.getInstance().removeListener(listenerId);
	}
	
	/**
	 * Checks run in this order: network type 0 only shows a toast; for appType 10 a failed
	 * checkApply stops here; network type 2 asks for confirmation in a dialog; then the avatar and
	 * share checks start the live.
	 */
	public void onStartLiveClick()
	{
		if (PluginUtil.getNetworkType(context) == 0)
			PluginUtil.showToast(context, R.string.kk_plugin_start_live_no_network);
		else
		{
			// checkApply receives the context and decides whether to continue; when it returns
			// false nothing more happens here.
			if (AppConfig.appType == 10 && !ApplyManager.getInstance().checkApply(context))
				return;
			
			if (PluginUtil.getNetworkType(context) == 2)
			{
				RoomDialogUtil.showTwoButtonDialog(context, null, context.getResources().getString(R.string.kk_plugin_start_live_mobile_network),
						context.getResources().getString(R.string.kk_plugin_start_continue_live), new DialogInterface.OnClickListener()
						{	
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// The confirm button closes the dialog and then runs the same
								// avatar and share steps as the branch without a dialog.
								dialog.cancel();
								
								if (UserSession.getInstance().getAvatar() == null)
									RoomDialogUtil.showToastResId(context, R.string.kk_plugin_no_avatar_tip);
								else
								{
									// isShareConfigured saves the topic before asking the share
									// view; when a share is started the live is deferred through
									// startLivePending.
									if (!isShareConfigured())
									{
										if (posterListener != null)
										{
											removeTopicHistory();
											saveTopic();
											PluginSettings.getInstance().setLiveLandscape(landscape);
											posterListener.onStartLive();
										}
									}
									else
										startLivePending = true;
								}
							}
						}, context.getString(R.string.kk_cancel), null, true);
			}
			else
			{
				// With no avatar, a toast is shown and the live does not start.
				if (UserSession.getInstance().getAvatar() == null)
					RoomDialogUtil.showToastResId(context, R.string.kk_plugin_no_avatar_tip);
				else
				{
					if (!isShareConfigured())
					{
						if (posterListener != null)
						{
							// History is updated before the topic is saved again, and the
							// orientation is copied to the live settings before the listener
							// starts the broadcast.
							removeTopicHistory();
							saveTopic();
							PluginSettings.getInstance().setLiveLandscape(landscape);
							posterListener.onStartLive();
						}
					}
					else
						startLivePending = true;
				}
			}
		}		
	}
	
	/**
	 * The edit text starts with the topic name and one separator when a topic is chosen, so those
	 * characters are removed: name "Music" (5) and text "Music hello" give substring(6), which is
	 * "hello".
	 */
	final void saveTopic()
	{
		String topic = null;
		if (roomTopic != null && roomTopic.name != null)
			topic = themeEdit.getText().toString().substring((roomTopic.name.length() + 1)).trim();
		else
			topic = themeEdit.getText().toString();
		
		// An empty topic is not saved, so the earlier stored topic and history stay as they were.
		if (topic != null && topic.length() > 0)
		{
			TopicHistory.getInstance().add(topic);
			PluginSettings.getInstance().setTopic(topic);
			GameDataManager.getInstance().setLiveTopic(topic);
		}
	}
	
	/**
	 * History entries for a chosen topic are removed by the topic id as a string.
	 */
	final void removeTopicHistory()
	{
		if (roomTopic != null)
			TopicHistory.getInstance().remove(String.valueOf(roomTopic.id));
	}
	
	/**
	 * Has a side effect: it always saves the topic first, and it returns false when there is no
	 * share view or startShare returns false.
	 */
	final boolean isShareConfigured()
	{
		saveTopic();
		return (shareView != null && shareView.startShare());
	}
	
	/**
	 * Toggles the stream-source panel: any state other than VISIBLE shows it, and VISIBLE hides
	 * it.
	 */
	public void onChangeCdnClick()
	{
		if (cdnChangeView.getVisibility() != View.VISIBLE)
			cdnChangeView.setVisibility(View.VISIBLE);
		else
			cdnChangeView.setVisibility(View.GONE);
	}
	
	/**
	 * code is the message result and is shared by the cases below; 0 means success in each case
	 * that checks it.
	 */
	@Override
	public void onMsg(Msg msg)
	{
		int code = msg.getResult();
		switch(msg.getType())
		{
			// Only state 0 hides the loading overlay, and it is handed to the handler so that the
			// view is changed on its own thread.
			case 206:
				if(msg.getState() == 0)
				{
					Message msg1 = new Message();
					msg1.what = 1;
					msg1.obj = msg.getObject();
					msg1.arg1 = msg.getResult();
					handler.sendMessage(msg1);
				}
				break;
				
			case 10082:
				if (code == 0)
					PluginUtil.showToast(context, context.getString(R.string.kk_room_share_weibo) + context.getString(R.string.kk_room_share_success));
				else
					PluginUtil.showToast(context, context.getString(R.string.kk_room_share_weibo) + context.getString(R.string.kk_room_share_failed));
				break;
			
			case 10005002:
				int result = msg.getResult();
				if (result == 0)
				{
					// On success the whole roomInfo is replaced by the message object and its
					// poster URL is stored in GameDataManager.
					roomInfo = (LiveRoomInfo)msg.getObject();
					GameDataManager.getInstance().setPosterUrl(roomInfo.getPosterUrl());
					Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);
				}
				else
				{
					// On failure the error text is shown and the nickname is reset from
					// GameDataManager.
					PluginUtil.showToast(context, ErrorMessages.getMessage(result));
					roomInfo.setNickname(GameDataManager.getInstance().getNickname());
				}
				break;
				
			case 10005055:
			{
				// The result code is reported under a fixed tag before the success check, so
				// failures are recorded as well.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("TagCode", String.valueOf(code));
				com.d.a.f.a(context, "FunctionTag_10005055", map);
				if (code == 0)
				{
					String topic = msg.getText();
					if (topic != null)
					{
						PluginSettings.getInstance().setTopic(topic);
						GameDataManager.getInstance().setLiveTopic(topic);
					}
				}
			}
			break;
			
			case 80010017:
			{
				if (code == 0)
				{
					ChartletList chartletList = (ChartletList)msg.getObject();
					if (chartletList != null && chartletAdapter != null)
					{
						// The adapter gets a shallow copy made by ArrayList.clone, separate from
						// the list held by chartletList, which is cleared on the next lines.
						ArrayList chartletArray = (ArrayList) chartletList.getChartlets().clone();
						chartletAdapter.setData(chartletArray);
						chartletList.clear();
					}
				}
				else	
					PluginUtil.showToast(context, ErrorMessages.getMessage(msg.getResult()));
			}
			break;
			
			// Only a failure has a visible effect here: an error toast.
			case 80010018:
			{
				if (code != 0)
					PluginUtil.showToast(context, ErrorMessages.getMessage(msg.getResult()));
			}
			break;
		}
	}
	
	/**
	 * Request code 2 is the picked image, 1 is the cropped poster, and 32973 is passed to the
	 * share view; other codes are ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode == 2)
		{
			if(resultCode == Activity.RESULT_OK)
			{
				ensurePosterFile();
				// Crops the picked image to a square (4:4), writing a JPEG to posterUri instead of
				// returning bitmap data, and the result arrives back here with request code 1.
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(data.getData(), "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 4);
				intent.putExtra("aspectY", 4);
				intent.putExtra("scale", true);
				intent.putExtra("return-data", false);
				intent.putExtra("output", posterUri);
				intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
				intent.putExtra("noFaceDetection", true);
				((ChatRoom)this.context).startActivityForResult(intent, 1);
			}
		}
		else if(requestCode == 1)
		{
			// The progress dialog is cancelable, and cancelling it also cancels the upload through
			// the listener set below.
			if(resultCode == Activity.RESULT_OK)
			{
				ensurePosterFile();
				progressDialog = new ProgressDialog(this.context);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setCancelable(true);
				
				String picturePath = null;
				// Below SDK 19 the upload uses the crop output file; from 19 on it uses the path
				// of the Uri returned by the crop, falling back to that file when none is
				// returned.
				if(android.os.Build.VERSION.SDK_INT < 19)
				{
					picturePath = posterFile.getAbsolutePath();
				}
				else
				{
					Uri picUri = Uri.parse("");
					if(data != null && data.getData() != null)
					{
						picUri = data.getData();
						picturePath = PluginUtil.getPath(context, picUri);
					}
					else
						picturePath = posterFile.getAbsolutePath();
				}
				
				// A null path, which getPath may return, skips both the preview and the upload.
				if(picturePath != null)
				{
					// The preview always decodes the crop output at posterUri, whichever path is
					// uploaded; if decoding fails the old image stays.
					final Bitmap bitmap = decodeUri(posterUri);
					if(bitmap != null)
					{
						posterView.setImageBitmap(bitmap);
						posterView.invalidate();
					}
					
					// The progress dialog is attached as the task's tag before the task is queued,
					// and the dialog is shown after queuing.
					final DownloadItem uploadTask = new DownloadItem(picturePath, 0);
					progressDialog.setMessage(getResources().getString(R.string.kk_plugin_uploading));
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
					{
						@Override
						public void onCancel(DialogInterface dialog)
						{
							ConnectionManager.getInstance().cancel(uploadTask);
						}
					});
					
                    uploadTask.setContext(context);
                    uploadTask.setTag(progressDialog);                    
                    ConnectionManager.getInstance().addTask(uploadTask);
                    progressDialog.show();
				}
			}
		}
		else if (requestCode == 32973)
		{
			// Forwarded only when the share view exists; the result is otherwise dropped.
			if (shareView != null)
				shareView.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Creates the File once and makes its parent directories, so that the crop activity can write
	 * to posterUri.
	 */
	private void ensurePosterFile()
	{
		if(posterFile == null)
		{
			posterFile = new File(PluginPaths.roomPosterPath);
			if(!posterFile.getParentFile().exists())
				posterFile.getParentFile().mkdirs();
		}
	}
	
	/**
	 * Both branches request code 2 with an image chooser; below SDK 19 it uses GET_CONTENT and
	 * from 19 on it uses PICK on external images.
	 */
	final void pickImage()
	{
		if(Build.VERSION.SDK_INT < 19)
		{
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			((ChatRoom)this.context).startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);
		}
		else
		{
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			((ChatRoom)this.context).startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);
		}
	}
	
	/**
	 * Returns null when the Uri cannot be opened or the stream does not decode; the stream is
	 * closed in finally even if decoding throws.
	 */
	private Bitmap decodeUri(Uri uri)
	{
		Bitmap bitmap = null;
		try
		{
			InputStream input = context.getContentResolver().openInputStream(uri);
			try
			{
				bitmap = NBSBitmapFactoryInstrumentation.decodeStream(input);
			}
			finally
			{
				try
				{
					input.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		
		return bitmap;
	}
}
