package com.galmeto.start;

import static org.junit.Assert.assertEquals;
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
import com.galmeto.kkcommon.task.ErrorCodeMapper;
import com.galmeto.meshow.MeshowApp;
import com.galmeto.meshow.account.RegisterSuccess;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.account.UserLoginSecond;
import com.galmeto.meshow.account.UserRegister;
import com.galmeto.meshow.main.Loading;
import com.galmeto.meshow.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start as a phone runs it: the launcher, the login screens, register, and the main screen
 * with the rooms that the API stand-in holds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

	private Application app;
	private final java.util.List<ActivityController<? extends Activity>> open = new java.util.ArrayList<>();

	@Before
	public void setUp() throws Exception {
		standin.api.ApiServer.start().reset();
		app = RuntimeEnvironment.getApplication();
		// a test's own device: the stores read this test's (empty) settings file
		CommonSetting.reset();
		CommonSetting.init(app);
		GameSettings.init2(app);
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
	}

	@Test
	public void wrongPasswordShowsTheCodesError() throws Exception {
		Activity screen = logIn("anchor_lily", "not-her-password");
		assertEquals(UserLoginSecond.class, screen.getClass());
		// the page's retry dialog, with the text that the code gives the server's wrong-password code
		String error = screen.getString(ErrorCodeMapper.getErrorStringId(1130104));
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shows(dialog.getWindow().getDecorView(), error));
	}

	@Test
	public void registerOpensTheMainScreen() throws Exception {
		Activity screen = launch(new Intent(app, UserRegister.class).putExtra("Fragment", "game"));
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
		screen.findViewById(R.id.login).performClick();
		screen = follow(screen);
		assertEquals(MainActivity.class, screen.getClass());
		assertTrue(shows(screen, "Evening songs"));
	}

	@Test
	public void savedLoginGoesStraightToTheMainScreen() throws Exception {
		logIn("anchor_mike", "mike123");
		// a new launch of the process: the settings are read again from the device
		GameSettings.init2(app);
		Activity screen = follow(launch(launcherIntent()));
		assertEquals(MainActivity.class, screen.getClass());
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
		return controller.setup().get();
	}

	/**
	 * Runs the looper while the app's threads answer, opens what the app starts and, as a phone
	 * does, destroys the activities that have finished.
	 */
	private Activity follow(Activity current) throws Exception {
		int quiet = 0;
		while (quiet < 15) {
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
