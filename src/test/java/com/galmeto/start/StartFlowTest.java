package com.galmeto.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.meshow.MeshowApp;
import com.galmeto.meshow.account.PhoneRegisterVerify;
import com.galmeto.meshow.account.RegisterSuccess;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.account.UserLoginSecond;
import com.galmeto.meshow.account.UserRegister;
import com.galmeto.meshow.main.Loading;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.me.MeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start as a phone runs it: the launcher, the login screens, register, and the main screen
 * with the rooms that the API stand-in holds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

	private Application app;
	private final java.util.List<ActivityController<? extends Activity>> open = new java.util.ArrayList<>();
	/** The screens launched, in order. */
	private final java.util.List<Class<?>> opened = new java.util.ArrayList<>();

	@Before
	public void setUp() throws Exception {
		standin.api.ApiServer.start().reset();
		// a login signs in to IM too: its server answers, so no retry spins under Robolectric's clock
		standin.xmpp.XmppServer.start();
		app = RuntimeEnvironment.getApplication();
		// a test's own device: the stores read this test's (empty) settings file
		CommonSetting.reset();
		CommonSetting.init(app);
		GameSettings.init(app);
	}

	@org.junit.After
	public void signOutOfIm() {
		// ends the IM session (and its retries) before the next test's server reset
		com.galmeto.kkcommon.im.group.ImManager.getInstance().logout();
	}

	@Test
	public void firstLaunchShowsTheLoginScreen() throws Exception {
		assertTrue(app instanceof MeshowApp);
		Activity screen = follow(launch(launcherIntent()));
		assertEquals(UserLogin.class, screen.getClass());
		assertNotNull(screen.findViewById(R.id.btn_kk_login));
	}

	@Test
	public void loginOpensTheMainScreenWithRooms() throws Exception {
		Activity main = logIn("anchor_lily", "lily123");
		assertEquals(MainActivity.class, main.getClass());
		assertTrue(shows(main, "Evening songs"));
		assertEquals(10001, GameSettings.getInstance().getUserId());
		assertEquals(5000, GameSettings.getInstance().getMoney());
	}

	@Test
	public void wrongPasswordShowsTheLoginsOwnMessage() throws Exception {
		Activity screen = logIn("anchor_lily", "not-her-password");
		assertEquals(UserLoginSecond.class, screen.getClass());
		assertEquals(screen.getString(R.string.kk_account_pwd_wrong), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aSavedLoginThatFailsStaysOnTheLoginScreen() throws Exception {
		logIn("anchor_mike", "mike123");
		// the password changed elsewhere: the saved credential no longer signs in
		standin.api.ApiServer.start().state().accounts.get(10002L).password = "changed9";
		restartProcess();
		Activity screen = follow(launch(launcherIntent()));
		assertEquals(UserLogin.class, screen.getClass());
		assertFalse(screen.isFinishing());
		assertFalse(opened.contains(MainActivity.class));
	}

	@Test
	public void theMainScreenIsOneInstanceThatCallersBringBack() throws Exception {
		// callers start it with CLEAR_TOP and onNewIntent reads their "Fragment": a recreated one
		// would end the session in onDestroy (MeshowApp.exitApp)
		android.content.pm.ActivityInfo info = app.getPackageManager().getActivityInfo(
				new android.content.ComponentName(app, MainActivity.class), 0);
		assertEquals(android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode);
	}

	@Test
	public void platformRegisterFromTheLoginScreenOpensTheMainScreen() throws Exception {
		Activity screen = follow(launch(launcherIntent()));
		screen.findViewById(R.id.btn_qq).performClick();
		screen = follow(screen);
		assertEquals(RegisterSuccess.class, screen.getClass());
		// the new account's id, as the settings keep it from the register answer
		long userId = GameSettings.getInstance().getUserId();
		assertTrue(userId > 10004);
		assertEquals(String.valueOf(userId), ((TextView) screen.findViewById(R.id.user_id)).getText().toString());
		((TextView) screen.findViewById(R.id.username_edit)).setText("Newcomer");
		screen.findViewById(R.id.login).performClick();
		screen = follow(screen);
		assertEquals(MainActivity.class, screen.getClass());
		assertTrue(shows(screen, "Evening songs"));
		// the name chosen, at once, on the me page opened now
		Activity me = launch(new Intent(screen, MeActivity.class));
		assertEquals("Newcomer", ((TextView) me.findViewById(R.id.me_tv_login_register)).getText().toString());
	}

	/** Registers "newcomer" by name and password and gives the screen reached, the first profile's. */
	private Activity registerWithNameAndPassword() throws Exception {
		// as a visitor's register prompt opens it (CommonUtil.openRegister), here over the login screen
		Activity screen = follow(launch(launcherIntent()));
		CommonUtil.openRegister(screen, 0L);
		screen = follow(screen);
		assertEquals(UserRegister.class, screen.getClass());
		// the name-and-password page (the phone page has no password field)
		View namePage = (View) screen.findViewById(R.id.edit_input_pwd).getParent();
		while (namePage.findViewById(R.id.edt_input) == null) {
			namePage = (View) namePage.getParent();
		}
		((TextView) namePage.findViewById(R.id.edt_input)).setText("newcomer");
		((TextView) namePage.findViewById(R.id.edit_input_pwd)).setText("secret9");
		namePage.findViewById(R.id.submit_btn).performClick();
		screen = follow(screen);
		assertEquals(RegisterSuccess.class, screen.getClass());
		return screen;
	}

	@Test
	public void roomsChosenBeforeAndAfterAFailedUpdateAreAllFollowed() throws Exception {
		Activity screen = registerWithNameAndPassword();
		long userId = GameSettings.getInstance().getUserId();
		String token = standin.api.ApiServer.start().state().accounts.get(userId).token;
		ViewGroup rooms = (ViewGroup) screen.findViewById(R.id.content);
		((TextView) screen.findViewById(R.id.username_edit)).setText("Newcomer");
		rooms.getChildAt(0).performClick();
		// the update fails (signed in elsewhere): the screen stays and the user picks another room
		standin.api.ApiServer.start().state().accounts.get(userId).token = "signed-in-elsewhere";
		screen.findViewById(R.id.login).performClick();
		assertEquals(screen, follow(screen));
		standin.api.ApiServer.start().state().accounts.get(userId).token = token;
		rooms.getChildAt(1).performClick();
		screen.findViewById(R.id.login).performClick();
		follow(screen);
		assertTrue(screen.isFinishing());
		assertEquals(2, standin.api.ApiServer.start().state().accounts.get(userId).follows.size());
	}

	@Test
	public void registerWithNameAndPasswordThenTheNextLaunchOpensTheMainScreen() throws Exception {
		Activity screen = registerWithNameAndPassword();
		screen.findViewById(R.id.login).performClick();
		follow(screen);
		assertTrue(screen.isFinishing());

		restartProcess();
		screen = follow(launch(launcherIntent()));
		assertEquals(MainActivity.class, screen.getClass());
		assertFalse(opened.contains(UserLogin.class));
		assertTrue(GameSettings.getInstance().getUserId() > 10004);
	}

	@Test
	public void registerByPhoneWithTheCodeSentToIt() throws Exception {
		Activity screen = follow(launch(launcherIntent()));
		CommonUtil.openRegister(screen, 0L);
		screen = follow(screen);
		View phonePage = (View) screen.findViewById(R.id.next_button).getParent();
		while (phonePage.findViewById(R.id.edt_input) == null) {
			phonePage = (View) phonePage.getParent();
		}
		// a number that an account holds is refused, with the page's own message
		((TextView) phonePage.findViewById(R.id.edt_input)).setText("13800010001");
		phonePage.findViewById(R.id.next_button).performClick();
		assertEquals(screen, follow(screen));
		assertEquals(screen.getString(R.string.kk_register_failed_used), ShadowToast.getTextOfLatestToast());

		((TextView) phonePage.findViewById(R.id.edt_input)).setText("13900001234");
		phonePage.findViewById(R.id.next_button).performClick();
		screen = follow(screen);
		assertEquals(PhoneRegisterVerify.class, screen.getClass());
		((TextView) screen.findViewById(R.id.edt_input)).setText(standin.api.PayFunctions.lastSmsCode("13900001234"));
		screen.findViewById(R.id.submit_btn).performClick();
		screen = follow(screen);
		assertEquals(RegisterSuccess.class, screen.getClass());
		long userId = GameSettings.getInstance().getUserId();
		assertEquals("13900001234", standin.api.ApiServer.start().state().accounts.get(userId).phone);

		// a returning launch signs the new account in with the login that registering saved
		restartProcess();
		screen = follow(launch(launcherIntent()));
		assertEquals(MainActivity.class, screen.getClass());
		assertEquals(userId, GameSettings.getInstance().getUserId());
	}

	@Test
	public void savedLoginGoesStraightToTheMainScreen() throws Exception {
		logIn("anchor_mike", "mike123");
		restartProcess();
		Activity screen = follow(launch(launcherIntent()));
		// signed in again with the saved credential, with no login screen between
		assertEquals(MainActivity.class, screen.getClass());
		assertFalse(opened.contains(UserLogin.class));
		assertEquals(10002, GameSettings.getInstance().getUserId());
		// the top-up page names the account, not the saved credential that signed in
		Activity unionPay = launch(new Intent(screen, com.galmeto.meshow.fillmoney.PaymentUnionPay.class));
		assertEquals("anchor_mike", ((TextView) unionPay.findViewById(R.id.account)).getText().toString());
	}

	/** A new process on the same device: the stores read their settings files again. */
	private void restartProcess() throws Exception {
		for (ActivityController<? extends Activity> controller : open) {
			controller.get().finish();
			controller.pause().stop().destroy();
		}
		open.clear();
		opened.clear();
		CommonSetting.reset();
		CommonSetting.init(app);
		GameSettings.init(app);
	}

	private Activity logIn(String account, String password) throws Exception {
		Activity screen = follow(launch(launcherIntent()));
		screen.findViewById(R.id.btn_kk_login).performClick();
		screen = follow(screen);
		((TextView) screen.findViewById(R.id.edit_account)).setText(account);
		((TextView) screen.findViewById(R.id.edit_pwd)).setText(password);
		screen.findViewById(R.id.login_btn).performClick();
		return follow(screen);
	}

	private Intent launcherIntent() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, Loading.class);
	}

	@SuppressWarnings("unchecked")
	private Activity launch(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
		open.add(controller);
		opened.add(type);
		return controller.setup().get();
	}

	/**
	 * Runs the looper while the app's threads answer, opens what the app starts and, as a phone
	 * does, destroys the activities that have finished.
	 */
	private Activity follow(Activity current) throws Exception {
		int quiet = 0;
		long end = System.currentTimeMillis() + 60000;
		while (quiet < 15) {
			assertTrue("the screens never settled", System.currentTimeMillis() < end);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
			for (java.util.Iterator<ActivityController<? extends Activity>> it = open.iterator(); it.hasNext();) {
				ActivityController<? extends Activity> controller = it.next();
				if (controller.get().isFinishing()) {
					controller.pause().stop().destroy();
					it.remove();
				}
			}
			Intent next = Shadows.shadowOf(app).getNextStartedActivity();
			if (next == null) {
				next = Shadows.shadowOf(current).getNextStartedActivity();
			}
			if (next != null && next.getComponent() != null) {
				current = launch(next);
				quiet = 0;
			} else {
				quiet++;
			}
		}
		return current;
	}

	private static boolean shows(Activity activity, String text) {
		return shows(activity.getWindow().getDecorView(), text);
	}

	private static boolean shows(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
