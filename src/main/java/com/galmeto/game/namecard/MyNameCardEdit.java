/*
 * Lets the signed-in user view and edit their own profile card: nickname, sex, city and avatar.
 * onCreate seeds a UserProfile working copy (cardInfo) from GameSettings, the city picker result
 * writes into it, and commitChanges compares it with GameSettings on back press and enqueues an
 * update only when something differs. Server replies and download completions arrive later through
 * onMsg, via the MessageDispatcher registration made in onCreate and released in onDestroy.
 * Changing the avatar chains activity results: camera or gallery, then a square crop into a temp
 * file, then an upload task shown with a cancellable progress dialog.
 */
package com.galmeto.game.namecard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.Photo;
import com.galmeto.kkcommon.model.RankedItem;
import com.galmeto.kkcommon.model.UserProfile;
import com.galmeto.kkcommon.task.ErrorCodeMapper;
import com.galmeto.kkcommon.chat.db.ContactManager;
import com.galmeto.kkcommon.download.DownloadItem;
import com.galmeto.kkcommon.download.DownloadManager;
import com.galmeto.kkcommon.download.DownloadTask;
import com.galmeto.kkcommon.download.ConnectionManager;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.util.StatsEvents;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.kkcommon.widget.OptionDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 用户名片详情
 */
public class MyNameCardEdit extends Activity implements MessageDispatcher.AppMessageListener {

    final String tag = MyNameCardEdit.class.getSimpleName();
    /**
     * Request codes that tell the onActivityResult branches apart; camera and gallery results both
     * lead on to a requestCrop launch.
     */
    private final int requestCity = 1;
    private final int requestCamera = 2;
    private final int requestGallery = 3;
    private final int requestCrop = 4;
    private final String manufacturer = "Xiaomi";
    private TextView nickNameView;
    private CircleImageView avatarView;
    ImageView sexView;
    private TextView cityView;
    private TextView idView;
    private ImageView actorImageView;
    private ImageView richImageView;
    Dialog nameDialog;
    /**
     * cameraDir is created in onCreate; cameraFile is set anew on each capture and checked for
     * existence when the camera result comes back.
     */
    File cameraDir;
    File cameraFile;
    ProgressDialog uploadDialog;
    ProgressDialog modifyDialog;

    /**
     * Message通道token
     */
    private String msgToken;

    Pattern sensitivePattern;
    /**
     * Working copy of the user's edits: status holds the sex, alias the nickname, and guard level
     * the city id, as set in onCreate and read by commitChanges.
     */
    UserProfile cardInfo;
    /**
     * Starts as cardInfo's status and decides which choice onSexClick shows as selected, where 1
     * means man.
     */
    int sex;
    private File avatarTempFile;
    /**
     * Set in onPause and cleared in onResume so onMsg shows its invalid-token dialog only while
     * the activity is in the foreground.
     */
    private boolean paused;
    /**
     * File URI of avatarTempFile, passed as the crop output so the cropped image lands at that
     * same temp path.
     */
    private Uri cropOutputUri;

    @SuppressLint("HandlerLeak")
    public Handler handler = new NameCardEditHandler(this);

    /**
     * 根据当前数据更新界面
     */
    private void refreshView() {
        // Reads from GameSettings, not cardInfo, so any unsaved edit shown on screen is replaced
        // by the stored values whenever this runs.
        nickNameView.setText(GameSettings.getInstance().getNickName());
        loadAvatar(false);

        idView.setText(String.valueOf(GameSettings.getInstance().getUserId()));

        // A sex of 1 gets the man icon; any other value, 0 included, gets the women icon.
        int sexResId = GameSettings.getInstance().getSex() == 1 ? ResourceHelper.getDrawableId("kk_sex_icon_man") : ResourceHelper.getDrawableId("kk_sex_icon_women");
        sexView.setImageResource(sexResId);

        int iconResId = CommonUtil.getIconRes(GameSettings.getInstance().getActorLevel());
        // -1 means the level has no icon; INVISIBLE hides the image but keeps its space in the
        // layout.
        if (iconResId != -1) {
            actorImageView.setImageResource(iconResId);
            actorImageView.setVisibility(View.VISIBLE);
        } else {
            actorImageView.setVisibility(View.INVISIBLE);
        }

        int labelResId = CommonUtil.getLabelRes(GameSettings.getInstance().getRichLevel());
        if (labelResId != -1) {
            richImageView.setImageResource(labelResId);
            richImageView.setVisibility(View.VISIBLE);
        } else {
            richImageView.setVisibility(View.INVISIBLE);
        }

        int cityId = GameSettings.getInstance().getCityId();
        // A city id of 0 counts as unset and falls back to the default city, so 0 never reaches
        // the city-name lookup.
        if(cityId == 0) {
            cityId = GameSettings.getInstance().getDefaultCityId();
        }
        cityView.setText(CommonUtil.getCityNameById(this, cityId, true));
    }

    /**
     * 提交资料修改
     */
    final void commitChanges() {
        // Any one of the three differences below is enough to send the whole profile.
        boolean isAlter = false; //isAlter=true需要请求服务器否则按照返回码返回来判断是否需要刷新数据

        if (cardInfo.getStatus() != GameSettings.getInstance().getSex()) {
            isAlter = true;
        }

        // A null alias is not counted as a change.
        if (cardInfo.getAlias() != null && !cardInfo.getAlias().equals(GameSettings.getInstance().getNickName())) {
            isAlter = true;
        }

        // A guard level of 0 means no city was chosen and is not counted as a change.
        if (cardInfo.getGuardLevel() != 0 && cardInfo.getGuardLevel() != GameSettings.getInstance().getCityId()) {
            isAlter = true;
        }

        if (isAlter) {
            // If there is a change but no session or no network, only a toast appears and no
            // result is set; since onBackPressed finishes right after, the edit is lost.
            if (GameSettings.getInstance().getSessionToken() == null) {
                CommonUtil.showToastResId(this, R.string.kk_login_not_yet);
            } else if (CommonUtil.getConnectionType(this) == 0) {
                CommonUtil.showToastResId(this, R.string.kk_error_no_network);
            } else {
                //请求服务器修改信息
                HttpManager.getInstance().enqueueUpdateProfile(cardInfo);
                // 15 tells the caller that an update request was queued; 16 that nothing changed.
                setResult(15);
            }
        } else {
            setResult(16);
        }
    }

    /**
     * 显示修改昵称的进度框
     */
    void showModifyDialog() {
        // Does nothing while the activity is finishing, so no dialog window is opened for an
        // activity that is going away.
        if (isFinishing()) {
            return;
        }
        // Built once and reused; onMsg sets it to null after each modify reply, so the next call
        // builds a fresh one.
        if (modifyDialog == null) {
            modifyDialog = new ProgressDialog(this);
            modifyDialog.setMessage(getString(R.string.kk_modifying_nickname));
            modifyDialog.setCanceledOnTouchOutside(false);
            modifyDialog.setCancelable(true);
        }
        modifyDialog.show();
    }

    /**
     * 从相册选择头像
     */
    void pickGalleryAvatar() {
        DebugLog.logInfo(tag, "pickGalleryAvatar");
        // Before KitKat the generic GET_CONTENT picker is used; from KitKat on, a PICK on the
        // external images collection. Both are wrapped in a chooser and come back as
        // requestGallery.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "\u9009\u62e9\u56fe\u7247"), requestGallery);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "\u9009\u62e9\u56fe\u7247"), requestGallery);
        }
    }

    /**
     * 拍照获取头像
     */
    void pickCameraAvatar() {
        DebugLog.logInfo(tag, "pickCameraAvatar");
        try {
            Date date = new Date(System.currentTimeMillis());
            // The name follows the pattern IMG_yyyy_MM_dd_HH_mm_ss.jpg, so two captures within the
            // same second share one file.
            String fileName = "IMG_" + new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(date) + ".jpg";
            cameraFile = new File(cameraDir, fileName);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the full image to cameraFile; the result branch then checks that
            // file rather than the returned Intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            intent.putExtra("return-data", true);
            startActivityForResult(intent, requestCamera);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result code, such as a cancel, leaves every field and view as it was.
        if (resultCode == RESULT_OK) {
            Intent intent;

            switch (requestCode) {
                case requestCity:
                    if (data != null) {
                        // The city picker returns a RankedItem under the "cityId" extra, and its
                        // rank is taken as the city id. It is only stored in cardInfo here and is
                        // sent to the server on commit.
                        RankedItem rankedItem = (RankedItem) data.getSerializableExtra("cityId");
                        if (rankedItem != null) {
                            int cityId = rankedItem.getRank();
                            cardInfo.setGuardLevel(cityId);
                            cityView.setText(CommonUtil.getCityNameById(this, cityId, true));
                        }
                    }
                    break;
                case requestCamera:
                    if (cameraFile == null || !cameraFile.exists()) {
                        CommonUtil.showToastResId(this, R.string.kk_error_file_not_found);
                        break;
                    }

                    try {
                        // Square crop (4:4) of the captured file, written to cropOutputUri instead
                        // of being returned inline. The result comes back as requestCrop.
                        intent = new Intent("com.android.camera.action.CROP");
                        Uri uri = Uri.fromFile(cameraFile);
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("crop", "true");
                        intent.putExtra("aspectX", 4);
                        intent.putExtra("aspectY", 4);
                        intent.putExtra("scale", true);
                        intent.putExtra("return-data", false);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
                        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                        intent.putExtra("noFaceDetection", true); // no face detection
                        startActivityForResult(intent, requestCrop);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case requestGallery:
                    intent = new Intent("com.android.camera.action.CROP");
                    // The picked image's URI from the gallery goes through the same crop setup as
                    // the camera branch.
                    intent.setDataAndType(data.getData(), "image/*");
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 4);
                    intent.putExtra("aspectY", 4);
                    intent.putExtra("scale", true);
                    intent.putExtra("return-data", false);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    intent.putExtra("noFaceDetection", true); // no face detection
                    startActivityForResult(intent, requestCrop);
                    break;

                case requestCrop:
                    // A new upload dialog is built for each crop result, with horizontal progress,
                    // and it can be cancelled with back but not by touching outside.
                    uploadDialog = new ProgressDialog(this);
                    uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    uploadDialog.setCanceledOnTouchOutside(false);
                    uploadDialog.setCancelable(true);

                    String rp;
                    // Chooses the file to upload. Before KitKat it is always the temp crop file.
                    // Later it is the path resolved from the returned URI when there is one, and
                    // the temp file otherwise.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        rp = avatarTempFile.getAbsolutePath();
                    }else{
                        Uri result = null;
                        if(data != null) {
                            result = data.getData();
                        }
                        if(result == null){
                            rp = avatarTempFile.getAbsolutePath();
                        }else {
                            // 获取图片路径
                            rp = CommonUtil.getPathFromUri(this, result);
                        }
                    }
                    // The upload item takes the dialog as its tag, and the cancel listener gets
                    // the item, so cancelling the dialog can reach the queued task.
                    DownloadItem avatar = new DownloadItem(rp, 0);
                    uploadDialog.setMessage(getResources().getString(R.string.kk_uploading));
                    uploadDialog.setOnCancelListener(new ProgressCancelListener(this, avatar));
                    avatar.setContext(this);
                    avatar.setTag(uploadDialog);
                    ConnectionManager.getInstance().addTask(avatar);
                    // Shown only after the task is queued; its progress and dismissal are left to
                    // the task via the tag.
                    uploadDialog.show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 点击头像事件
     */
    public void onAvatarClick(View view) {
        DebugLog.logInfo(tag, "onAvatarClick");

        // Checks storage, then login, then network, in that order. The first one that fails shows
        // its toast and stops.
        if (!CommonUtil.isSdCardMounted()) {
            CommonUtil.showToastResId(this, R.string.kk_no_sdcard);
            return;
        } else if (GameSettings.getInstance().getSessionToken() == null) {
            CommonUtil.showToastResId(this, R.string.kk_login_not_yet);
            return;
        } else if (CommonUtil.getConnectionType(this) == 0) {
            CommonUtil.showToastResId(this, R.string.kk_error_no_network);
            return;
        }

        // The camera entry gets a NameCardEditOkListener and the gallery entry a
        // NameCardEditCancelListener, each given this activity and the dialog.
        OptionDialog dlg = new OptionDialog(this);
        dlg.addItem(R.string.kk_take_photo_camera, R.color.kk_game_text_black, new NameCardEditOkListener(this, dlg)).
                addItem(R.string.kk_selsect_photo_grallery, R.color.kk_game_text_black, new NameCardEditCancelListener(this, dlg)).show();
    }

    @Override
    public void onBackPressed() {
        // commitChanges runs before super so that its setResult is in place before the activity
        // finishes and hands back its result.
        commitChanges();
        super.onBackPressed();
    }

    /**
     * 点击所在城市条目
     */
    public void onCityClick(View view) {
        DebugLog.logInfo(tag, "onCityClick");
        // CitySetter's answer is handled in the requestCity branch of onActivityResult.
        Intent i = new Intent(this, CitySetter.class);
        startActivityForResult(i, requestCity);
        StatsEvents.reportPage(StatsEvents.eventCode9, StatsEvents.eventCode2239);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_mynamecard_edit);

        // The token returned here is what onDestroy needs to unregister; until then onMsg receives
        // dispatched messages.
        msgToken = MessageDispatcher.getInstance().register(this);

        // Turns the comma-separated word list into a regex alternation: "x,y" becomes "(x|y|", and
        // the trailing "|" is then replaced by ")" to give "(x|y)". The words are not quoted, so
        // any regex characters in them keep their regex meaning.
        String keyString = getString(R.string.kk_register_sensitive_words);
        StringBuilder buffer = new StringBuilder();
        buffer.append("(");
        for (String s : keyString.split(",")) {
            buffer.append(s + "|");
        }
        buffer.replace(buffer.length() - 1, buffer.length(), ")");
        sensitivePattern = Pattern.compile(buffer.toString());

        // Seeding cardInfo from GameSettings makes the comparisons in commitChanges start out
        // equal, so only real edits count as changes.
        cardInfo = new UserProfile();
        // 性别
        cardInfo.setStatus(GameSettings.getInstance().getSex());
        // 昵称(别名)
        cardInfo.setAlias(GameSettings.getInstance().getNickName());
        // 当前位置
        cardInfo.setGuardLevel(GameSettings.getInstance().getCityId());
        //设置UserId
        cardInfo.setLastActive(GameSettings.getInstance().getUserId());
        //设置ActorLevel
        cardInfo.setRoomLevel(GameSettings.getInstance().getActorLevel());
        //设置RichLevel
        cardInfo.setWealthLevel(GameSettings.getInstance().getRichLevel());

        sex = cardInfo.getStatus();

        // The directory is created if missing and the mkdirs result is ignored.
        cameraDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
        cameraDir.mkdirs();

        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_name_info);
        ((ImageView) findViewById(R.id.left_bt)).setOnClickListener(new NameCardEditSaveListener(this));
        // The right title-bar button is hidden on this screen.
        findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);

        nickNameView = (TextView) findViewById(R.id.nick_name);
        sexView = (ImageView) findViewById(R.id.sex);
        cityView = (TextView) findViewById(R.id.city);
        avatarView = (CircleImageView) findViewById(R.id.avatar);
        idView = (TextView) findViewById(R.id.kk_id);
        actorImageView = (ImageView) findViewById(R.id.user_actor_image);
        richImageView = (ImageView) findViewById(R.id.user_rich_image);
        //临时文件
        String avatarTempPath = StoragePaths.avatarCacheDir + "tempAvatar.jpg";
        // The same temp path serves as the crop output and as the fallback upload path in the
        // requestCrop branch.
        cropOutputUri = Uri.parse("file://" + avatarTempPath);
        avatarTempFile = new File(avatarTempPath);
        //创建失败，不做判断
        if (!avatarTempFile.getParentFile().exists()) {
            avatarTempFile.getParentFile().mkdirs();
        }
        // Runs only after every view field is bound, since refreshView writes to all of them.
        refreshView();
    }

    @Override
    protected void onDestroy() {
        DebugLog.logInfo(tag, "onDestroy");
        super.onDestroy();

        // Unregistering stops onMsg calls before the view fields below are set to null.
        MessageDispatcher.getInstance().unregister(msgToken);
        msgToken = null;

        nickNameView = null;
        avatarView = null;
        sexView = null;
        cityView = null;
        cardInfo = null;
        idView = null;
        actorImageView = null;
    }

    /**
     * MessageListener 回调消息入口
     */
    @Override
    public void onMsg(AppMessage msg) {
        DebugLog.logVerbose(tag, "onMsg->" + msg.getMessageType());

        int resultCode = msg.getResultCode();
        // The invalid-token code is handled before the type switch. For a modify reply it still
        // closes the progress dialog and puts the alias back to the stored nickname, then returns,
        // skipping normal handling.
        if (resultCode == 30001005) {
            if (msg.getMessageType() == 10005002) {
                if (null != modifyDialog && modifyDialog.isShowing()) {
                    modifyDialog.dismiss();
                }
                modifyDialog = null;
                cardInfo.setAlias(GameSettings.getInstance().getNickName());
            }
            // token couldn't be recognized by the server
            if (!isFinishing() && !paused) {
                RoomDialogUtil.showConfirmDialog(this, ResourceHelper.getAppName(), getString(R.string.kk_error_http_invalid_token), false);
            }
            return;
        }

        switch (msg.getMessageType()) {
            // 修改资料返回
            case 10005002: {
                if (null != modifyDialog && modifyDialog.isShowing()) {
                    modifyDialog.dismiss();
                }
                modifyDialog = null;

                // On success the server's profile replaces cardInfo, and the new nickname is saved
                // to settings and to the contact store. The name dialog is closed only at this
                // point, so a failed save leaves it open for another try.
                if (resultCode == 0) {
                    cardInfo = (UserProfile) msg.getData();
                    nickNameView.setText(cardInfo.getAlias());

                    String nickName = cardInfo.getAlias();
                    GameSettings.getInstance().setNickName(nickName);
                    ContactManager.getInstance().updateContact(GameSettings.getInstance().getUserId(), null, GameSettings.getInstance().getNickName());

                    if (null != nameDialog && nameDialog.isShowing()) {
                        nameDialog.dismiss();
                        nameDialog = null;
                    }
                } else {
                    CommonUtil.showToast(this, getString(ErrorCodeMapper.getErrorStringId(resultCode)));
                    // Putting the alias back to the stored nickname keeps a later commitChanges
                    // from seeing the rejected name as a pending change.
                    cardInfo.setAlias(GameSettings.getInstance().getNickName());
                }
            }
            break;
            // 个人资料已更新
            case 10001013: {
                // A successful profile refresh redraws everything from GameSettings.
                if (resultCode == 0) {
                    refreshView();
                } else {
                    DebugLog.logError(tag, "login failed");
                }
            }
            break;
            // 头像下载完成
            case 202:
                if (msg.getResultCode() == 0) {
                    DownloadTask avatar = (DownloadTask) msg.getData();
                    if (avatar != null) {
                        String url = GameSettings.getInstance().getAvatarUrl();
                        // Downloads for any URL other than the current avatar URL are ignored. The
                        // cache path uses the same hashCode formula as loadAvatar, so the finished
                        // file is found there.
                        if (url != null && url.equals(avatar.getUrl())) {
                            int placeholderRes = R.drawable.kk_default_avatar_big_men;
                            // The placeholder is the men's picture for sex 1 and the women's for
                            // any other value, used if the cached file is still missing.
                            if (GameSettings.getInstance().getSex() != 1) {
                                placeholderRes = R.drawable.kk_default_avatar_big_women;
                            }
                            String requestPath = StoragePaths.avatarCacheDir + url.hashCode();
                            if (new File(requestPath).exists()) {
                                avatarView.setImageURI(Uri.parse(requestPath));
                            } else {
                                avatarView.setImageResource(placeholderRes);
                            }
                        }
                    }
                }
                break;
            // 交给handler处理
            case 206:
                // The Photo payload is passed on unchanged to handler with the default what of 0.
                Message reply = new Message();
                Photo data = (Photo) msg.getData();
                reply.obj = data;
                handler.sendMessage(reply);
                break;
        }

    }

    /**
     * 点击昵称条目
     */
    public void onNameClick(View view) {
        // Guards against a second name dialog while one is already showing.
        if (nameDialog != null && nameDialog.isShowing()) {
            return;
        }
        nameDialog = new Dialog(this, R.style.Theme_KKDialog);
        nameDialog.setCanceledOnTouchOutside(true);

        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.kk_name_card_dialog, null);
        final TextView title = (TextView) dialogView.findViewById(R.id.title);
        title.setText(R.string.kk_edit_name);
        EditInputLayout etInputLayout = (EditInputLayout) dialogView.findViewById(R.id.name_card_old);
        final EditText etInput = (EditText) etInputLayout.findViewById(R.id.edt_input);
        etInput.setText(GameSettings.getInstance().getNickName());
        etInput.setSelectAllOnFocus(false);
        etInput.setHint(R.string.kk_edit_name_hint);
        etInput.setSingleLine(true);
        etInput.setLines(1);
        // Limits the nickname input to 10 characters.
        etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        etInput.setFocusable(true);
        etInput.setFocusableInTouchMode(true);
        CommonUtil.scheduleDelayedTask(this);//默认弹出键盘
        Button btOK = (Button) dialogView.findViewById(R.id.positive_button);
        Button btCancel = (Button) dialogView.findViewById(R.id.negative_button);
        btOK.setText(R.string.kk_save);
        btCancel.setText(R.string.kk_room_flag_cancel);

        // Saving is left to NickNameSaveListener, which gets the input field; cancel goes to
        // DismissDialogListener.
        btOK.setOnClickListener(new NickNameSaveListener(this, etInput));
        btCancel.setOnClickListener(new DismissDialogListener(this));
        nameDialog.setContentView(dialogView);
        nameDialog.show();
        // Focus is requested after show so it lands on the visible input.
        etInput.requestFocus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsEvents.reportPage(StatsEvents.eventCode9, StatsEvents.eventCode1100);
        paused = false;
    }

    /**
     * 点击性别条目
     */
    public void onSexClick(View view) {
        DebugLog.logInfo(tag, "onSexClick");
        // A new sex dialog is built on each click; touching outside does not close it.
        Dialog sexDialog = new Dialog(this, R.style.Theme_KKDialog);
        sexDialog.setCanceledOnTouchOutside(false);

        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.kk_sex_select_window, null);
        Button next = (Button) dialogView.findViewById(R.id.next_btn);
        Button cancel = (Button) dialogView.findViewById(R.id.cancel_btn);
        final ImageView man = (ImageView) dialogView.findViewById(R.id.man_choice);
        final ImageView woman = (ImageView) dialogView.findViewById(R.id.woman_choice);
        sexDialog.setContentView(dialogView);
        sexDialog.show();
        // The selection drawn reflects the sex field (1 selects man, anything else selects woman),
        // not GameSettings.
        if (sex == 1) {
            man.setImageResource(R.drawable.kk_enroll_sex_man_pressed);
            woman.setImageResource(R.drawable.kk_enroll_sex_woman_normal);
        } else {
            woman.setImageResource(R.drawable.kk_enroll_sex_woman_pressed);
            man.setImageResource(R.drawable.kk_enroll_sex_man_normal);
        }

        // Each choice listener gets both image views so it can swap their selected and normal
        // images.
        man.setOnClickListener(new SexManClickListener(this, man, woman));
        woman.setOnClickListener(new SexWomanClickListener(this, woman, man));
        next.setOnClickListener(new SexConfirmClickListener(this, sexDialog));
        cancel.setOnClickListener(new SexCancelClickListener(this, sexDialog));
    }

    /**
     * 下载并缓存头像
     */
    final void loadAvatar(boolean needRequest) {
        String url = GameSettings.getInstance().getAvatarUrl();
        int sex;
        if (needRequest) {
            sex = cardInfo.getStatus();
        } else {
            sex = GameSettings.getInstance().getSex();
        }
        if (url == null || "".equals(url) || !url.startsWith("http://") || !CommonUtil.isSdCardMounted()) {
            avatarView.setImageResource(R.drawable.kk_me_default_head_sculpture);
            return;
        }

        // The cache file is named after the URL's hashCode: a URL whose hash is -42 maps to
        // avatarCacheDir + "-42". onMsg type 202 uses the same formula.
        String newLoc = StoragePaths.avatarCacheDir + url.hashCode();

        boolean needDownload = false;
        if (new File(newLoc).exists()) {
            avatarView.setImageURI(Uri.parse(newLoc));
        } else {
            // need re-download
            needDownload = true;
            avatarView.setImageResource(R.drawable.kk_me_default_head_sculpture);
        }

        // Only a missing cache file starts a download. When it completes, message type 202 in
        // onMsg puts the file into avatarView.
        if (needDownload) {
            DownloadTask avatar = new DownloadTask(url, newLoc);
            DownloadManager.getInstance().startDownload(avatar);
        }
    }

}
