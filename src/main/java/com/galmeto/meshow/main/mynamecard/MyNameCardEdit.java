/*
 * Lets the signed-in user edit the name card: nickname, sex, city and avatar. The edits are held
 * in the userCard draft, which starts as a copy of the UserSession values. Each edit runs in a
 * dialog or another activity, and the results come back through onActivityResult or through
 * onMessage, which MessageCenter calls once onCreate has registered the activity. Avatars are
 * taken with the camera or picked from the gallery, cropped into a shared temp file and queued on
 * ConnectionManager with a progress dialog. The current avatar is shown from a hash-named cache
 * file, or downloaded into it first. Pressing back runs saveProfile, which compares the draft with
 * the session and sets the activity result before the activity finishes.
 */
package com.galmeto.meshow.main.mynamecard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputFilter;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.UserSession;
import com.galmeto.meshow.request.RankService;
import com.galmeto.meshow.request.ErrorCodes;
import com.galmeto.meshow.net.message.sender.MessageSender;
import com.galmeto.meshow.net.transfer.DownloadManager;
import com.galmeto.meshow.net.transfer.ImageDownloadTask;
import com.galmeto.kkcommon.download.DownloadItem;
import com.galmeto.kkcommon.download.ConnectionManager;
import com.galmeto.meshow.model.CommentInfo;
import com.galmeto.kkcommon.model.RankedItem;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.Logger;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Implements MessageListener so that MessageCenter can deliver events to onMessage while the
 * activity is registered.
 */
public class MyNameCardEdit extends Activity implements MessageListener {

    /**
     * Token returned by MessageCenter.register in onCreate; onDestroy needs it to unregister.
     */
    private String listenerToken;

    private final String logTag = "MyNameCardEdit";

    private TextView nickNameView;
    private ImageView avatarView;
    ImageView sexIconView;
    private TextView cityView;

    TextView sexTextView;

    /**
     * Draft of the edited values; saveProfile compares it field by field against UserSession to
     * decide whether anything must be sent.
     */
    CommentInfo userCard;

    File cameraDir;
    /**
     * Set by pickCameraAvatar just before the camera starts; the camera result branch checks that
     * it exists before cropping it.
     */
    File cameraFile;

    // 修改昵称时显示的进度提示
    ProgressDialog saveProgressDialog;

    /**
     * Alternation pattern built from a comma-separated word list in onCreate.
     */
    Pattern nameFilterPattern;

    // 跳转城市选择界面返回标识
    private final int requestCodeCity = 1;

    // 选择文件打开方式
    private final int requestCodeCamera = 2;
    /**
     * Serves both the gallery pick and the crop launched after a camera shot, so both results
     * reach the same upload branch. These fields are final with constant initializers, which makes
     * them compile-time constants usable as case labels.
     */
    private final int requestCodeGallery = 4;
    /**
     * File URI of tempAvatarFile; both crop requests are told to write their output here.
     */
    Uri cropOutputUri;

    // 上传头像时显示的进度提示
    ProgressDialog progressDialog;

    // 头像临时保存路径
    private File tempAvatarFile;

    /**
     * Sex as it was when onCreate ran; onSexClick highlights the matching image from this value,
     * not from userCard.
     */
    int originalSex;

    /**
     * Compared with Build.BRAND in pickGalleryAvatar to choose the PICK action instead of
     * GET_CONTENT.
     */
    private final String xiaomiBrand = "Xiaomi";

    @SuppressLint("HandlerLeak")
    public Handler handler = new RefreshListener1(this);

    /**
     * Writes the session's current nickname, avatar, sex and city into the views, so onCreate must
     * look up those views before calling it; onMessage calls it again after event type 10001013
     * succeeds.
     */
    private void refreshProfile() {
        // 显示基本信息
        nickNameView.setText(UserSession.getInstance().getNickName());

        loadAvatar(false);

        // Sex value 1 picks the male icon and text; every other value, including 0, falls through
        // to the female ones.
        int sexResourceId = (UserSession.getInstance().getSex() == 1) ? R.drawable.kk_sex_icon_man
                : R.drawable.kk_sex_icon_women;
        sexIconView.setImageResource(sexResourceId);

        int sex = (UserSession.getInstance().getSex() == 1) ? R.string.kk_sex_mans
                : R.string.kk_sex_womens;
        sexTextView.setText(sex);

        int cityId = UserSession.getInstance().getCityId();
        // City id 0 stands for no city, so the field is cleared instead of looking up a name.
        if (cityId != 0) {
            String city = AppUtils.getCityName(this, cityId);

            cityView.setText(city);
        } else {
            cityView.setText("");
        }
    }


    /**
     * editTemp only chooses which sex drives the default picture: the draft in userCard when true,
     * the session otherwise. The URL always comes from the session.
     */
    void loadAvatar(boolean editTemp) {
        String avatarUrl, avatarPath;
        int sex, avatarResourceId;

        avatarUrl = UserSession.getInstance().getAvatarUrl();
        if (editTemp) {
            sex = userCard.getSex();
        } else {
            sex = UserSession.getInstance().getSex();
        }
        avatarResourceId = (sex == 1) ? R.drawable.kk_default_avatar_big_men
                : R.drawable.kk_default_avatar_big_women;

        boolean browsePicture = false;
        if (avatarUrl != null && !"".equals(avatarUrl) && avatarUrl.startsWith("http://") && AppUtils.isStorageAvailable()) {
            browsePicture = true;
            // The cache name is the URL's String.hashCode, which can be negative, so a path may
            // end in something like -12345; onMessage rebuilds the same path to find the finished
            // download.
            avatarPath = AppState.IMAGE_CACHE_DIR + avatarUrl.hashCode();
            File avatarFile = new File(avatarPath);
            if (avatarFile.exists()) {
                avatarView.setImageURI(Uri.parse(avatarPath));
            } else {
                // The download is queued and the default picture is shown meanwhile; case 202 in
                // onMessage swaps in the file once the task reports success.
                ImageDownloadTask task = new ImageDownloadTask(avatarUrl,
                        avatarPath);
                DownloadManager.getInstance().addTask(task);
                avatarView.setImageResource(avatarResourceId);
            }
        }

        if (!browsePicture) {
            avatarView.setImageResource(avatarResourceId);
        }
    }

    public void onSexClick(View v) {
        Logger.verbose(logTag, "onSexClick");
        // Touching outside the dialog does not close it, so the next or cancel button is the way
        // out; both listeners receive the dialog.
        final Dialog dialog = new Dialog(this, R.style.Theme_KKDialog);
        dialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = LayoutInflater.from(this);
        View sexSelectView = inflater.inflate(
                R.layout.kk_sex_select_window, null);
        Button nextButton = (Button) sexSelectView
                .findViewById(R.id.next_btn);
        Button cancleButton = (Button) sexSelectView
                .findViewById(R.id.cancel_btn);
        ImageView manView = (ImageView) sexSelectView
                .findViewById(R.id.man_choice);
        ImageView womanView = (ImageView) sexSelectView
                .findViewById(R.id.woman_choice);

        dialog.setContentView(sexSelectView);
        dialog.show();

        // Value 1 shows the man image pressed, and every other value shows the woman image
        // pressed.
        if (originalSex == 1) {
            manView
                    .setImageResource(R.drawable.kk_enroll_sex_man_pressed);
            womanView
                    .setImageResource(R.drawable.kk_enroll_sex_woman_normal);
        }else{
        	womanView
            .setImageResource(R.drawable.kk_enroll_sex_woman_pressed);
        			manView
            .setImageResource(R.drawable.kk_enroll_sex_man_normal);
        }
        // Each image's listener gets the tapped view first and the other view second, so the two
        // listener classes receive the pair in opposite order.
        manView.setOnClickListener(new PageChangeListener(this, manView, womanView));
        womanView.setOnClickListener(new PagerAdapter(this, womanView, manView));
        nextButton.setOnClickListener(new SexNextClickListener(this, dialog));
        cancleButton.setOnClickListener(new SexCancelClickListener(this, dialog));

    }


    final void saveProfile() {
        boolean dataChanged = false;

        // The nickname is compared only when the sex is unchanged, and a null draft name is never
        // compared. Example: same sex, draft name "Bo" against session "Al" gives true, and a
        // draft city of 5 against session 3 also gives true.
        if (userCard.getSex() != UserSession.getInstance().getSex()) {
            dataChanged = true;
        } else if (userCard.getNickName() != null) {
            if (!userCard.getNickName().equals(UserSession.getInstance().getNickName())) {
                dataChanged = true;
            }
        }

        // A draft city id of 0 never counts as a change, even when the session has a city.
        if (userCard.getCityId() != 0) {
            if (userCard.getCityId() != UserSession.getInstance().getCityId()) {
                dataChanged = true;
            }
        }
        if (dataChanged) {
            // Both early returns leave the result unset, so onBackPressed finishes with the
            // default cancelled result.
            if (UserSession.getInstance().getToken() == null) {
                AppUtils.showToast(this, R.string.kk_login_not_yet);
                return;
            }
            if (AppUtils.getNetworkType(this) == 0) {
                AppUtils.showToast(this, R.string.kk_error_no_network);
                return;
            }
            // Hands the whole draft to RankService; setResult runs before onBackPressed calls
            // super, so the caller receives 15.
            RankService.getInstance().saveUserInfo(userCard);
            setResult(15);

        } else {
            // Nothing differed, so the caller receives 16.
            setResult(16);

        }

    }

    /**
     * Builds the ProgressDialog lazily and reuses it; onMessage sets the field to null after
     * dismissing it, so the next call builds a new one. Nothing is shown while the activity is
     * finishing.
     */
    void showModifyingNameDialog() {
        if (!isFinishing()) {
            if (saveProgressDialog == null) {
                saveProgressDialog = new ProgressDialog(this);
                saveProgressDialog.setMessage(getString(R.string.kk_modifying_nickname));
                saveProgressDialog.setCanceledOnTouchOutside(false);
                saveProgressDialog.setCancelable(true);
            }
            saveProgressDialog.show();
        }
    }

    void pickCameraAvatar() {
        Logger.verbose(logTag, "pickCameraAvatar");
        try {
            Date date = new Date(System.currentTimeMillis());
            // The file name follows yyyy_MM_dd_HH_mm_ss, so each capture gets IMG_ followed by
            // year, month, day, hour, minute and second joined by underscores, ending in .jpg.
            String fileName = "IMG_" + new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(date) + ".jpg";
            cameraFile = new File(cameraDir, fileName);
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // The output extra points the camera at cameraFile inside cameraDir, which onCreate
            // created.
            intent.putExtra("output", Uri.fromFile(cameraFile));
            intent.putExtra("return-data", true);
            startActivityForResult(intent, requestCodeCamera);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    void pickGalleryAvatar() {
        Logger.verbose(logTag, "pickGalleryAvatar");
        try {
            Intent intent;
            // Every other brand gets GET_CONTENT; the extras below are the same for both actions.
            if (xiaomiBrand.equals(Build.BRAND)) {
                intent = new Intent("android.intent.action.PICK", null);
            } else {
                intent = new Intent("android.intent.action.GET_CONTENT", null);
            }
            intent.setType("image/*");
            // Asks the picker to crop a square, with an aspect of 4 by 4, and write a JPEG to
            // cropOutputUri. The result arrives under requestCodeGallery.
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 4);
            intent.putExtra("aspectY", 4);
            intent.putExtra("scale", true);
            intent.putExtra("output", cropOutputUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);
            startActivityForResult(intent, requestCodeGallery);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // saveProfile must run before super.onBackPressed, because the result has to be set before
        // the activity finishes.
        saveProfile();
        super.onBackPressed();
    }

    public void onCityClick(View v) {
        Logger.verbose(logTag, "onCityClick");
        Intent intent = new Intent(MyNameCardEdit.this, CitySetter.class);
        // CitySetter returns a RankedItem under the extra "cityId", which onActivityResult reads.
        startActivityForResult(intent, requestCodeCity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kk_mynamecard_edit);

        // Registered first, so events raised while the rest of setup runs can still reach
        // onMessage.
        listenerToken = MessageCenter.getInstance().register(this);

        // 初始化正则表达式
        StringBuilder pattern = new StringBuilder();
        // The loop appends every word followed by "|", and the replace turns that last "|" into
        // ")". For example, the words a,b give "(a|b)".
        pattern.append("(");
        String[] filterWords = "KK\u5531\u54cd,KK\u76f4\u64ad,\u5b98\u65b9,\u8fd0\u8425,\u4ee3\u7406,\u5ba2\u670d,\u7c73\u79c0,\u5c0f\u7c73,\u5de1\u7ba1,\u7ba1\u7406,kktv,kktv1,kktv2,kktv3,kktv4,kktv5,kktv6,kktv7,kktv8,kktv9,KK\u76f4\u64ad"
                .split(",");
        for (String filterWord : filterWords) {
            pattern.append(filterWord + "|");
        }
        pattern.replace(pattern.length() - 1, pattern.length(), ")");
        nameFilterPattern = Pattern.compile(pattern.toString());

        // 显示旧的信息
        userCard = new CommentInfo();
        // The draft starts equal to the session, so saveProfile reports no change until an edit
        // alters it.
        userCard.setSex(UserSession.getInstance().getSex());
        userCard.setNickName(UserSession.getInstance().getNickName());
        userCard.setCityId(UserSession.getInstance().getCityId());

        originalSex = userCard.getSex();

        // 创建捕获照片存放路径
        cameraDir = new File(
                Environment.getExternalStorageDirectory() + "/DCIM/Camera");
        // The result of mkdirs is ignored; pickCameraAvatar simply uses this directory.
        cameraDir.mkdirs();

        // 设置标题
        TextView title = (TextView) findViewById(R.id.kk_title_text);
        title.setText(R.string.kk_namecard_edit_title);

        // 返回按钮
        ImageView backButton = (ImageView) findViewById(R.id.left_bt);
        backButton.setImageResource(R.drawable.kk_title_back);
        backButton.setOnClickListener(new RightClickListener(this));

        View rightButton = findViewById(R.id.right_bt);
        // INVISIBLE rather than GONE keeps the right button's space in the title bar layout.
        rightButton.setVisibility(View.INVISIBLE);

        // 初始化显示内容
        nickNameView = (TextView) findViewById(R.id.nick_name);
        sexIconView = (ImageView) findViewById(R.id.sex);
        cityView = (TextView) findViewById(R.id.city);
        avatarView = (ImageView) findViewById(R.id.avatar);
        sexTextView = (TextView) findViewById(R.id.sex_text);

        // A single fixed temp file holds every crop, so a new crop overwrites the previous one.
        // Its parent directories are created up front so the crop activity can write into them.
        String cropOutputPath = AppState.IMAGE_CACHE_DIR + "tempAvatar.jpg";
        cropOutputUri = Uri.parse("file:///" + cropOutputPath);
        tempAvatarFile = new File(cropOutputPath);
        if (!tempAvatarFile.getParentFile().exists()) {
            tempAvatarFile.getParentFile().mkdirs();
        }

        // Runs after every view lookup above, because refreshProfile writes into those views.
        refreshProfile();

        AppUtils.initActivity(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed requests are ignored entirely, so the draft and views keep their
        // values.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case requestCodeCity:

                    // The RankedItem's rank is used as the city id, both in the draft and for the
                    // displayed name.
                    if (data != null) {
                        RankedItem city = (RankedItem) data
                                .getSerializableExtra("cityId");
                        if (city != null) {
                            userCard.setCityId(city.getRank());

                            cityView.setText(AppUtils.getCityName(
                                    MyNameCardEdit.this, city.getRank()));
                        }
                    }

                    break;
                case requestCodeCamera:
                    // A missing file means the camera wrote nothing, so a toast is shown and no
                    // crop is started.
                    if (cameraFile != null && cameraFile.exists()) {
                        // 由照相机返回，启动图片剪切请求
                        try {
                            // Crops the photo to a 256 by 256 JPEG in cropOutputUri. Using
                            // requestCodeGallery sends its result through the same upload branch
                            // as a gallery pick.
                            Intent intent = new Intent("com.android.camera.action.CROP");
                            intent.setDataAndType(Uri.fromFile(cameraFile), "image/*");
                            intent.putExtra("crop", "true");// 才能出剪辑的小方框，不然没有剪辑功能，只能选取图片
                            intent.putExtra("aspectX", 4); // 放大缩小比例的X
                            intent.putExtra("aspectY", 4);// 放大缩小比例的Y 这里定比例为１:１
                            intent.putExtra("outputX", 256); // 这个是限制输出图片大小
                            intent.putExtra("outputY", 256);
                            intent.putExtra("scale", true);
                            intent.putExtra("return-data", false);
                            intent.putExtra("output", cropOutputUri); // 专入目标路径
                            intent.putExtra("outputFormat",
                                    Bitmap.CompressFormat.JPEG.toString());
                            intent.putExtra("noFaceDetection", true);
                            startActivityForResult(intent,
                                    requestCodeGallery);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        AppUtils.showToast(MyNameCardEdit.this, R.string.kk_error_file_not_found);
                    }
                    break;
                case requestCodeGallery:
                    // A new dialog is built for each upload and stored in progressDialog,
                    // replacing the previous reference.
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(true);

                    // Below SDK 19 the crop output in tempAvatarFile is always used. From 19 on, a
                    // returned Uri is resolved to a path through AppUtils, and the temp file is
                    // used when there is none.
                    String picPath = "";
                    // 由裁剪返回，取得图片路径
                    if (Build.VERSION.SDK_INT < 19) {
                        picPath = tempAvatarFile.getAbsolutePath();
                    } else {
                        Uri selectedImage = data == null ? null : data.getData();
                        if (selectedImage == null) {
                            picPath = tempAvatarFile.getAbsolutePath();
                        } else {
                            picPath = AppUtils.getPathFromUri(MyNameCardEdit.this, selectedImage);
                        }
                    }

                    // The upload item gets the activity as context and the dialog as tag; the
                    // cancel listener receives the same item.
                    DownloadItem imageUploadTask = new DownloadItem(picPath, 0);

                    progressDialog.setMessage(getResources().getString(
                            R.string.kk_uploading));
                    progressDialog
                            .setOnCancelListener(new RefreshListener2(this,
                                    imageUploadTask));
                    imageUploadTask.setContext(MyNameCardEdit.this);
                    imageUploadTask.setTag(progressDialog);
                    ConnectionManager.getInstance().addTask(imageUploadTask);
                    progressDialog.show();
                    break;
                default:
                    break;

            }

        }
    }

    public void onAvatarClick(View v) {
        Logger.verbose(logTag, "onAvatarClick");

        // The light theme wrapper styles both the list items and the dialog. The adapter puts
        // camera at index 0 and gallery at index 1, and -1 leaves no item checked.
        ContextThemeWrapper adDlgCtxWrapper = new ContextThemeWrapper(this,
                android.R.style.Theme_Light);
        String negativeButtonTxt = getString(R.string.kk_cancel);
        String[] onClickItems = {getString(R.string.kk_take_photo_camera),
                getString(R.string.kk_take_photo_grallery)};
        ArrayAdapter<String> itemTxtAdapter = new ArrayAdapter<String>(
                adDlgCtxWrapper,
                android.R.layout.simple_list_item_1, onClickItems);
        AlertDialog.Builder adDlgBuilder = new AlertDialog.Builder(
                adDlgCtxWrapper);
        adDlgBuilder.setSingleChoiceItems(itemTxtAdapter, -1, new NewsFlagClickListener(this));
        adDlgBuilder
                .setNegativeButton(negativeButtonTxt,
                        new RefreshListener0(this)
                ).setTitle(R.string.kk_add_photo_title);
        AlertDialog adlg = adDlgBuilder.create();
        adlg.show();
    }

    @Override
    protected void onDestroy() {
        Logger.verbose(logTag, "onDestroy");
        super.onDestroy();


        // Unregisters with the token from onCreate, then drops the view and draft references.
        MessageCenter.getInstance().unregister(listenerToken);
        listenerToken = null;
        nickNameView = null;
        avatarView = null;
        sexIconView = null;
        cityView = null;
        userCard = null;
    }


    /**
     * Created on the first onNameClick; while the field is non-null, further clicks build and show
     * nothing.
     */
    AlertDialog.Builder nameEditDialogBuilder;

    public void onNameClick(View v) {
        Logger.verbose(logTag, "onNameClick");
        if (nameEditDialogBuilder == null) {
            nameEditDialogBuilder = new AlertDialog.Builder(this);
            nameEditDialogBuilder.setTitle(R.string.kk_edit_name);
            final EditText targetView = new EditText(this);
            // Prefilled with the name currently displayed, and fully selected on focus so typing
            // replaces it.
            targetView.setText(nickNameView.getText().toString());
            targetView.setSelectAllOnFocus(true);
            targetView.setHint(R.string.kk_edit_name_hint);
            targetView.setSingleLine(true);
            targetView.setLines(1);
            targetView.setHintTextColor(Color.parseColor("#FF9D9D9D"));
            // LengthFilter caps the input at 10 characters; the positive button's listener
            // receives this EditText to read the new name.
            InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(10);
            targetView.setFilters(new InputFilter[]{lengthFilter});
            nameEditDialogBuilder.setView(targetView);

            nameEditDialogBuilder.setPositiveButton(R.string.kk_ok,
                    new RefreshListener3(this, targetView));

            nameEditDialogBuilder.setNegativeButton(R.string.kk_cancel,
                    new StarLevelClickListener(this));

            AlertDialog nameEditDialog = nameEditDialogBuilder.create();
            nameEditDialog.setOnDismissListener(new TabClickListener(this));
            nameEditDialog.show();
        }
    }

    @Override
    public final void onMessage(final MessageEvent event) {

        Logger.debug(logTag, "onMsg->" + event.getType());

        // Result 30001005 is checked before the type switch, so it takes this branch whatever the
        // event type is.
        if (event.getResult() == 30001005) {
            // For type 10005002 the save dialog is closed and the draft name is reset to the
            // session's, so saveProfile will not count that name as a change.
            if (event.getType() == 10005002) {
                if (saveProgressDialog != null && saveProgressDialog.isShowing()) {
                    saveProgressDialog.dismiss();
                }
                saveProgressDialog = null;
                userCard.setNickName(UserSession.getInstance().getNickName());
            }
            // The message dialog is skipped while the activity is finishing.
            if (!MyNameCardEdit.this.isFinishing()) {
                AppUtils.showMessageDialog(MyNameCardEdit.this, getString(R.string.app_name),
                        getString(R.string.kk_error_http_invalid_token),
                        false);
            }
        } else {

            switch (event.getType()) {

                // Only a successful download whose URL still equals the session's avatar URL
                // updates the view; downloads for older URLs are ignored.
                case 202:
                    if (event.getResult() == 0) {
                        final ImageDownloadTask task = (ImageDownloadTask) event
                                .getObject();
                        if (task != null) {

                            String avatarUrl = UserSession.getInstance().getAvatarUrl();

                            if (avatarUrl != null
                                    && avatarUrl.equals(task.getUrl())) {
                                int avatarResourceId = (UserSession.getInstance().getSex() == 1) ? R.drawable.kk_default_avatar_big_men
                                        : R.drawable.kk_default_avatar_big_women;
                                // Same hash-named path that loadAvatar gave the download task; if
                                // the file is still missing, the default picture stays.
                                String avatarPath = AppState.IMAGE_CACHE_DIR + avatarUrl.hashCode();
                                File avatarFile = new File(avatarPath);
                                if (avatarFile.exists()) {
                                    avatarView.setImageURI(Uri.parse(avatarPath));
                                } else {
                                    avatarView.setImageResource(avatarResourceId);
                                }
                            }
                        }
                    }
                    break;
                case 10001013:
                    if (event.getResult() == 0) {
                        // Success reloads every field from the session; failure is only logged,
                        // and the views keep their values.
                        refreshProfile();
                    } else {
                        Logger.warn(logTag, "login failed");
                    }
                    break;
                // The progress dialog is closed and released first, whatever the result code.
                case 10005002:
                    if (saveProgressDialog != null && saveProgressDialog.isShowing()) {
                        saveProgressDialog.dismiss();
                    }
                    saveProgressDialog = null;

                    final int errorCode = event.getResult();

                    // On 0 the draft name becomes the session's name and is shown, and
                    // MessageSender is told with the user id and new nickname.
                    if (errorCode == 0) {
                        nickNameView.setText(userCard.getNickName());
                        UserSession.getInstance().setNickName(userCard.getNickName());
                        MessageSender.getInstance().notifyUserInfoChanged(UserSession.getInstance().getUserId(), null,
                                UserSession.getInstance().getNickName());
                    } else {
                        // On failure the code is mapped to a message through ErrorCodes, and the
                        // draft name is reset to the session value so that a later saveProfile
                        // compares equal names.
                        AppUtils.showTextToast(this, getString(ErrorCodes.getErrorMessageId(errorCode)));
                        userCard.setNickName(UserSession.getInstance().getNickName());
                    }
                    break;

                default:
                    break;
            }
        }

    }
}
