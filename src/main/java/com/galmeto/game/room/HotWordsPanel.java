/*
 * Popup content with a text field, two buttons and a list of quick-pick hot words, sized to the
 * soft keyboard's height. The words come from the static sharedWords list, which setWords fills.
 * The adapter saves a non-empty list to shared preferences and falls back to the saved copy when
 * the list is empty. getContentView must run before any view field is used: it inflates the
 * layout, attaches helper listener classes and schedules delayed work that raises the keyboard.
 * The panel subscribes to app messages only while no words are known, and release unsubscribes.
 */
package com.galmeto.game.room;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.popup.PopupContent;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

public class HotWordsPanel implements MessageDispatcher.AppMessageListener, PopupContent {

	static final String TAG = HotWordsPanel.class.getSimpleName();

	enum InputMode {
		keyBoard, hotWord,
	}

	public interface OnWordSelectedListener {
		void onWordSelected(String word);
	}

	protected Context context;
	View rootView;
	private View headerView;
	EditText inputField;
	private Button clearButton;
	Button sendButton;
	ListView wordList;	
	HotWordAdapter wordAdapter;
	OnWordSelectedListener wordListener;
	View keyboardPanel;
	/**
	 * Saved keyboard height in pixels from GameSettings; a value of 0 or less makes keyboardHidden
	 * true, so the word list is shown instead of the keyboard spacer.
	 */
	int keyboardHeight;
	boolean keyboardHidden;
	GameRoomBase.RoomCheck keyboardListener;
	private String subscriptionId;
	InputMode inputMode;
	/**
	 * Static, so every panel and adapter sees the same words; each adapter copies the list at
	 * construction and again in reload.
	 */
	static ArrayList<String> sharedWords = new ArrayList<String>();

	/**
	 * Fills the same list object in place instead of replacing it.
	 */
	public static void setWords(ArrayList<String> words) {
		sharedWords.clear();
		sharedWords.addAll(words);
	}

	public HotWordsPanel(Context context) {
		this.context = context;
		keyboardHeight = GameSettings.getInstance().getKeyboardHeight();
		keyboardHidden = keyboardHeight <= 0;
		// Subscribes only when no words are known yet; onMsg only logs, and release removes the
		// subscription.
		if (sharedWords.size() <= 0) {
			subscriptionId = MessageDispatcher.getInstance().register(this);
		}
	}

	class HotWordAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<String> words;
		/**
		 * Mirrors words.size() and must be reset whenever words changes, because getCount returns
		 * it.
		 */
		private int count;
	    private final String prefsName = "hotWords_file";
	    private final String wordsKey = "words";

		HotWordAdapter(Context context) {
			this.context = context;
			words = new ArrayList<String>(sharedWords);
			count = words.size();
            // A non-empty list is saved as one JSON object keyed words0, words1 and so on; for
            // example [a, b] becomes {"words0":"a","words1":"b"}, committed synchronously.
            if(count > 0){
            	DebugLog.logInfo(TAG, "save words:" + words);
                SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, 0).edit();
                JSONObject json = new JSONObject();
                for (int i = 0; i < count; i++) {
                    try {
                        json.put("words"+(i + ""), words.get(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                DebugLog.logVerbose(TAG, "putString:" + json.toString());
                editor.putString(wordsKey, json.toString());
                editor.commit();
		    }else{
                SharedPreferences preferences = context.getSharedPreferences(prefsName,0);
		        String spString = preferences.getString(wordsKey,"");
		        DebugLog.logVerbose(TAG, "words size :" + count + ", and get SharedPreferences String:" + spString);
		        try {
                    JSONObject json = new JSONObject(spString);
                    int len = json.length();

                    DebugLog.logInfo(TAG, "get SharedPreferences json len:" + len);

                    // Keys are read in order from words0 to words(len-1), and empty entries are
                    // skipped, so count can end up smaller than len.
                    for(int i = 0; i < len ; i++){
                        String s = json.optString("words"+i, "");
                        if(!TextUtils.isEmpty(s)){
                            words.add(s);
                        }
                    }

                    count = words.size();
                    DebugLog.logVerbose(TAG, "sharedPreferences getted,words count = " + count);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
		    }
		}

		public final String getWord(int position) {
			// A position at or past the end returns null instead of throwing; negative positions
			// are not checked.
			if (position < words.size()) {
				return words.get(position);
			} else {
				return null;
			}
		}

		/**
		 * Rebuilds the list from sharedWords and refreshes the view. Unlike the constructor it
		 * neither saves nor reads preferences, so an empty sharedWords leaves the list empty.
		 */
		public final void reload() {
			words.clear();
			words.addAll(sharedWords);
			count = words.size();
			notifyDataSetChanged();
		}

		public int getCount() {
			return count;
		}

		public Object getItem(int position) {
			return getWord(position);
		}

		/**
		 * Every row reports id 0, so rows cannot be told apart by id.
		 */
		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TextView viewWord;
			// Rows are plain TextViews built in code and 37 dp tall; a recycled row only gets its
			// new text.
			if (convertView == null) {
				viewWord = new TextView(context);
				viewWord.setTextColor(context.getResources().getColor(
						ResourceIds.Colors.textNormal));
				// setTextSize takes sp, so the 36 px size is converted first.
				viewWord.setTextSize(CommonUtil.pxToSp(context, 36));
				viewWord.setGravity(Gravity.CENTER_VERTICAL);
				viewWord.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 
						CommonUtil.dpToPx(context, 37)));
			} else {
				viewWord = (TextView) convertView;
			}
			String word = words.get(position);
			viewWord.setText(word);
			return viewWord;
		}
	}

	protected View createView() {
		return LayoutInflater.from(context).inflate(
				ResourceIds.LayoutRes.hotWordsPanel, null);
	}

	public final void setWordListener(OnWordSelectedListener listener) {
		wordListener = listener;
	}

	public final void setKeyboardListener(
			GameRoomBase.RoomCheck listener) {
		keyboardListener = listener;
	}

	/**
	 * Returns 48 once a keyboard height is known and 16 otherwise.
	 */
	public final int getPanelHeight() {
		DebugLog.logVerbose(TAG, "keyboardHeight = " + keyboardHeight);
		return keyboardHeight > 0 ? 48 : 16;
	}

	/*
	 * 获取视图
	 */
	public final View getContentView() {
		rootView = createView();
		headerView = rootView.findViewById(ResourceIds.IdRes.header);
		sendButton = (Button) rootView.findViewById(ResourceIds.IdRes.sendButton);
		sendButton.setBackgroundResource(ResourceIds.DrawableRes.sendButtonBackground);
		clearButton = (Button) rootView.findViewById(ResourceIds.IdRes.clearButton);
		inputField = (EditText) rootView.findViewById(ResourceIds.IdRes.inputField);
		wordList = (ListView) rootView.findViewById(ResourceIds.IdRes.wordList);
		keyboardPanel = rootView.findViewById(ResourceIds.IdRes.keyboardPanel);
		wordAdapter = new HotWordAdapter(context);
		wordList.setAdapter(wordAdapter);

		// clearButton gets SendTextClickListener and sendButton gets KeyboardToggleListener; what
		// each button does comes from those classes, not from the button names.
		clearButton.setOnClickListener(new SendTextClickListener(
				this));
		sendButton.setOnClickListener(new KeyboardToggleListener(
				this));
		wordList.setOnItemClickListener(new HotWordItemClickListener(
				this));

		// 默认显示键盘面板，或 高度为0时显示热词面板
		DebugLog.logVerbose(TAG, "getView keyboardHeight = " + keyboardHeight);
		// When shown, the keyboard panel is given exactly keyboardHeight pixels and the word list
		// is hidden; with no known height the word list keeps its layout.
		if (keyboardHidden) {
			keyboardPanel.setVisibility(View.GONE);
		} else {
			keyboardPanel.setVisibility(View.VISIBLE);
			wordList.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) keyboardPanel
					.getLayoutParams();
			lp.height = keyboardHeight;
			keyboardPanel.setLayoutParams(lp);
		}

		inputField.setOnTouchListener(new InputTouchListener(
				this));

		// The panel starts in keyboard mode; after 150 ms a runnable toggles the soft input, and
		// at 500 ms message 1 reaches KeyboardHeightHandler.
		inputMode = InputMode.keyBoard;
		handler.postDelayed(new ToggleSoftInputRunnable(
				this), 150);
		handler.sendMessageDelayed(
				handler.obtainMessage(1),
				500);

		return rootView;
	}

	/**
	 * 获取动画样式
	 */
	public final int getAnimationStyle() {
		return ResourceIds.StyleRes.popupAnimation;
	}

	/**
	 * 获取背景
	 */
	public final Drawable getBackground() {
		// A color resource id is loaded as the popup's background drawable.
		return this.context.getResources().getDrawable(
				ResourceIds.Colors.popupBackground);
	}

	/**
	 * 获取宽度
	 */
	public final int getWidth() {
		return ViewGroup.LayoutParams.MATCH_PARENT;
	}

	/**
	 * 获取高度
	 */
	public final int getHeight() {
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	/**
	 * 获取x轴偏移量
	 */
	public final int getOffsetX() {
		return 0;
	}

	/**
	 * 获取y轴偏移量
	 */
	public final int getOffsetY() {
		return 0;
	}

	/**
	 * 获取焦点
	 */
	public boolean isFocusable() {
		return true;
	}

	/**
	 * subscriptionId is cleared after unregistering, so a second call does nothing.
	 */
	public final void release() {
		if (subscriptionId != null) {
			MessageDispatcher.getInstance().unregister(subscriptionId);
			subscriptionId = null;
		}
	}

	/**
	 * As a field initializer this handler exists before the constructor body runs, so
	 * getContentView can post to it.
	 */
	private Handler handler = new KeyboardHeightHandler(this);

	@Override
	public void onMsg(AppMessage msg) {
		// No message type is handled; every message is only logged.
		switch (msg.getMessageType()) {
		default:
			DebugLog.logVerbose(TAG, "onMsg:" + msg);
			break;
		}

	}

}
