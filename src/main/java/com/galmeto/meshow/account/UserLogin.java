/*
 * Runs a login screen with three third-party options (QQ, Weibo, WeChat) and a link to the app's
 * own account login. Each platform button clears all three loginer fields, creates the one it
 * needs, records its number in loginType and starts that platform's authorization. Results come
 * back as AppMessages through MessageDispatcher. The activity registers for them in onCreate and
 * unregisters in onDestroy. onMsg uses loginType to pick the outcome: go to MainActivity, hand the
 * matching loginer to OpenPlatformRegiste for registration, or show a retry dialog. A single
 * lazily built LoadingDialog is shown and hidden by these messages across the whole flow.
 */
package com.galmeto.meshow.account;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.login.QqAuthListener;
import com.galmeto.game.login.QqLogin;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.Dimensions;
import com.galmeto.kkcommon.task.ErrorCodeMapper;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.util.StatsEvents;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.meshow.account.openplatform.OpenPlatformRegiste;
import com.galmeto.meshow.account.openplatform.WeiboAuthHandler;
import com.galmeto.meshow.main.MainActivity;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

public class UserLogin extends BaseActivity implements MessageDispatcher.AppMessageListener {
	
    private ImageButton qqButton;
    private ImageButton weChatButton;
    private ImageButton weiboButton;
    private Button kkLoginButton;
    private ImageView backImageView;
    private LoadingDialog loadingDialog;
    private String listenerKey;
    
    
    QqLogin qqLoginer;
    WeiboLoginCallback weiboLoginer;
    RoomInfoCallback weChatLoginer;
    /**
     * Stays 0 until a button handler sets it to 2 (Weibo), 1 (QQ) or 20 (WeChat); onMsg ignores
     * login results unless it holds one of those three values.
     */
    int loginType;
    
    private String fragmentName;
    private long roomId;
    
    private QqAuthListener qqLoginListener;
    private Tencent tencent;
    private com.weibo.sdk.android.b_2 weiboAuth;
	private com.weibo.sdk.android.a.a_2 weiboSsoAuth;
	private final String wechatPackage = "com.tencent.mm";
	private final String weixinUrl = "http://weixin.qq.com/m";
	
    /**
     * Builds a non-cancelable dialog, so the user must press one of its two buttons; the message
     * comes from content, while the button labels are fixed WeChat strings.
     */
    private void showWeChatDialog(final Context context,int content,int positive,int negative) { 

    	KkDialog.Builder builder = new KkDialog.Builder(context); 
        builder.setMessage(content); 

        /**button 1 positive**/
        builder.setPositiveButton(R.string.wechat_confirm,new LoginRetryDialogListener(this));
        /**button 2 negative**/
        builder.setNegativeButton(R.string.wechat_donfirm,new LoginCancelDialogListener(this));
        builder.setCancelable(false);
        KkDialog dialog = builder.create(); 
        dialog.show(); 
    } 
    
    // Opens the WeChat download page in a browser
    void openWeChatDownloadPage() {
    	Intent intent = new Intent();
    	intent.setAction(Intent.ACTION_VIEW);
    	intent.setData(Uri.parse(weixinUrl));
    	startActivity(intent);
    }
	
    /**
     * Returns true only when the WeChat package is installed and its supported API level is at
     * least the threshold below; in either failing case it shows a dialog and returns false.
     */
    private boolean isWeChatReady(){
    	PackageInfo packageInfo  = null;   
    	
    	boolean weChatReady = false;
		try {  
			packageInfo = getPackageManager().getPackageInfo(wechatPackage, 0);  
		} catch (PackageManager.NameNotFoundException e) {  
		    e.printStackTrace();  
		
		}   
		
		if (packageInfo == null) {  
			showWeChatDialog(this, R.string.wechat_not_install,R.string.wechat_confirm,R.string.wechat_donfirm);
		} else {  
			IWXAPI api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
			int wxSdkVersion = api.getWXAppSupportAPI();
			if (wxSdkVersion >= 0x22000001) { 
				weChatReady = true;       // is wechat OK
			} else {  
				showWeChatDialog(this, R.string.wechat_update_install,R.string.wechat_confirm,R.string.wechat_donfirm);
			}  
		
		}
		
		
		return weChatReady;
    }
    
    private void dismissLoadingDialog(){
    	if(loadingDialog != null && loadingDialog.isShowing()){
    		loadingDialog.dismiss();
    	}
    }
    
    /**
     * Creates the dialog once and reuses it on later calls; because it cannot be cancelled by the
     * user, only dismissLoadingDialog hides it.
     */
    final void showLoadingDialog(){
    	if(loadingDialog == null){
    		loadingDialog = new LoadingDialog(this);
    		loadingDialog.setMessage(getString(R.string.kk_logining));
    		loadingDialog.setCanceledOnTouchOutside(false);
    		loadingDialog.setCancelable(false);
    	}
    	loadingDialog.show();
    }
    
    /**
     * One listener instance serves all four buttons wired up in onCreate.
     */
    private View.OnClickListener clickListener = new LoginOptionClickListener(this);
    
    /**
     * An empty or missing fragmentName falls back to "game"; for example, an intent with no
     * "Fragment" extra opens MainActivity on "game". CLEAR_TOP plus finish leaves no login screen
     * on the back stack.
     */
    private void gotoMainActivity(){
    		Intent intent = new Intent(this, MainActivity.class);
    		if(!TextUtils.isEmpty(fragmentName)){
    			intent.putExtra("Fragment", fragmentName);
    		}else{
    			intent.putExtra("Fragment", "game");
    		}
    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		startActivity(intent);
    	finish();
    }
    
	//<Life Cycle>================================
    @SuppressWarnings("unused")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_user_login_first_new);
        
        // The returned key is kept so that onDestroy can unregister this exact registration.
        listenerKey = MessageDispatcher.getInstance().register(this);
        qqButton = (ImageButton)findViewById(R.id.btn_qq);
        weChatButton = (ImageButton)findViewById(R.id.btn_weixin);
        weiboButton = (ImageButton)findViewById(R.id.btn_weibo);
        kkLoginButton = (Button)findViewById(R.id.btn_kk_login);
        backImageView = (ImageView)findViewById(R.id.backImage);
        
        qqButton.setOnClickListener(clickListener);
        weChatButton.setOnClickListener(clickListener);
        weiboButton.setOnClickListener(clickListener);
        kkLoginButton.setOnClickListener(clickListener);
        
        // The value is -1 when the caller passed no roomId; it is forwarded unchanged to
        // registration and to the account login screen.
        roomId = getIntent().getLongExtra("roomId", -1);
        fragmentName = getIntent().getStringExtra("Fragment");
        DebugLog.logInfo("UserLogin", "hahahaha," + fragmentName);
        
        
        // The QQAuth instance is static and shared, so it is built only on the first visit;
        // qqLoginButtonClick depends on it being non-null.
        if(RoomDialogUtil.qqAuth == null){
			RoomDialogUtil.qqAuth = QQAuth.createInstance("QQ_APP_ID_PLACEHOLDER", getApplicationContext());
		}
		if(tencent == null){
			tencent = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER", getApplicationContext());
		}
		
		backImageView.setImageResource(R.drawable.kk_loading_def);
		// The cast requires the kk_loading_def drawable to be an animation list; onDestroy stops
		// the same animation.
		AnimationDrawable anim = (AnimationDrawable)backImageView.getDrawable();
		anim.start();
    }
    
    
   
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
   	 super.onActivityResult(requestCode, resultCode, data);
   	 // weiboSsoAuth is only set by microbloggingButtonClick, so activity results are passed on
   	 // only after the Weibo button has been pressed.
   	 if (null != weiboSsoAuth) {
   		 weiboSsoAuth.a(requestCode, resultCode, data);
	}
   
   }   
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Stops the animation and clears the image before the view is released.
    	AnimationDrawable anim = (AnimationDrawable)backImageView.getDrawable();
		anim.stop();
    	backImageView.setImageBitmap(null);
    	weiboLoginer = null;
    	
    	weChatLoginer = null;
    	qqLoginer = null;
    	
    	MessageDispatcher.getInstance().unregister(listenerKey);
		listenerKey = null;
		dismissLoadingDialog();
		loadingDialog = null;
		// A QQ authorization still in progress is closed with onCancel and the listener reference
		// is dropped.
		if(qqLoginListener != null){
			qqLoginListener.onCancel();
			qqLoginListener = null;
		}
    }
    
    @Override
    public void onMsg(AppMessage msg) {
    	DebugLog.logInfo("UserLogin", "onMsg->" + msg.getMessageType());
    	// Login results are acted on only while a third-party login started from this screen is
    	// active.
    	if(10001013 == msg.getMessageType() && (loginType == 2 || loginType == 1||loginType==20)){
			int resultCode = msg.getResultCode();
			DebugLog.logInfo("UserLogin", "in login ->" + resultCode);
			if(resultCode == 0){
				GameSettings.getInstance().checkClientId();
				GameSettings.getInstance().getSavedToken();
				msg.getHParamStr();
				msg.getLParam();
				dismissLoadingDialog();
				// A null payload, or a non-positive width or height, sends the user on to
				// MainActivity; for example, width 0 and height 480 goes to the main screen, while
				// 720 by 480 keeps this screen open.
				Dimensions widthHight = (Dimensions)msg.getData();
				boolean isAuthor = widthHight != null && widthHight.getWidth() > 0 && widthHight.getHeight() > 0;
				if(!isAuthor){
					gotoMainActivity();
				}
				
			}else{
				DebugLog.logError("UserLogin", "login failed->" + resultCode);
				
               // registe
               if (resultCode == 1070103) {
                   if (loginType == 2) {  
                       DebugLog.logVerbose("UserLogin", "==>not registed and registe this uid");
                       
                       Intent dto = new Intent(this,OpenPlatformRegiste.class);
                       dto.putExtra("roomId", roomId);
                       dto.putExtra("Fragment", fragmentName);
                       // backClass is forwarded only when the caller supplied it.
                       String backClass = getIntent().getStringExtra("backClass");
           				if (backClass != null) {
           					dto.putExtra("backClass", backClass);
           				}
                       dto.putExtra("loginer",weiboLoginer);
                       
                       // If starting the activity throws, the error is only logged and the screen
                       // still finishes.
                       try {
                           startActivity(dto);
                       } catch (Exception e) {
                           e.printStackTrace();
                       }
                       finish();
                   } else if(loginType == 1){
                       DebugLog.logVerbose("UserLogin", "==>not registed and registe this uid");
                       
                       Intent dto = new Intent(this,OpenPlatformRegiste.class);
                       dto.putExtra("roomId", roomId);
                       dto.putExtra("Fragment", fragmentName);
                       String backClass = getIntent().getStringExtra("backClass");
           				if (backClass != null) {
           					dto.putExtra("backClass", backClass);
           				}
                       dto.putExtra("loginer",qqLoginer);
                       try {
                           startActivity(dto);
                       } catch (Exception e) {
                           e.printStackTrace();
                       }
                       finish();
                   }
                   else if(loginType==20){
                   	DebugLog.logVerbose("UserLogin", "==>not registed and registe this uid");
                    
                    Intent dto = new Intent(this,OpenPlatformRegiste.class);
                    
                    dto.putExtra("Fragment", fragmentName);
                    dto.putExtra("roomId", roomId);
                    String backClass = getIntent().getStringExtra("backClass");
        			if (backClass != null) {
        				dto.putExtra("backClass", backClass);
        			}
                    dto.putExtra("loginer",weChatLoginer);
                    try {
                        startActivity(dto);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                }
               } else {
            	dismissLoadingDialog();
      			//register fail code- > reason
      			int reasonStringId = ErrorCodeMapper.getErrorStringId(resultCode);
      			KkDialog.Builder builder = new KkDialog.Builder(this); 
      			builder.setTitle(ResourceHelper.getAppName()); 
      			builder.setMessage(getString(reasonStringId));
      			builder.setPositiveButton(R.string.kk_retry, new LoginTypeDialogListener(this)); 
      			builder.setNegativeButton(R.string.kk_cancel, new LoginExitDialogListener(this)); 
      			KkDialog dialog = builder.create(); 
      			dialog.show(); 

               }
			}
		}else if(msg.getMessageType() == 10090){
			showLoadingDialog();
		}else if(msg.getMessageType() == 10001006){
			dismissLoadingDialog();
		}
        else {
            switch (msg.getMessageType()) {
            case 0x83C://MSG_WEIXIN_GETWEIBAOINFO:
                if (msg.getResultCode() == 0) {
                    if (msg.getData() != null) {
                        com.galmeto.game.room.giftdata.GiftShareData wbInfo = (com.galmeto.game.room.giftdata.GiftShareData) msg.getData();
                        
                        // Copies the title and openId from the received data into weChatLoginer's
                        // room info, using the openId as the uid as well, then registers. This
                        // relies on weChatLogin having created weChatLoginer.
                        weChatLoginer.getRoomInfo().setTitle(wbInfo.getTitle());
                        weChatLoginer.getRoomInfo().setOpenId(wbInfo.getOpenId());
                        weChatLoginer.getRoomInfo().setUid(wbInfo.getOpenId());
                        weChatLoginer.registerUser();
                    }
                }else{
                    dismissLoadingDialog();
                    // A non-zero result hides the spinner and shows an authorization-failure
                    // toast.
                    CommonUtil.showToastResId(this, R.string.wechat_login_authorize_failure);
                }
                  
                break;
             case 0x83E://MSG_WECHAT_RESP:
                      if (msg.getData() != null) {
                          SendAuth.Resp resp = (SendAuth.Resp) msg.getData();
                          // Only errCode 0 is handled: its code is sent to HttpManager for the
                          // server login. Any other errCode does nothing here.
                          switch (resp.errCode) {
                          case 0:
                              HttpManager.getInstance().weChatLogin(resp.code);
                              // The message is changed only when the dialog already exists;
                              // showLoadingDialog would otherwise create it with the default text.
                              if(loadingDialog != null){
                                  loadingDialog.setMessage(getString(R.string.wechat_login_authorize_loading));
                                  showLoadingDialog();
                              }


                              break;
                          }
                      }
                      break;

            }
        }
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Each time the screen resumes while GameSettings reports no login, it hands over to
    	// MainActivity and finishes.
    	if(!GameSettings.getInstance().isLoggedIn()){
    		gotoMainActivity();
    	}
    }
   
    //<Listener>=================================
    public void goToKKLogin(View view){
    	// Opens UserLoginSecond, passing roomId. The fragment is fixed to "game" instead of the
    	// incoming fragmentName, and this screen stays open beneath it.
    	Intent dto = null;
		
		 dto = new Intent(this,UserLoginSecond.class);
		
		 dto.putExtra("Fragment", "game");
		 dto.putExtra("roomId", roomId); 
		 
    	startActivity(dto);
    }

    public void microbloggingButtonClick(View view){
    	// Clearing the other loginers ensures that onMsg's registration branch can only pass along
    	// the loginer for this attempt.
    	loginType = 2;
    	qqLoginer = null;
    	weiboLoginer = null;
    	
    	weChatLoginer = null;
    	 weiboLoginer = new WeiboLoginCallback();
		 // Builds the Weibo auth object from an app key, a redirect URL and a comma-separated
		 // scope list; WeiboAuthHandler receives the outcome together with weiboLoginer.
		 weiboAuth = com.weibo.sdk.android.b_2.a("WEIBO_APP_KEY_PLACEHOLDER","http://api.weibo.com/oauth2/default.html",
				 "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		 weiboSsoAuth = new com.weibo.sdk.android.a.a_2(this, weiboAuth);
		 weiboSsoAuth.a(new WeiboAuthHandler(this, weiboLoginer));
    	StatsEvents.reportLogin(StatsEvents.eventCode16, StatsEvents.eventCode2238, loginType);
    }
    
    public void qqLoginButtonClick(View view){
    	weiboLoginer = null;
    	qqLoginer = null;
    	
    	weChatLoginer = null;
    	loginType =1;
    	qqLoginer= new QqLogin();
        
        // With no valid QQ session, login starts with scope "all" and a new listener. With a valid
        // session, this tap only logs out, so the user must press again to log in.
        if(!RoomDialogUtil.qqAuth.isSessionValid()){
        	qqLoginListener = new QqAuthListener(this, qqLoginer);
        	RoomDialogUtil.qqAuth.login(this, "all", qqLoginListener);
        }else{
        	RoomDialogUtil.qqAuth.logout(this);
        }
        
       StatsEvents.reportLogin(StatsEvents.eventCode16, StatsEvents.eventCode2238, loginType);
    }
    
    /**
     * Nothing happens unless isWeChatReady passes, in which case the user has already seen a
     * dialog.
     */
    public void weChatLogin(View view){
    	if(isWeChatReady()){
    		weiboLoginer = null;
    		
        	weChatLoginer = null;
        	qqLoginer = null;
            weChatLoginer = new RoomInfoCallback();
        	loginType =20;
        	try {
    			// The entry activity is looked up by name as the package name plus
    			// ".wxapi.WXEntryActivity"; if the class is missing, the error is logged and the
    			// stats event is still reported.
    			Intent intent = new Intent(this, Class.forName(this.getPackageName()+".wxapi.WXEntryActivity"));
    			intent.putExtra("loginType", "wechat_login");
    			startActivity(intent);
    		} catch (ClassNotFoundException e) {
    			e.printStackTrace();
    		}
			StatsEvents.reportLogin(StatsEvents.eventCode16, StatsEvents.eventCode2238, loginType);
    	}
    }
}
