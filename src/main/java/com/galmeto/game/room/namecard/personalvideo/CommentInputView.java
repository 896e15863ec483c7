/*
 * Supplies a focusable, full-width popup with a comment field and a send button. getContentView
 * inflates a fresh layout on each call, wires the send-click and field-touch listeners back to
 * this object, and toggles the soft keyboard. Those listeners read the permission checker, the
 * submit listener, the field and the context held here at click time, so the setters apply to any
 * later click. A null checker lets input through.
 */
package com.galmeto.game.room.namecard.personalvideo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.galmeto.game.room.GameRoomBase;
import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.popup.PopupContent;

public class CommentInputView implements PopupContent {
	private static final String TAG = CommentInputView.class.getSimpleName();
	private View rootView;
	private Button sendButton;
	/**
	 * Package-private so SendClickListener and InputTouchListener can read them; inputField stays
	 * null until getContentView has run.
	 */
	EditText inputField;
	Context context;
	GameRoomBase.RoomCheck permissionChecker;
	TextSubmitListener submitListener;

	public static interface TextSubmitListener {
		public void onTextSubmit(String comment);
	}

	CommentInputView(Context context) {
		this.context = context;
	}

	public final void setSubmitListener(TextSubmitListener listener) {
		submitListener = listener;
	}

	public final void setPermissionChecker(GameRoomBase.RoomCheck checker) {
		this.permissionChecker = checker;
	}

	@Override
	public View getContentView() {
		// Each call replaces rootView, sendButton and inputField, and the new listeners read
		// owner.inputField, so they always see the latest field.
		rootView = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.commentInput, null);
		sendButton = (Button) rootView.findViewById(ResourceIds.IdRes.sendButton);
		inputField = (EditText) rootView.findViewById(ResourceIds.IdRes.commentEdit);
		sendButton.setOnClickListener(new SendClickListener(this));
		inputField.setOnTouchListener(new InputTouchListener(this));
		InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's current state rather than forcing it open; the
		// inputManager may be null and is then skipped.
		if (inputManager != null) inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		return rootView;
	}

	@Override
	public int getWidth() {
		return ViewGroup.LayoutParams.MATCH_PARENT;
	}

	@Override
	public int getHeight() {
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	@Override
	public boolean isFocusable() {
		return true;
	}

	@Override
	public int getOffsetX() {
		return 0;
	}

	@Override
	public int getOffsetY() {
		return 0;
	}

	@Override
	public Drawable getBackground() {
        return context.getResources().getDrawable(ResourceIds.Colors.popupBackground);
    }

	@Override
	public void release() {
	}

	@Override
	public int getAnimationStyle() {
		return ResourceIds.StyleRes.popupAnimation;
	}

}
