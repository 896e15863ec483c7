/*
 * Runs the chat bar of a room screen. The constructor finds its views under rootView, leaves the
 * send button disabled until text arrives, and attaches listener objects that each hold this panel
 * and read or write its package-private fields directly. emoVisible is one flag shared by the
 * emoji and quick-chat panels: the toggle listeners set it when they open either panel, and the
 * hide paths in this document clear it. The send button's tag holds a state string that the send
 * listeners compare against. setRoomId and the text watcher put it back to the normal value.
 */
package com.galmeto.kkplugin.room;

import android.os.Environment;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.room.chat.EmoManager;
import com.galmeto.kkplugin.AppResources;
import com.galmeto.kkplugin.PluginManager;
import com.galmeto.kkplugin.util.PluginUtil;

import java.io.File;

/**
 * 聊天栏
 */
public class ChatInputPanel {

    static final String TAG = ChatInputPanel.class.getSimpleName();
    private long roomId;
    private boolean voiceLocked;
    private LiveRecorder recorder;
    /**
     * Enables or disables sendButton from the field's length and resets its tag on every edit.
     */
    private TextWatcher inputWatcher = new InputTextWatcher(this);
    boolean isOwnRoom;
    boolean emoVisible = false;// 表情或快捷聊天面板是否显示
    private View.OnClickListener emoToggleListener = new EmoToggleListener(this);
    private RoomEmoView.OnEmoSelectedListener emoSelectListener = new EmoSelectListener(this);
    private View.OnClickListener placeholderListener = new NoOpClickListener(this);
    private View.OnClickListener emptyActionListener = new EmptyActionClickListener(this);
    private View.OnClickListener quickChatToggleListener = new QuickChatToggleListener(this);
    private View.OnClickListener sendListener = new SendClickListener(this);
    ChatRoom room;
    View rootView;
    private View panelView;
    TextView sendButton;
    ImageView quickChatButton;
    RoomEmoView emoView;
    RoomQuickChatView quickChatView;
    EditText inputEditText;
    EmoManager emoManager;
    private File cameraDir;

    /**
     * rootView must contain every id looked up here with the matching widget type, or the casts
     * throw ClassCastException. Registering emoView with the room lets the room report visibility
     * changes to it.
     */
    public ChatInputPanel(ChatRoom room, View rootView) {
        this.room = room;
        this.rootView = rootView;
        panelView = this.rootView.findViewById(AppResources.ViewIds.chat_bar);
        this.rootView.findViewById(AppResources.ViewIds.input_layout);
        this.rootView.findViewById(AppResources.ViewIds.voice_input_layout);
        sendButton = (TextView) this.rootView.findViewById(AppResources.ViewIds.btn_send);
        sendButton.setEnabled(false);

        quickChatButton = (ImageView) this.rootView.findViewById(AppResources.ViewIds.btn_quick_chat);
        emoView = (RoomEmoView) this.rootView.findViewById(AppResources.ViewIds.emo_view);
        emoView.setEmoListener(emoSelectListener);
        this.room.addVisibilityListener(emoView);
        quickChatView = (RoomQuickChatView) this.rootView.findViewById(AppResources.ViewIds.quick_chat_view);
        quickChatView.setListener(new QuickChatSelectListener(this));
        inputEditText = (EditText) this.rootView.findViewById(AppResources.ViewIds.edit_input);
        inputEditText.setOnClickListener(new ClosePanelsClickListener(this));
        inputEditText.setOnEditorActionListener(new EditorActionListener(this));
        inputEditText.addTextChangedListener(inputWatcher);
        sendButton.setOnClickListener(sendListener);
        (this.rootView.findViewById(AppResources.ViewIds.btn_emo)).setOnClickListener(emoToggleListener);
        quickChatButton.setOnClickListener(quickChatToggleListener);
        // EmoSelectListener uses this to turn emo tags in the input text into displayable text.
        emoManager = EmoManager.getStaticInstance(this.room);
        cameraDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
        // mkdirs returns false both when the folder already exists and when it cannot be created.
        // The result is ignored, so construction goes on either way.
        cameraDir.mkdirs();
    }

    public static void reset() {
    }

    public static void onIdle() {
    }

    public final void resetEmoButton() {
        ((ImageView) rootView.findViewById(AppResources.ViewIds.btn_emo)).setImageResource(AppResources.DrawableRes.btn_emo_normal);
    }

    /**
     * Only a change of id recomputes isOwnRoom and resets the send button to disabled with the
     * normal tag. Calling again with the same id leaves both untouched. Example: with current user
     * 7, room 7 gives isOwnRoom true and room 8 gives false.
     */
    public final void setRoomId(long roomId) {
        if (this.roomId != roomId) {
            this.roomId = roomId;
            isOwnRoom = this.roomId == PluginManager.getInstance().getUserId();
            sendButton.setEnabled(false);
            sendButton.setTag(room.getString(AppResources.StringIds.send_tag_normal));
        }
        if (!PluginManager.getInstance().isChatDisabled()) {
            long connectedId = this.roomId;
            long guardId = PluginManager.getInstance().getUserId();
        }
    }

    public final void resetInput(boolean showHint) {
        // Setting empty text fires InputTextWatcher, which disables the send button.
        inputEditText.setText("");
        // The hint is cleared first, so showHint false leaves the field with no hint at all.
        inputEditText.setHint("");
        if (showHint) {
            inputEditText.setHint(AppResources.StringIds.chat_input_hint);
        }
    }

    public final void hideQuickChat() {
        emoVisible = false;
        quickChatButton.setImageResource(AppResources.DrawableRes.btn_quick_chat_normal);
        quickChatView.hide();
    }

    public final View getPanelView() {
        return panelView;
    }

    public final EditText getInputView() {
        return inputEditText;
    }

    public final boolean isVoiceLocked() {
        return voiceLocked;
    }

    /**
     * Returns true only when the emoji view existed, was shown and has now been hidden. A null or
     * hidden view returns false and changes nothing.
     */
    public final boolean closeEmoIfShown() {
        boolean shown = false;
        if (emoView != null && emoView.isShown()) {
            emoVisible = false;
            shown = true;
            emoView.hide();
        }
        return shown;
    }

    public final void hideKeyboard() {
        PluginUtil.hideKeyboard(room, inputEditText);
    }

    /**
     * room is set to null inside the emoView branch. After release, any listener that still
     * dereferences panel.room must not run.
     */
    public final void release() {
        if (emoToggleListener != null) {
            emoToggleListener = null;
        }
        if (inputWatcher != null) {
            inputWatcher = null;
        }
        if (emoView != null) {
            emoView.release();
            room = null;
        }
        if (recorder != null) {
            recorder = null;
        }
    }

    /**
     * A null recorder, or a recorder in any state other than RECORDING, is left alone. Otherwise
     * recording is aborted and its file deleted.
     */
    public final void stopRecording() {
        if (recorder != null) {
            if (recorder.getState() == LiveRecorder.RecordState.RECORDING) {
                recorder.abort();
                recorder.deleteFile();
            }
        }
    }
}
