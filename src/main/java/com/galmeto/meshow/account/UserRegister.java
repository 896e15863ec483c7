/*
 * Registration screen with two swipeable pages, phone number (page 0) and nickname with password
 * (page 1), plus tab labels and an animated cursor that follow the page. The phone path sends a
 * code request from nextClick; a success result for message 10001022 opens PhoneRegisterVerify
 * with request 0x100, and a RESULT_OK return closes this screen. The nickname path checks the
 * input locally in onSubmitClick and queues a register request; a success result for message
 * 10001002 saves the credential, opens RegisterSuccess and finishes. Results reach onMsg through
 * the MessageDispatcher registration made in onCreate and released in onDestroy.
 */
package com.galmeto.meshow.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.game.room.http.RequestQueue;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.task.ErrorCodeMapper;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatsEvents;
import com.galmeto.kkcommon.widget.LoadingDialog;

import filter.WordFilter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 注册页面
 *
 */
public class UserRegister extends Activity implements MessageDispatcher.AppMessageListener
{
    private final static String TAG = UserRegister.class.getSimpleName();
    public static final String WEIBO_BACK_URI = "meshow://WeiboBackActivity?from=" + TAG;
    private LoginLogDatabase accountStore;
    /**
     * Key returned by the dispatcher registration in onCreate; onDestroy hands it back to
     * unregister.
     */
    private String msgKey;

    EditText accountInput;
    EditText pwdInput;
    EditText phoneInput;
    Button submitButton;
    Button showPwdButton;
    Button nextButton;
    ImageButton clearAccountButton;
    ImageButton clearPwdButton;
    private ImageButton clearPhoneButton;//清除掉手机号码
    /**
     * Built on the first 1220009 phone result and reused afterwards; onDestroy dismisses it if it
     * is showing.
     */
    Dialog limitDialog;
    private Pattern sensitivePattern;
    /**
     * Read from the "roomId" intent extra with default 0; sent with the register request and
     * forwarded to the next screen.
     */
    private long roomId;
    private ViewPager pager;
    private List<View> pageViews;
    private ImageView cursorView;
    private TextView phoneTab;
    private TextView nameTab;
    /**
     * Horizontal offset set in onCreate to half of the short screen side minus 56 dp; it feeds
     * tabOffset and the cursor's start position.
     */
    private int cursorOffset;
    private LoadingDialog loadingDialog;
    /**
     * True between onPause and onResume; a phone result that arrives then only dismisses the
     * loading dialog.
     */
    private boolean paused;
    boolean pwdHidden = true;
    private int tabOffset = 0;
    int currentPage = 0; //手机注册是0，昵称注册是1
    /**
     * One listener instance shared by the agreement text on both pages.
     */
    private View.OnClickListener agreementListener = new AgreementClickListener(this);

    /**
     * Joins the comma-separated resource words into one alternation, so "a,b" becomes (a|b): each
     * word is appended with a trailing bar, and the last bar is swapped for a closing parenthesis.
     * Words go in unescaped, so any regex metacharacter in the resource acts as regex syntax.
     */
    private void buildSensitivePattern()
    {
        String words = getString(R.string.kk_register_sensitive_words);

        StringBuilder sensitiveRegex = new StringBuilder();

        sensitiveRegex.append("(");
        String[] wordsArray = words.split(",");
        for (String word : wordsArray)
        {
            sensitiveRegex.append(word + "|");
        }
        sensitiveRegex.replace(sensitiveRegex.length() - 1, sensitiveRegex.length(), ")");
        sensitivePattern = Pattern.compile(sensitiveRegex.toString());
    }

    /**
     * Queue for the outgoing ServerTasks of both register paths; onDestroy flushes it.
     */
    private RequestQueue requestHandler = new RequestQueue();

    /**
     * Nulling the field after dismiss makes repeated calls harmless, which matters because onMsg
     * calls this twice on a failed nickname registration; an exception from dismiss is printed,
     * not thrown.
     */
    private void dismissLoading()
    {
        try
        {
            if(loadingDialog != null)
            {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 点击下一步按钮 
     * @param v
     */
    public void nextClick(View v){
    	StatsEvents.reportPage(StatsEvents.eventCode17, StatsEvents.eventCode2235);
    	loadingDialog = CommonUtil.showProgressDialog(this, null, getString(R.string.kk_phone_registering), false, true);
    	String phone=phoneInput.getText().toString();
        // dismissLoading closes the dialog when the 10001022 result arrives; a null task from
        // enqueueSmsCode is simply not queued.
        ServerTask task = HttpManager.getInstance().enqueueSmsCode(phone,8);
        if (null != task)
        {
            requestHandler.enqueue(task);
        }
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DebugLog.logInfo(TAG, "resultCode=" + requestCode);
		// The break sits inside the RESULT_OK check, so any other result code for request 0x100
		// falls through to the default branch and the superclass.
		switch (requestCode) {
		case 0x100: //注册成功
			if (RESULT_OK == resultCode) {
				if (currentPage == 0) {
					CommonUtil.hideKeyboard(this, phoneInput);
				}else{
					CommonUtil.hideKeyboard(this, accountInput);
				}
				finish();// 手机注册成功  关闭此界面
				break;
			}
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
    
    public void onBackPressed()
    {
        finish();
        // Called right after finish so that the exit uses the slide-out-right animation in place
        // of the default transition.
        overridePendingTransition(R.anim.kk_stay_here, R.anim.kk_out_to_right);
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_user_register);

        // Registering here, before any request can be queued, is what routes the server results
        // into onMsg.
        msgKey = MessageDispatcher.getInstance().register(this);
        accountStore = LoginLogDatabase.getInstance(this.getApplicationContext());
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.user_register_title);

        ((ImageView) findViewById(R.id.left_bt)).setOnClickListener(new RegisterSubmitClickListener(this));
        // 右上按钮 隐藏
        (findViewById(R.id.right_bt)).setVisibility(View.INVISIBLE);

        cursorView = (ImageView) findViewById(R.id.cursor);
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // Example: a short side of 1080 at density 3 gives cursorOffset (1080 - 168) / 2 = 456;
        // with screenW 1080, mid is 540 and tabOffset is (540 - 456) / 2 = 42, so the cursor
        // starts 42 px in.
        cursorOffset = (int) ((StoragePaths.screenShortSide - StoragePaths.density * 56) / 2.0f);
        int mid = screenW / 2;
        tabOffset = (mid- cursorOffset) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(tabOffset, 0);
        cursorView.setImageMatrix(matrix);// 设置动画初始位置

        phoneTab = (TextView) findViewById(R.id.phone_register);
        nameTab = (TextView) findViewById(R.id.user_name_register);
        phoneTab.setOnClickListener(new PageTabClickListener(0));
        nameTab.setOnClickListener(new PageTabClickListener(1));

        pager = (ViewPager) findViewById(R.id.viewPager);
        pageViews = new ArrayList<View>();
        LayoutInflater inflater = getLayoutInflater();
        pageViews.add(inflater.inflate(R.layout.kk_phone_number_register, null));
        pageViews.add(inflater.inflate(R.layout.kk_common_register, null));
        // 适配器
        pager.setAdapter(new ViewPagerAdapter(pageViews));
        pager.setCurrentItem(0);
        // Created only after tabOffset and cursorOffset are set, because the listener reads them
        // once in its field initializer.
        pager.setOnPageChangeListener(new PageChangeListener());

        // 手机注册
        View phoneRegister = pageViews.get(0);
        nextButton = (Button) phoneRegister.findViewById(R.id.next_button);
        phoneInput = (EditText) phoneRegister.findViewById(R.id.edt_input);
        phoneInput.requestFocus();
        // Digits only, and the length filter caps typed input at 11 characters.
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneInput.setHint(R.string.enter_phone);
        phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        clearPhoneButton = (ImageButton) phoneRegister.findViewById(R.id.btn_delete);
        clearPhoneButton.setOnClickListener(new RegisterPhoneClearListener(this));
        phoneInput.addTextChangedListener(new RegisterPhoneWatcher(this));
        TextView agreement2 = (TextView) phoneRegister.findViewById(R.id.agreement2);
        agreement2.setOnClickListener(agreementListener);

        // 昵称注册
        View nameRegister = pageViews.get(1);
        accountInput = (EditText) nameRegister.findViewById(R.id.edt_input);
        pwdInput = (EditText) nameRegister.findViewById(R.id.edit_input_pwd);
        accountInput.setBackgroundResource(R.color.transparent);
        pwdInput.setBackgroundResource(R.color.transparent);
        accountInput.setHint(R.string.register_account_hint);
        accountInput.setHintTextColor(Color.parseColor("#FFBBBBBB"));
        pwdInput.setHint(R.string.register_pwd_hint);
        pwdInput.setHintTextColor(Color.parseColor("#FFBBBBBB"));
        pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        clearAccountButton = (ImageButton) nameRegister.findViewById(R.id.btn_delete);
        clearAccountButton.setOnClickListener(new RegisterNameClearListener(this));
        clearPwdButton = (ImageButton) nameRegister.findViewById(R.id.btn_delete_pwd);
        clearPwdButton.setOnClickListener(new RegisterPasswordClearListener(this));
        accountInput.setOnFocusChangeListener(new RegisterNameFocusListener(this));
        pwdInput.setOnFocusChangeListener(new RegisterPasswordFocusListener(this));
        showPwdButton = (Button) nameRegister.findViewById(R.id.is_show_password);
        showPwdButton.setOnClickListener(new RegisterPasswordVisibilityListener(this));
        submitButton = (Button) nameRegister.findViewById(R.id.submit_btn);
        // Starts disabled; no other line in this class changes its enabled state.
        submitButton.setEnabled(false);
        accountInput.addTextChangedListener(new RegisterNameWatcher(this));
        pwdInput.addTextChangedListener(new RegisterPasswordWatcher(this));
        TextView agreement = (TextView) nameRegister.findViewById(R.id.agreement);
        agreement.setOnClickListener(agreementListener);

        // 敏感词库
        buildSensitivePattern();
        // A missing extra yields 0, which the phone path treats as no room when it decides whether
        // to forward backClass.
        roomId = this.getIntent().getLongExtra("roomId", 0);

        // default set to input mode
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    protected void onDestroy()
    {
        super.onDestroy();
        // Unregisters with the key from onCreate so that results stop being delivered to this
        // destroyed activity.
        MessageDispatcher.getInstance().unregister(msgKey);
        msgKey = null;
        accountInput = null;
        pwdInput = null;
        if (limitDialog != null && limitDialog.isShowing())
        {
            limitDialog.dismiss();
            limitDialog = null;
        }

        requestHandler.flush();
    }

    @SuppressWarnings({ "deprecation", "unchecked" })
	public void onMsg(AppMessage msg)
    {
        DebugLog.logInfo(TAG, "onMsg->type=" + msg.getMessageType() + ",rc=" + msg.getResultCode());
        // 10001002 carries the nickname registration result and 10001022 the phone page result;
        // other types are ignored.
        switch (msg.getMessageType())
        {
            // 昵称注册
            case 10001002:
            {
                dismissLoading();
                int rc = msg.getResultCode();
                if (0 == rc)
                {
                    GameSettings.getInstance().clearAccount();
                    DebugLog.logVerbose(TAG, "register success");
                    // On success the high and low string params carry the nickname and the
                    // password, and the int low param carries the invite flag that is passed on as
                    // canInvite.
                    String nickname = msg.getHParamStr();
                    String pwd = msg.getLParamStr();
                    int canInvite = msg.getLParam();

                    GameSettings.getInstance().setAccountName(nickname);
                    GameSettings.getInstance().setLoginType(-2);
                    String credential = CommonUtil.encodeCredentials(nickname, pwd);
                    GameSettings.getInstance().setCredential(credential);
                    // The encoded credential is kept both in GameSettings and in the login log,
                    // each time with login type -2.
                    accountStore.enqueueLoginTask(nickname, credential, -2, LoginLogDatabase.LoginLogTask.DB_ACTION_LOGIN_LOG);

                    CommonUtil.hideKeyboard(getApplicationContext(), accountInput);

                    // bring up register success activity
                    Intent i = new Intent(UserRegister.this, RegisterSuccess.class);
                    String backClass = this.getIntent().getStringExtra("backClass");
                    String fragment = this.getIntent().getStringExtra("Fragment");
                    // backClass wins over Fragment; unlike the phone path, roomId is forwarded
                    // here even when it is 0.
                    if (backClass != null)
                    {
                        i.putExtra("backClass", backClass);
                        i.putExtra("roomId", roomId);
                    }
                    else if (!TextUtils.isEmpty(fragment))
                    {
                        i.putExtra("Fragment", fragment);
                    }

                    if (msg.getData() != null)
                    {
                        // Copies the list before the message's own list is cleared below, so the
                        // extra keeps its rooms.
                        ArrayList roomList = new ArrayList((ArrayList) (msg.getData()));
                        DebugLog.logInfo(TAG, "roomList->" + roomList.size());
                        i.putExtra("rooms", roomList);
                        ((ArrayList) msg.getData()).clear();
                    }

                    i.putExtra("canInvite", canInvite);
                    startActivity(i);

                    // Finishing right after starting RegisterSuccess removes this screen from the
                    // back stack.
                    finish();

                    CommonUtil.showToastResId(this, R.string.kk_register_success);
                }
                else
                {
                    dismissLoading();

                    DebugLog.logError(TAG, "register failed->" + rc);

                    CommonUtil.showToast(this, getString(ErrorCodeMapper.getErrorStringId(rc)));
                }
            }
                break;

            // 手机注册
            case 10001022:
                dismissLoading();
                // Only dismissLoading runs while paused; otherwise the result is dropped, so no
                // screen or dialog opens in the background.
                if (!paused) {
                	if(msg.getResultCode()==0){
	                	Intent i =new Intent(UserRegister.this,PhoneRegisterVerify.class);
	                    String backClass = this.getIntent().getStringExtra("backClass");
	                    String fragment = this.getIntent().getStringExtra("Fragment");
	                    // backClass is forwarded only with a positive roomId; otherwise a
	                    // non-empty Fragment extra is passed instead.
	                    if (backClass != null && roomId > 0)
	                    {
	                        i.putExtra("backClass", backClass);
	                        i.putExtra("roomId", roomId);
	                    }
	                    else if (!TextUtils.isEmpty(fragment))
	                    {
	                        i.putExtra("Fragment", fragment);
	                    }
	                    i.putExtra("com.galmeto.meshow.account.PhoneRegisterVerify.phonenumber", phoneInput.getText().toString());
	                	// Request code 0x100 is matched in onActivityResult, where RESULT_OK
	                	// closes this screen.
	                	startActivityForResult(i, 0x100);
                	}else if (1220009 == msg.getResultCode()) {
                        // The dialog is built once, with only its confirm button shown and touches
                        // outside it ignored, and is reused on later 1220009 results.
                        if (limitDialog == null)
                        {
                            limitDialog = new Dialog(this, R.style.Theme_KKDialog);
                            limitDialog.setCanceledOnTouchOutside(false);
                            View dialogContainer = LayoutInflater.from(this).inflate(R.layout.kk_layout_dialog, null);
                            Button confirm = ((Button) dialogContainer.findViewById(R.id.dialog_button_ok));
                            Button cancel = ((Button) dialogContainer.findViewById(R.id.dialog_button_cancel));
                            confirm.setText(R.string.kk_know);
                            cancel.setVisibility(View.GONE);
                            TextView title = (TextView) dialogContainer.findViewById(R.id.message);
                            TextView message = (TextView) dialogContainer.findViewById(R.id.text);
                            title.setText(R.string.kk_register_failed_title);
                            message.setText(R.string.kk_register_failed_limit_count);
                            limitDialog.setContentView(dialogContainer);
                            limitDialog.show();
                            confirm.setOnClickListener(new RegisterDialogDismissListener(this));
                        }
                        else if (!limitDialog.isShowing())
                        {
                            limitDialog.show();
                        }
                    }else if(1220012==msg.getResultCode()){
                    	CommonUtil.showToastResId(UserRegister.this, R.string.kk_register_failed_used);
                    }else{
                    	CommonUtil.showToastResId(UserRegister.this, R.string.kk_register_failed_other);
                    }
				}
                break;
        }
    }

    protected void onPause()
    {
        paused = true;
        super.onPause();
    }

    protected void onResume()
    {
        paused = false;
        super.onResume();
        StatsEvents.reportPage(StatsEvents.eventCode17, StatsEvents.eventCode1100);
    }

    public void onSubmitClick(View v)
    {
    	StatsEvents.reportPage(StatsEvents.eventCode17, StatsEvents.eventCode2236);
        // Locale.US keeps the lowercasing independent of the device locale; the normalized text is
        // written back, so the field shows what is checked and sent.
        String nickNameIn = accountInput.getText().toString().trim().toLowerCase(Locale.US);
        accountInput.setText(nickNameIn);
        // 昵称输入不对
        if (nickNameIn == null || nickNameIn.length() < 3) {
	    	accountInput.requestFocus();
	    	CommonUtil.showToast(this, getString(R.string.account_length_min_tip, 3));
	    	return;
        }else if (nickNameIn.length() > 16) {
	    	accountInput.requestFocus();
	    	CommonUtil.showToast(this, getString(R.string.pwd_length_tip_max, 16));
	    	return;
        }else if (!nickNameIn.equals(Pattern.compile("[^\\.a-zA-Z0-9\u4E00-\u9FA5\uF900-\uFA2D_-]").matcher(nickNameIn).replaceAll("").trim())) {
    		accountInput.requestFocus();
        	CommonUtil.showToastResId(this, R.string.kk_user_register_account_has_sensitive_sre);
        	return;
        }else {
            // The word dictionary is loaded from assets on first use; a failed load is only
            // printed, and filtering still runs.
            if (!WordFilter.isLoaded())
            {
                try
                {
                    WordFilter.load(this.getAssets().open("kktv/words.dict"));
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            filter.result.FilterResult result = WordFilter.filter(nickNameIn, '*');
            String filteredNickName = result.getMatchedWords();
            
            // The name is accepted only when neither the resource pattern nor the word filter
            // finds a match; names made only of digits are then refused.
            if (!sensitivePattern.matcher(nickNameIn).find() && (filteredNickName == null ||filteredNickName.length() <= 0)) {
            	if (CommonUtil.isDigitsOnly(nickNameIn)) {
            		accountInput.requestFocus();
            		CommonUtil.showToastResId(this, R.string.kk_user_register_account_all_number);
            		return;
				}
            	
            	String pwdIn = pwdInput.getText().toString();
                // Password rule: 6 to 16 characters, and checkPasswordStrength must not return
                // false, or submission stops.
                if (pwdIn == null || pwdIn.length() < 6) {
                    pwdInput.requestFocus();
                    CommonUtil.showToast(this, getString(R.string.pwd_length_tip, 6));
                    return;
                }else if (pwdIn.length() > 16) {
                    pwdInput.requestFocus();
                    CommonUtil.showToast(this, getString(R.string.pwd_length_tip_max, 16));
                    return;
		        }else if (!CommonUtil.checkPasswordStrength(pwdIn, this)) {
                    return;
                }
                // Connection type 0 is treated as no network.
                if (CommonUtil.getConnectionType(this) == 0)
                {
                    CommonUtil.showToastResId(this, R.string.kk_error_no_network);
                    return;
                }
                // Every local check returns before this point, so the loading dialog only appears
                // once a request is about to be queued; the 10001002 result dismisses it.
                loadingDialog = CommonUtil.showProgressDialog(this, null, getString(R.string.registering), false, false);
                ServerTask task = HttpManager.getInstance().enqueueRegister(nickNameIn, pwdIn, roomId);
                if (null != task)
                {
                    requestHandler.enqueue(task);
                }
            }else {
                accountInput.requestFocus();
            	CommonUtil.showToastResId(this, R.string.kk_user_register_account_has_sensitive_sre);
            }
        }
    }

    
    /**
     * 页卡切换监听
     */
    public final class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Read once when the listener is built; because tabOffset is (mid - cursorOffset) / 2,
         * this comes to about half the screen width, as in 2 * 42 + 456 = 540.
         */
        int startX = tabOffset*2 + cursorOffset;

        public final void onPageScrollStateChanged(int state) {
        }

        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        public final void onPageSelected(int page) {
            // Reselecting the current page is ignored; the adapter holds two pages, so page is 0
            // or 1 and the animation is always set.
            if (page != currentPage) {
                Animation a = null;
            switch (page) {
            // 手机注册tab
            case 0:
                a = new TranslateAnimation(startX, 0, 0, 0);
                phoneTab.setTextColor(getResources().getColor(R.color.kk_game_orange));
                nameTab.setTextColor(Color.parseColor("#FF909090"));
                phoneInput.requestFocus();
                break;
            // 昵称注册tab
            case 1:
                accountInput.requestFocus();
                a = new TranslateAnimation(tabOffset, startX, 0, 0);
                phoneTab.setTextColor(Color.parseColor("#FF909090"));
                nameTab.setTextColor(getResources().getColor(R.color.kk_game_orange));
                break;

            }
                currentPage = page;
                // Fill-after keeps the cursor at the animation's end position; the slide lasts 300
                // ms.
                a.setFillAfter(true);
                a.setDuration(300);
                cursorView.startAnimation(a);
            }
        }

    }

    /**
     * Serves the two pre-inflated page views; the same view instances are added and removed, so
     * text typed on a page survives it being paged out.
     */
    public final class ViewPagerAdapter extends PagerAdapter {
        public List<View> views;

        public ViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        public final void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        public final void finishUpdate(View container) {
        }

        public final int getCount() {
            return views.size();
        }

        /**
         * Adds the view at child index 0 and returns the view itself as the page key, which
         * isViewFromObject then matches by identity.
         */
        public final Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            return views.get(position);
        }

        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public final void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returning null means the pager saves no adapter state.
         */
        public final Parcelable saveState() {
            return null;
        }

        public final void startUpdate(View container) {
        }
    }
    
    /**
     * Tab label click: switching the pager item fires onPageSelected, which moves the cursor and
     * recolors the tabs.
     */
    public final class PageTabClickListener implements View.OnClickListener {
        private int pageIndex = 0;

        public PageTabClickListener(int i) {
            pageIndex = i;
        }

        public final void onClick(View v) {
            pager.setCurrentItem(pageIndex);
        }
    }
}
