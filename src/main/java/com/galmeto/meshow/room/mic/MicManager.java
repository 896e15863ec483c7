/*
 * Ties the mic feature together. Room messages go to a MicMessageParser, parser events go to a
 * MicEventListener, panel actions come back through EngineActionListener, and camera frames go to
 * VideoDataListener, each of which holds this manager. The mic state methods synchronize on the
 * manager. Stopping runs the engine release on its own thread while the UI reset is posted to the
 * handler.
 */
package com.galmeto.meshow.room.mic;

import android.content.Context;
import android.os.Handler;

import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.room.RoomPlayer;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.ResourceIds;
import com.galmeto.meshow.room.widget.CustomHeightLayout;

import java.util.List;

import org.json.JSONObject;

/**
 * 互动连麦管理类，管理请求连麦，连麦列表，以及和直播界面的交互。
 *
 */

public class MicManager
{
	/** log tag */
	static final String TAG = MicManager.class.getSimpleName();

	/** Mic param **/
	int micIndex;
	String micId;
	boolean micOpen;

	/** Mic helper **/
	MicMessageParser micEngine;
	/** 推流管理类 **/
	PushEngineWrapper micHelper;
	/** 视频采集 **/
	CameraController camera;

	MicPanel micPanel;
	private CustomHeightLayout layout;
	Context context;
	// 连麦接口监听
	MicEventListener micCallback;
	// 连麦列表数据回调
	MicListCallback micListCallback;
	// 状态监听
	MicStateListener stateListener;

	/**
	 * Tasks posted here, such as ResetMicTask from stopMic, run on this handler's thread.
	 */
	Handler handler = new MicMessageHandler(this);// 消息分发

	/** Mic listeners **/
	private MicMessageParser.MicMessageListener micListener = new com.galmeto.meshow.room.mic.MicEventListener(this);

	CameraController.FrameListener cameraFrameListener = new VideoDataListener(this);

	private MicPanel.MicPanelListener micPanelListener = new EngineActionListener(this);

	public MicManager(Context context, CustomHeightLayout layout, RoomPlayer player)
	{
		this.layout = layout;
		this.context = context;
		micEngine = new MicMessageParser(player);
		micEngine.setListener(micListener);
		micPanel = new MicPanel(this.layout, this.context);
		micPanel.setListener(micPanelListener);
	}

	/**
	 * Does nothing unless the mic is open. The engine release runs on a new thread so the caller
	 * is not blocked, the panel reset is posted to the handler, and the parser is told the user
	 * left before micOpen is cleared.
	 */
	final synchronized void stopMic()
	{
		DebugLog.logInfo(TAG, "stopMic");
		if (isMicOpen())
		{
			new Thread(new ReleaseEngineTask(this)).start();
			handler.post(new ResetMicTask(this));

			if (micEngine != null)
				micEngine.leaveMic();
			micOpen = false;
		}
	}

	/**
	 * 请求连麦
	 */
	public final synchronized void requestMic()
	{
		DebugLog.logInfo(TAG, "requestMic");
		// The braceless nesting pairs the last else with isInMic. Outside a mic slot the user sees
		// a toast. Inside a slot, an open mic brings up the confirm dialog and a closed one sends
		// the request.
		if (micEngine != null)
			if (micEngine.isInMic())
				if (isMicOpen())
					showMicConfirm(true);
				else
					micEngine.requestMic();
			else
				CommonUtil.showToastResId(context, ResourceIds.StringIds.mic_request_unavailable);
	}

	public final void setMicCallback(MicEventListener cb)
	{
		micCallback = cb;
	}

	public final void setMicListCallback(MicListCallback cb)
	{
		micListCallback = cb;
	}

	public final void setStateListener(MicStateListener listener)
	{
		this.stateListener = listener;
	}

	/**
	 * 显示请求连麦确认弹框
	 */
	public final synchronized void showMicConfirm(boolean isStarting)
	{
		if (micPanel != null)
			micPanel.showConfirmDialog(true);
	}

	/**
	 * 选择互动连麦位置
	 */
	public final void selectMicIndex(boolean isStarting, int index)
	{
		// The index is kept on the panel, so confirming the dialog reports it through
		// onStateChange after onRequestStop, provided it is above 0.
		if (micPanel != null)
			micPanel.setSelectedAndConfirm(false, index);
	}

	/**
	 * 处理连麦消息，直接交给连麦引擎处理。
	 * 
	 * @return true 已处理，false 未处理
	 */
	public final boolean handleMicMessage(int id, JSONObject jsonObject)
	{
		// Returns the parser's own answer, or false when there is no parser.
		if (micEngine != null)
			return micEngine.dispatchMessage(id, jsonObject);

		return false;
	}

	/**
	 * 获取连麦列表
	 */
	public final synchronized void getMicList()
	{
		DebugLog.logInfo(TAG, "getMicList");
		if (micEngine != null)
			micEngine.cancelMic();
	}

	public final synchronized boolean isMicOpen()
	{
		return micOpen;
	}

	public final void destroy()
	{
		// stopMic runs first; the null token then makes the handler drop every pending callback
		// and message.
		stopMic();

		handler.removeCallbacksAndMessages(null);
	}

	public interface MicStateListener
	{
		void onStateChanged(int isPlaying);

		void onSlotChanged(int slotFrom, int slotTo);
	}

	/**
	 * 连麦事件接口监听
	 * 
	 */
	public interface MicEventListener
	{
		void onMicRequested();

		void onMicError(String cause);

		void onMicResult(int result);

		void onMicReleased();
	}

	/**
	 * 连麦列表数据接口回调
	 */
	public interface MicListCallback
	{
		int getMicCount();

		void onMicListLoaded(List<RoomMember> micList);

		void onMicAdded(RoomMember member);

		void onMicRemoved(int pos);

		void onMicUpdated(int pos, int state, int type);

		void onMicOpened(int pos);

		void onMicClosed(int pos);

		void onMicKicked(int pos);

		RoomMember getMic(int pos);
	}
}
