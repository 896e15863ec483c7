package com.galmeto.start;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The start command: does what a phone does when the app's icon is tapped, under Robolectric.
 * It starts the API stand-in (its host names come from the hosts setting, -Djdk.net.hosts.file),
 * lets Robolectric create the Application that src/main/AndroidManifest.xml names, launches the
 * manifest's launcher activity, runs the main looper, follows every activity that the app starts
 * and prints the screen it reaches: each shown view's class, id name and text.
 * <p>
 * Not a test: surefire runs it only when asked for by name,
 * {@code mvn -q -B test -Dtest=StartRunner}. {@code -Dstart.steps="click:ID;type:ID=TEXT;tap:TEXT;relaunch;..."} acts
 * on the screens through their own views once the app has settled (one step per settled screen
 * is not required: the steps run in order, each on the screen shown at that moment). The step
 * {@code relaunch} closes every screen, as the user leaving the app does, and taps the icon again
 * (the same process: what the app keeps in memory and on the device stays). {@code wait:MS} lets the
 * app run that long; {@code back} is the back key, on the topmost window that takes keys;
 * {@code js:OBJECT.METHOD(ARGS)} calls, as a page's script does, a method of an object that the shown
 * WebView was given with addJavascriptInterface (ARGS as JSON values: strings, numbers, arrays).
 * {@code type:}/{@code click:} also name PARENT/ID or a field's hint; {@code longclick:ID} holds a
 * finger on the view; {@code swipe:left}/{@code swipe:right} drag one across the window; {@code refuse}
 * refuses the next request to another app; {@code {sms}} is the last SMS code sent to a number typed.
 * As a phone does: taps reach the topmost window (a dialog or popup first), a disabled view takes
 * no click, a screen that another covers is paused and stopped and resumes when it is uncovered, a
 * start that the launch mode or flags give to a running screen reaches its onNewIntent, a screen
 * started for a result hands it back when it finishes, the main looper's clock runs with real time,
 * the soft keyboard shows when the app asks for it,
 * the task list names the top screen, external storage is mounted, the gallery, camera, crop and
 * screen-capture consent answer, the shown windows are drawn and their SurfaceViews get their surface,
 * the media player plays, and the toasts shown, the scripts loaded into a WebView and a danmaku view's
 * lines are printed. {@code broadcast:ACTION[ DATA][ key=value...]} sends a system broadcast to the
 * manifest's receivers that match it. Also as on a phone: a page script's bridge thread has a looper,
 * started and bound services run, a start by action resolves through the manifest's filters, a dialog
 * shown while its screen is created lies above it, and a tab host shows its pages (TabPages).
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = {TabPages.Host.class, TabPages.Spec.class, TabPages.Screen.class, TabPages.Manager.class})
public class StartRunner {

	static final String MANIFEST = "src/main/AndroidManifest.xml";
	static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
	/** The activities launched and not yet destroyed. */
	static final java.util.List<ActivityController<? extends Activity>> OPEN = new java.util.ArrayList<>();

	@BeforeClass
	public static void startApiStandIn() throws Exception {
		Class.forName("standin.api.ApiServer").getMethod("start").invoke(null);
		Class.forName("standin.chat.ChatServer").getMethod("start").invoke(null);
		Class.forName("standin.xmpp.XmppServer").getMethod("start").invoke(null);
	}

	@Test
	public void start() throws Exception {
		Element manifest = readManifest();
		// as a phone does: a service that the app binds is created and runs (see services() for started ones)
		System.setProperty("robolectric.bindRealServices", "true");
		launchModes(manifest);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		String appName = qualified(manifest, ((Element) manifest.getElementsByTagName("application").item(0))
				.getAttributeNS(ANDROID_NS, "name"));
		String launcher = qualified(manifest, launcherActivity(manifest));

		// as a phone has: a back and a front camera (going live opens one)
		for (int facing = 0; facing < 2; facing++) {
			android.hardware.Camera.CameraInfo camera = new android.hardware.Camera.CameraInfo();
			camera.facing = facing;
			org.robolectric.shadows.ShadowCamera.addCameraInfo(facing, camera);
		}
		Application app = RuntimeEnvironment.getApplication();
		// and WeChat installed (its sign-in and share go through it)
		android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
		weChat.packageName = "com.tencent.mm";
		Shadows.shadowOf(app.getPackageManager()).installPackage(weChat);
		// and a media store, which scans the file that the camera is asked to write (it stays a file
		// address); only that scan is asked of it, so a plain provider that answers it will do
		android.content.ContentProvider media = new android.content.SearchRecentSuggestionsProvider() {
			{
				setupSuggestions("media", DATABASE_MODE_QUERIES);
			}

			@Override
			public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
				android.os.Bundle out = new android.os.Bundle();
				out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new File(arg)));
				return out;
			}
		};
		android.content.pm.ProviderInfo mediaInfo = new android.content.pm.ProviderInfo();
		mediaInfo.authority = "media";
		media.attachInfo(app, mediaInfo);
		org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", media);
		// and its media player plays what it is handed: prepared at once, a minute long
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
				source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
		System.out.println("application: " + app.getClass().getName() + " (manifest: " + appName + ")");
		System.out.println("launcher: " + launcher);

		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setComponent(new ComponentName(app, launcher));
		Activity current = follow(app, launch);
		printToasts();

		String steps = System.getProperty("start.steps", "");
		for (String step : steps.split(";")) {
			step = step.trim();
			if (step.isEmpty()) {
				continue;
			}
			step = step.replace("{sms}", String.valueOf(smsCode()));
			System.out.println("step: " + step);
			if ("relaunch".equals(step)) {
				closeAll();
				current = follow(app, launch);
			} else if ("back".equals(step)) {
				View top = topWindows(current, true).get(0);
				// on the thread that owns the window, as a phone delivers keys (a page script's popup: the bridge's)
				runOn(top.getHandler(), () -> {
					top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
					return top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
				});
				// a finger presses back again at once when it means to (the "press back again" checks)
				quietMillis = 500;
				current = follow(app, current);
				quietMillis = 2000;
			} else if (step.startsWith("wait:")) {
				waitUntil = System.currentTimeMillis() + Long.parseLong(step.substring(5).trim());
				current = follow(app, current);
			} else if (step.startsWith("broadcast:")) {
				broadcast(manifest, step.substring(10));
				current = follow(app, current);
			} else if (step.startsWith("js:")) {
				script(current, step.substring(3));
				current = follow(app, current);
			} else if ("refuse".equals(step)) {
				refuse = true;
			} else if (step.startsWith("swipe:")) {
				swipe(topWindows(current, false).get(0), "left".equals(step.substring(6).trim()));
				current = follow(app, current);
			} else {
				act(current, step);
				current = follow(app, current);
			}
			printToasts();
		}

		System.out.println("screen: " + current.getClass().getName());
		java.util.List<View> windows = topWindows(current, false);
		for (int i = windows.size() - 1; i >= 0; i--) {
			View window = windows.get(i);
			if (window != current.getWindow().getDecorView()) {
				System.out.println(window.getClass().getSimpleName().equals("DecorView") ? "dialog:" : "popup:");
			}
			print(window, "  ");
		}
	}

	/** The windows shown over the screen and the screen's own, topmost first (with keys: those that take keys). */
	private static java.util.List<View> topWindows(Activity current, boolean keys) throws Exception {
		java.lang.reflect.Field views = Class.forName("android.view.WindowManagerGlobal").getDeclaredField("mViews");
		views.setAccessible(true);
		java.util.List<?> all = (java.util.List<?>) views.get(android.view.WindowManagerGlobal.getInstance());
		View screen = current.getWindow().getDecorView();
		java.util.List<View> shown = new java.util.ArrayList<>();
		boolean under = false;
		for (int i = all.size() - 1; i >= 0; i--) {
			View root = (View) all.get(i);
			if (root == screen) {
				// under the screen's window, only the windows that it showed while it was created (a
				// phone puts them above it)
				under = true;
				continue;
			}
			boolean ofOpenScreen = false;
			for (ActivityController<? extends Activity> controller : OPEN) {
				ofOpenScreen |= controller.get().getWindow().getDecorView() == root;
			}
			int flags = root.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
					? ((android.view.WindowManager.LayoutParams) root.getLayoutParams()).flags : 0;
			if (!ofOpenScreen && root.isAttachedToWindow() && root.getVisibility() == View.VISIBLE
					&& (!keys || (flags & android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0)
					&& (!under || ownWindow(root, screen))) {
				shown.add(root);
			}
		}
		shown.add(screen);
		return shown;
	}

	/** The toasts shown since the last step: their text, or the texts of their own view. */
	private static void printToasts() throws Exception {
		java.util.List<android.widget.Toast> toasts = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toastsPrinted < toasts.size(); toastsPrinted++) {
			Object shadow = org.robolectric.shadow.api.Shadow.extract(toasts.get(toastsPrinted));
			java.lang.reflect.Field text = shadow.getClass().getDeclaredField("text");
			text.setAccessible(true);
			System.out.println("toast: " + (text.get(shadow) != null ? text.get(shadow) : ""));
			if (text.get(shadow) == null && toasts.get(toastsPrinted).getView() != null) {
				print(toasts.get(toastsPrinted).getView(), "  ");
			}
		}
		while (!ShadowScriptWebView.SCRIPTS.isEmpty()) {
			System.out.println("script: " + ShadowScriptWebView.SCRIPTS.remove(0));
		}
	}

	private static int toastsPrinted;

	/**
	 * As the shown page's script calls OBJECT.METHOD(ARGS): the object that the screen gave its WebView
	 * under that name, a method of it that scripts may call (@JavascriptInterface), on the WebView's
	 * own bridge thread.
	 */
	private static void script(Activity current, String call) throws Exception {
		int dot = call.indexOf('.');
		int open = call.indexOf('(');
		String name = call.substring(0, dot).trim();
		String method = call.substring(dot + 1, open).trim();
		org.json.JSONArray args = new org.json.JSONArray("[" + call.substring(open + 1, call.lastIndexOf(')')) + "]");
		Object bridge = null;
		for (View window : topWindows(current, false)) {
			android.webkit.WebView web = firstOf(window, android.webkit.WebView.class);
			bridge = web == null ? null : Shadows.shadowOf(web).getJavascriptInterface(name);
			if (web != null) {
				break;
			}
		}
		if (bridge == null) {
			throw new IllegalStateException("no WebView object " + name + " on " + current.getClass().getName());
		}
		for (java.lang.reflect.Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(method) && m.getParameterCount() == args.length()
					&& m.isAnnotationPresent(android.webkit.JavascriptInterface.class)) {
				Object[] values = new Object[args.length()];
				for (int i = 0; i < values.length; i++) {
					values[i] = scriptValue(args.opt(i), m.getParameterTypes()[i]);
				}
				final Object target = bridge;
				m.setAccessible(true);
				if (bridgeThread == null) {
					android.os.HandlerThread thread = new android.os.HandlerThread("JavaBridge");
					thread.start();
					bridgeThread = new android.os.Handler(thread.getLooper());
				}
				runOn(bridgeThread, () -> {
					try {
						Object result = m.invoke(target, values);
						if (m.getReturnType() != void.class) {
							System.out.println("js: " + result);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				});
				return;
			}
		}
		throw new IllegalStateException("no script method " + method + " with " + args.length() + " arguments on " + name);
	}

	/** The WebView's bridge thread, which has a looper as a phone's has (its toasts and popups need one). */
	private static android.os.Handler bridgeThread;

	/** Runs the task on the handler's thread and waits for it; its exception is thrown here. */
	private static void runOn(android.os.Handler thread, java.util.concurrent.Callable<Object> task) throws Exception {
		if (thread.getLooper() == Looper.myLooper()) {
			task.call();
			return;
		}
		java.util.concurrent.FutureTask<Object> future = new java.util.concurrent.FutureTask<>(task);
		thread.post(future);
		try {
			future.get();
		} catch (java.util.concurrent.ExecutionException e) {
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		}
	}

	/** A script's value as the bridge hands it to a Java parameter of the given type. */
	private static Object scriptValue(Object value, Class<?> type) throws Exception {
		if (value == null || value == org.json.JSONObject.NULL) {
			return type.isPrimitive() ? scriptValue(0, type) : null;
		}
		if (type.isArray()) {
			org.json.JSONArray items = (org.json.JSONArray) value;
			Object array = java.lang.reflect.Array.newInstance(type.getComponentType(), items.length());
			for (int i = 0; i < items.length(); i++) {
				java.lang.reflect.Array.set(array, i, scriptValue(items.opt(i), type.getComponentType()));
			}
			return array;
		}
		if (type == String.class) {
			return String.valueOf(value);
		}
		if (type == boolean.class || type == Boolean.class) {
			return Boolean.valueOf(String.valueOf(value));
		}
		double number = Double.parseDouble(String.valueOf(value));
		if (type == int.class || type == Integer.class) {
			return (int) number;
		}
		if (type == long.class || type == Long.class) {
			return (long) number;
		}
		if (type == float.class || type == Float.class) {
			return (float) number;
		}
		return number;
	}

	/** The first view of the type in the window (a page that still loads keeps its WebView hidden). */
	@SuppressWarnings("unchecked")
	private static <T extends View> T firstOf(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return (T) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = firstOf(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Every open screen goes, last first, as when the user backs out of the app. */
	private static void closeAll() throws InterruptedException {
		for (int i = OPEN.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = OPEN.get(i);
			controller.get().finish();
			end(controller);
		}
		OPEN.clear();
		settle();
	}

	/** How long without a new screen ends a step. */
	private static long quietMillis = 2000;
	/** The end of a wait step: until then the app runs on, however quiet. */
	private static long waitUntil;

	/** Launches the intent (or takes the given activity) and follows the activities it starts. */
	private static Activity follow(Application app, Object start) throws Exception {
		Activity current;
		if (start instanceof Intent) {
			current = launch((Intent) start);
		} else {
			current = (Activity) start;
		}
		long lastStart = System.currentTimeMillis();
		android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888));
		java.util.Set<String> shown = new java.util.LinkedHashSet<>();
		for (int round = 0; round < 1200 && (System.currentTimeMillis() - lastStart < quietMillis
				|| System.currentTimeMillis() < waitUntil); round++) {
			settle();
			services();
			smsSent();
			for (View window : topWindows(current, false)) {
				surfaces(window);
				// and drawn, as a phone draws its frames: scrolls and animations run on
				window.draw(frame);
				danmaku(window, shown);
			}
			// a chat line is printed when a danmaku view starts to draw it (it scrolls off in seconds)
			for (String line : shown) {
				if (!DANMAKU.contains(line)) {
					System.out.println("danmaku: " + line);
				}
			}
			DANMAKU.clear();
			DANMAKU.addAll(shown);
			shown.clear();
			// the app's starts, from a screen or from the application (one list, which Robolectric
			// hands back newest first), in the order the app made them; they cover the screen that
			// asked before a screen that finished at the same time uncovers the one under it
			java.util.List<org.robolectric.shadows.ShadowActivity.IntentForResult> starts = new java.util.ArrayList<>();
			for (org.robolectric.shadows.ShadowActivity.IntentForResult started; (started = Shadows.shadowOf(current)
					.getNextStartedActivityForResult()) != null;) {
				starts.add(0, started);
			}
			ActivityController<? extends Activity> requester = OPEN.isEmpty() ? null : OPEN.get(OPEN.size() - 1);
			for (org.robolectric.shadows.ShadowActivity.IntentForResult started : starts) {
				Intent next = started.intent;
				if (answered(requester, started)) {
					continue;
				}
				// a start by action: the manifest's filters name the screen, as on a phone
				android.content.pm.ResolveInfo resolved = next.getComponent() != null ? null
						: app.getPackageManager().resolveActivity(next, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY);
				if (resolved != null) {
					next.setComponent(new ComponentName(resolved.activityInfo.packageName, resolved.activityInfo.name));
				}
				if (next.getComponent() == null) {
					continue;
				}
				System.out.println("started: " + next.getComponent().getClassName());
				current = launch(next);
				if (started.requestCode >= 0 && requester != null && requester.get() != current) {
					RESULT_TO.put(current, new Object[] {requester, next});
				}
				lastStart = System.currentTimeMillis();
			}
			current = destroyFinished(current);
		}
		return current;
	}

	/** As the device's task list: this app's task, with the given screen on top (from before it is created). */
	private static void topTask(ComponentName top) {
		android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
		task.topActivity = top;
		task.baseActivity = OPEN.isEmpty() ? top : OPEN.get(0).get().getComponentName();
		task.numActivities = OPEN.size();
		Shadows.shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Application.ACTIVITY_SERVICE)).setTasks(java.util.Collections.singletonList(task));
	}

	/**
	 * Starts the intent as a phone does: a screen that its launch mode or the intent's flags give to a
	 * running one (single top, single task, clear top, reorder to front) gets it in onNewIntent;
	 * otherwise a new screen covers the top one, which is paused and stopped.
	 */
	@SuppressWarnings("unchecked")
	private static Activity launch(Intent intent) throws Exception {
		String name = intent.getComponent().getClassName();
		String mode = LAUNCH_MODES.containsKey(name) ? LAUNCH_MODES.get(name) : "standard";
		int flags = intent.getFlags();
		boolean singleTop = "singleTop".equals(mode) || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
		boolean clearTop = "singleTask".equals(mode) || "singleInstance".equals(mode)
				|| (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
		boolean toFront = !clearTop && (flags & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0;
		ActivityController<? extends Activity> top = OPEN.isEmpty() ? null : OPEN.get(OPEN.size() - 1);
		int existing = -1;
		for (int i = OPEN.size() - 1; i >= 0 && existing < 0; i--) {
			if (OPEN.get(i).get().getClass().getName().equals(name) && !OPEN.get(i).get().isFinishing()) {
				existing = i;
			}
		}
		if (existing >= 0 && (clearTop || toFront || (singleTop && existing == OPEN.size() - 1))) {
			ActivityController<? extends Activity> found = OPEN.get(existing);
			java.util.List<ActivityController<? extends Activity>> above = new java.util.ArrayList<>();
			if (clearTop) {
				above.addAll(OPEN.subList(existing + 1, OPEN.size()));
				OPEN.subList(existing + 1, OPEN.size()).clear();
			} else if (toFront) {
				OPEN.remove(existing);
				OPEN.add(found);
			}
			if (clearTop && "standard".equals(mode) && (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) {
				// a standard screen is itself cleared and started anew
				above.add(0, found);
				OPEN.remove(found);
			} else {
				topTask(intent.getComponent());
				if (top != found && !STOPPED.contains(top)) {
					top.pause();
				}
				if (!STOPPED.contains(found)) {
					found.pause();
					STOPPED.add(found);
				}
				found.newIntent(intent);
				STOPPED.remove(found);
				found.restart().resume();
				if (top != found && !above.contains(top) && STOPPED.add(top)) {
					top.stop();
				}
				for (ActivityController<? extends Activity> gone : above) {
					gone.get().finish();
					end(gone);
				}
				return found.get();
			}
			for (ActivityController<? extends Activity> gone : above) {
				gone.get().finish();
				end(gone);
			}
			top = OPEN.isEmpty() ? null : OPEN.get(OPEN.size() - 1);
		}
		if (top != null && !STOPPED.contains(top)) {
			top.pause();
		}
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
		OPEN.add(controller);
		topTask(intent.getComponent());
		// a screen that finishes while it is created is not started (kept as stopped): only onDestroy follows
		if (!controller.create().get().isFinishing()) {
			controller.start().postCreate(null).resume().visible().topActivityResumed(true);
		} else {
			STOPPED.add(controller);
		}
		if (top != null && STOPPED.add(top)) {
			top.stop();
		}
		return controller.get();
	}

	/** A screen started for a result: the screen that asked and the intent it sent. */
	static final java.util.Map<Activity, Object[]> RESULT_TO = new java.util.HashMap<>();
	/** The screens that are stopped (covered by another). */
	static final java.util.Set<ActivityController<? extends Activity>> STOPPED = new java.util.HashSet<>();
	/** Each activity's launch mode in the manifest, by class name. */
	static final java.util.Map<String, String> LAUNCH_MODES = new java.util.HashMap<>();

	static void launchModes(Element manifest) {
		NodeList activities = manifest.getElementsByTagName("activity");
		for (int i = 0; i < activities.getLength(); i++) {
			Element activity = (Element) activities.item(i);
			if (!activity.getAttributeNS(ANDROID_NS, "launchMode").isEmpty()) {
				LAUNCH_MODES.put(qualified(manifest, activity.getAttributeNS(ANDROID_NS, "name")),
						activity.getAttributeNS(ANDROID_NS, "launchMode"));
			}
		}
	}

	/** A screen goes: paused and stopped unless it was, then destroyed. */
	private static void end(ActivityController<? extends Activity> controller) {
		if (!STOPPED.remove(controller)) {
			controller.pause().stop();
		}
		controller.destroy();
	}

	/**
	 * As a phone does: an activity that has finished is destroyed (and stops getting the app's
	 * messages); when it was the top screen, the one under it resumes first. Returns the top screen.
	 */
	private static Activity destroyFinished(Activity current) {
		java.util.List<ActivityController<? extends Activity>> gone = new java.util.ArrayList<>();
		for (java.util.Iterator<ActivityController<? extends Activity>> it = OPEN.iterator(); it.hasNext();) {
			ActivityController<? extends Activity> controller = it.next();
			if (controller.get().isFinishing()) {
				if (!STOPPED.contains(controller)) {
					controller.pause();
				}
				gone.add(controller);
				it.remove();
			}
		}
		if (!gone.isEmpty() && !OPEN.isEmpty()) {
			ActivityController<? extends Activity> top = OPEN.get(OPEN.size() - 1);
			topTask(top.get().getComponentName());
			boolean stopped = STOPPED.remove(top);
			if (stopped) {
				top.restart();
			}
			// a screen started for a result hands it to the one that asked, before that one resumes
			for (ActivityController<? extends Activity> controller : gone) {
				Object[] to = RESULT_TO.remove(controller.get());
				if (to != null && OPEN.contains(to[0])) {
					Shadows.shadowOf(((ActivityController<?>) to[0]).get()).receiveResult((Intent) to[1],
							Shadows.shadowOf(controller.get()).getResultCode(), Shadows.shadowOf(controller.get()).getResultIntent());
				}
			}
			if (stopped) {
				top.resume();
			}
			current = top.get();
		}
		for (ActivityController<? extends Activity> controller : gone) {
			if (!STOPPED.remove(controller)) {
				controller.stop();
			}
			controller.destroy();
		}
		return current;
	}

	/** Runs the main looper and lets the app's HTTP and chat threads post their results. */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 5; i++) {
			// the main looper's clock runs as the phone's does: delayed messages come due
			long now = System.currentTimeMillis();
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(clock == 0 ? 0 : now - clock));
			clock = now;
			keyboard();
			Thread.sleep(20);
		}
	}

	/** The windows that the soft keyboard has shrunk, with the height each asked for. */
	private static final java.util.Map<View, Integer> RESIZED = new java.util.HashMap<>();

	/**
	 * The soft keyboard, as a phone shows it when the app asks for it: it takes the lower two fifths
	 * of the screen, and a window that resizes for it (SOFT_INPUT_ADJUST_RESIZE) gets the height above it.
	 */
	private static void keyboard() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		boolean shown = Shadows.shadowOf((android.view.inputmethod.InputMethodManager) app
				.getSystemService(android.content.Context.INPUT_METHOD_SERVICE)).isSoftInputVisible();
		android.view.WindowManager windows = (android.view.WindowManager) app.getSystemService(android.content.Context.WINDOW_SERVICE);
		int screen = app.getResources().getDisplayMetrics().heightPixels;
		java.util.List<?> all;
		try {
			java.lang.reflect.Field views = Class.forName("android.view.WindowManagerGlobal").getDeclaredField("mViews");
			views.setAccessible(true);
			all = new java.util.ArrayList<>((java.util.List<?>) views.get(android.view.WindowManagerGlobal.getInstance()));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		RESIZED.keySet().retainAll(all);
		for (Object o : all) {
			View root = (View) o;
			if (!(root.getLayoutParams() instanceof android.view.WindowManager.LayoutParams) || !root.isAttachedToWindow()) {
				continue;
			}
			android.view.WindowManager.LayoutParams params = (android.view.WindowManager.LayoutParams) root.getLayoutParams();
			boolean resizes = (params.softInputMode & android.view.WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST)
					== android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
			if (shown && resizes && !RESIZED.containsKey(root)) {
				RESIZED.put(root, params.height);
				android.graphics.Rect frame = new android.graphics.Rect();
				root.getWindowVisibleDisplayFrame(frame);
				params.height = screen - screen * 2 / 5 - frame.top;
				windows.updateViewLayout(root, params);
			} else if (!shown && RESIZED.containsKey(root)) {
				params.height = RESIZED.remove(root);
				windows.updateViewLayout(root, params);
			}
		}
	}

	/** The real time up to which the main looper's clock has run. */
	private static long clock;

	private static void act(Activity activity, String step) throws Exception {
		String[] kv = step.split(":", 2);
		String target = kv[1];
		String text = null;
		int eq = target.indexOf('=');
		if (eq >= 0) {
			text = target.substring(eq + 1);
			target = target.substring(0, eq);
		}
		// the windows shown over the screen (dialogs, popups) first, topmost first
		int id = activity.getResources().getIdentifier(target, "id", activity.getPackageName());
		if (id == 0) {
			id = activity.getResources().getIdentifier(target, "id", "android");
		}
		View view = null;
		for (View root : topWindows(activity, false)) {
			view = "tap".equals(kv[0]) ? withText(root, target) : id != 0 ? withId(root, id) : named(activity, root, target);
			if (view != null) {
				break;
			}
		}
		if (view == null) {
			throw new IllegalStateException("no view " + target + " on " + activity.getClass().getName());
		}
		if (view.getHandler() != null && view.getHandler().getLooper() != Looper.myLooper()) {
			// on the thread that owns the window, as a phone delivers input (a page script's popup: the bridge's)
			runOn(view.getHandler(), () -> {
				act(activity, step);
				return null;
			});
			return;
		}
		if ("tap".equals(kv[0])) {
			// as a finger does: the row of a list, else the nearest clickable view around the text
			for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
				if (v.isClickable()) {
					click(v);
					return;
				}
				if (v.getParent() instanceof android.widget.AdapterView) {
					android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
					int position = list.getPositionForView(v);
					list.performItemClick(v, position, list.getItemIdAtPosition(position));
					return;
				}
			}
			throw new IllegalStateException("nothing to tap at " + target);
		} else if ("type".equals(kv[0])) {
			((TextView) view).setText(text);
			TYPED.add(text);
		} else if ("longclick".equals(kv[0])) {
			longPress(view);
		} else {
			click(view);
		}
	}

	/**
	 * As a finger does: a disabled view takes the touch and does nothing; on a view that takes no
	 * click itself (a pager, a frame), the touch at its centre reaches the view under it.
	 */
	private static void click(View view) {
		if (!view.isClickable()) {
			long now = android.os.SystemClock.uptimeMillis();
			float x = view.getWidth() / 2f;
			float y = view.getHeight() / 2f;
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		} else if (view.isEnabled()) {
			view.performClick();
		} else {
			System.out.println("not enabled: " + view.getClass().getName());
		}
	}

	/** The first shown view with the given id. */
	private static View withId(View view, int id) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view.getId() == id) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = withId(group.getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first shown view whose text is the given one. */
	private static View withText(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && (text.contentEquals(((TextView) view).getText())
				|| text.equals(String.valueOf(((TextView) view).getHint())))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = withText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The chat lines that the danmaku views drew in the last frame. */
	private static final java.util.Set<String> DANMAKU = new java.util.HashSet<>();

	/** Adds the chat lines that the shown danmaku views in the view draw now. */
	private static void danmaku(View view, java.util.Set<String> lines) {
		if (view instanceof master.flame.danmaku.ui.widget.DanmakuView && view.isShown()) {
			view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)) {
				@Override
				public void drawText(String text, float x, float y, android.graphics.Paint paint) {
					lines.add(text);
				}
			});
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				danmaku(((ViewGroup) view).getChildAt(i), lines);
			}
		}
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getName());
		if (view.getId() != View.NO_ID) {
			try {
				line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
			} catch (RuntimeException e) {
				line.append(" #").append(view.getId());
			}
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line.append(" \"").append(((TextView) view).getText()).append('"');
		}
		if (view instanceof master.flame.danmaku.ui.widget.DanmakuView) {
			// the chat lines it draws
			view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)) {
				@Override
				public void drawText(String text, float x, float y, android.graphics.Paint paint) {
					line.append(" \"").append(text).append('"');
				}
			});
		}
		if (view instanceof android.widget.Checkable) {
			line.append(((android.widget.Checkable) view).isChecked() ? " [on]" : " [off]");
		}
		if (!view.isEnabled()) {
			line.append(" [disabled]");
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}

	/** Whether the window is one that the screen showed (a dialog of it: the screen's token). */
	private static boolean ownWindow(View root, View screen) {
		return root.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
				&& ((android.view.WindowManager.LayoutParams) root.getLayoutParams()).token != null
				&& ((android.view.WindowManager.LayoutParams) root.getLayoutParams()).token
						== ((android.view.WindowManager.LayoutParams) screen.getLayoutParams()).token;
	}

	/** The services that run because the app started them, by component. */
	static final java.util.Map<ComponentName, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> SERVICES = new java.util.HashMap<>();
	/** The last start id handed to a started service. */
	private static int startId;

	/**
	 * As a phone runs the app's services: a started one is created once, each start reaches its
	 * onStartCommand, and stopService or its stopSelf destroys it. A bound one Robolectric runs
	 * (robolectric.bindRealServices: created, onBind, the connection told, destroyed at the last unbind);
	 * Robolectric lists its bind with the starts.
	 */
	@SuppressWarnings("unchecked")
	private static void services() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		org.robolectric.shadows.ShadowApplication shadow = Shadows.shadowOf(app);
		java.util.Set<ComponentName> stopped = new java.util.HashSet<>();
		for (Intent intent; (intent = shadow.getNextStartedService()) != null;) {
			ComponentName name = serviceOf(app, intent);
			if (name != null && bound(name)) {
				System.out.println("bound service: " + name.getClassName());
			} else if (name != null) {
				if (!SERVICES.containsKey(name)) {
					System.out.println("service: " + name.getClassName());
					SERVICES.put(name, Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(name.getClassName()), intent).create());
				}
				SERVICES.get(name).withIntent(intent).startCommand(0, ++startId);
			}
		}
		for (Intent intent; (intent = shadow.getNextStoppedService()) != null;) {
			stopped.add(serviceOf(app, intent));
		}
		for (java.util.Iterator<ComponentName> it = SERVICES.keySet().iterator(); it.hasNext();) {
			ComponentName name = it.next();
			if (stopped.contains(name) || Shadows.shadowOf(SERVICES.get(name).get()).isStoppedBySelf()) {
				System.out.println("service stopped: " + name.getClassName());
				SERVICES.get(name).destroy();
				it.remove();
			}
		}
	}

	/** The app's service that the intent names, or that its action resolves to through the manifest. */
	private static ComponentName serviceOf(Application app, Intent intent) {
		android.content.pm.ResolveInfo resolved = intent.getComponent() != null ? null : app.getPackageManager().resolveService(intent, 0);
		return resolved != null ? new ComponentName(resolved.serviceInfo.packageName, resolved.serviceInfo.name) : intent.getComponent();
	}

	/** Whether Robolectric runs the service for a connection bound to it (its bound-services records). */
	private static boolean bound(ComponentName name) throws Exception {
		java.lang.reflect.Field services = org.robolectric.shadows.ShadowInstrumentation.class.getDeclaredField("realBoundServices");
		services.setAccessible(true);
		Object real = services.get(org.robolectric.shadow.api.Shadow.extract(org.robolectric.shadows.ShadowInstrumentation.getInstrumentation()));
		java.lang.reflect.Field records = real.getClass().getDeclaredField("records");
		records.setAccessible(true);
		return ((java.util.Map<?, ?>) records.get(real)).containsKey(name);
	}

	/**
	 * As the system sends a broadcast, {@code ACTION[ DATA][ key=value...]}: to each of the manifest's
	 * receivers with a filter that matches it (its action and data scheme), a new
	 * receiver's onReceive; a whole number goes as an int, {@code bytes:TEXT} as TEXT's bytes (a push
	 * message's payload), other values as text. The notifications that they post are printed.
	 */
	private static void broadcast(Element manifest, String what) throws Exception {
		String[] parts = what.trim().split(" +");
		Intent intent = new Intent(parts[0]);
		for (int i = 1; i < parts.length; i++) {
			int eq = parts[i].indexOf('=');
			String value = parts[i].substring(eq + 1);
			if (eq < 0) {
				intent.setData(android.net.Uri.parse(parts[i]));
			} else if (value.matches("-?\\d+")) {
				intent.putExtra(parts[i].substring(0, eq), Integer.parseInt(value));
			} else if (value.startsWith("bytes:")) {
				intent.putExtra(parts[i].substring(0, eq), value.substring(6).getBytes());
			} else {
				intent.putExtra(parts[i].substring(0, eq), value);
			}
		}
		Application app = RuntimeEnvironment.getApplication();
		org.robolectric.shadows.ShadowNotificationManager notifications = Shadows.shadowOf((android.app.NotificationManager)
				app.getSystemService(android.content.Context.NOTIFICATION_SERVICE));
		java.util.List<android.app.Notification> before = notifications.getAllNotifications();
		NodeList receivers = manifest.getElementsByTagName("receiver");
		for (int i = 0; i < receivers.getLength(); i++) {
			Element receiver = (Element) receivers.item(i);
			NodeList filters = receiver.getElementsByTagName("intent-filter");
			for (int j = 0; j < filters.getLength(); j++) {
				android.content.IntentFilter filter = new android.content.IntentFilter();
				NodeList items = ((Element) filters.item(j)).getElementsByTagName("*");
				for (int k = 0; k < items.getLength(); k++) {
					Element item = (Element) items.item(k);
					if ("action".equals(item.getTagName())) {
						filter.addAction(item.getAttributeNS(ANDROID_NS, "name"));
					} else if (!item.getAttributeNS(ANDROID_NS, "scheme").isEmpty()) {
						filter.addDataScheme(item.getAttributeNS(ANDROID_NS, "scheme"));
					}
				}
				if (filter.match(app.getContentResolver(), intent, false, "start") >= 0) {
					String name = qualified(manifest, receiver.getAttributeNS(ANDROID_NS, "name"));
					System.out.println("receiver: " + name);
					((android.content.BroadcastReceiver) Class.forName(name).getDeclaredConstructor().newInstance()).onReceive(app, intent);
					break;
				}
			}
		}
		for (android.app.Notification shown : notifications.getAllNotifications()) {
			if (!before.contains(shown)) {
				System.out.println("notification: " + shown.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + ": "
						+ shown.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
			}
		}
	}

	/** The phone sends the text messages that the app sends and reports each one sent (RESULT_OK). */
	private static void smsSent() {
		org.robolectric.shadows.ShadowSmsManager.TextSmsParams sms = Shadows.shadowOf(android.telephony.SmsManager.getDefault())
				.getLastSentTextMessageParams();
		if (sms != null && sms != lastSms) {
			lastSms = sms;
			System.out.println("sms sent: " + sms.getDestinationAddress());
			if (sms.getSentIntent() != null) {
				RuntimeEnvironment.getApplication().sendOrderedBroadcast(Shadows.shadowOf(sms.getSentIntent()).getSavedIntent(),
						null, null, null, Activity.RESULT_OK, null, null);
			}
		}
	}

	private static org.robolectric.shadows.ShadowSmsManager.TextSmsParams lastSms;

	/** The texts typed by the steps (a number that an SMS code was sent to among them). */
	private static final java.util.List<String> TYPED = new java.util.ArrayList<>();

	/** The phone's SMS inbox: the last code that the SMS stand-in sent to a number typed, the latest first. */
	private static String smsCode() {
		for (int i = TYPED.size() - 1; i >= 0; i--) {
			if (standin.api.PayFunctions.lastSmsCode(TYPED.get(i)) != null) {
				return standin.api.PayFunctions.lastSmsCode(TYPED.get(i));
			}
		}
		return null;
	}

	/** The shown view that a step names as PARENT/ID (the ID inside the view PARENT), or a field by its hint. */
	private static View named(Activity activity, View root, String target) {
		int slash = target.indexOf('/');
		if (slash < 0) {
			return withText(root, target);
		}
		View parent = withId(root, activity.getResources().getIdentifier(target.substring(0, slash), "id", activity.getPackageName()));
		return parent == null ? null
				: withId(parent, activity.getResources().getIdentifier(target.substring(slash + 1), "id", activity.getPackageName()));
	}

	/** A finger's swipe across the middle of the window, to the left or to the right (a pager turns its page). */
	private static void swipe(View window, boolean left) {
		float from = window.getWidth() * (left ? 0.8f : 0.2f);
		float to = window.getWidth() - from;
		float y = window.getHeight() / 2f;
		long start = android.os.SystemClock.uptimeMillis();
		window.dispatchTouchEvent(android.view.MotionEvent.obtain(start, start, android.view.MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 10; i++) {
			window.dispatchTouchEvent(android.view.MotionEvent.obtain(start, start + i * 20, android.view.MotionEvent.ACTION_MOVE,
					from + (to - from) * i / 10, y, 0));
		}
		window.dispatchTouchEvent(android.view.MotionEvent.obtain(start, start + 220, android.view.MotionEvent.ACTION_UP, to, y, 0));
	}

	/** A finger's long press at the view's centre: down, held past the long-press time, up. */
	private static void longPress(View view) throws InterruptedException {
		long down = android.os.SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		Thread.sleep(2 * android.view.ViewConfiguration.getLongPressTimeout());
		settle();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The SurfaceViews whose surface was created. */
	private static final java.util.Set<View> SURFACES = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

	/**
	 * As a phone does: a shown SurfaceView gets its surface, and its holder's callbacks hear it (but
	 * a GLSurfaceView's: a JVM has no OpenGL to draw it with).
	 */
	private static void surfaces(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof android.view.SurfaceView && !(view instanceof android.opengl.GLSurfaceView) && SURFACES.add(view)) {
			android.view.SurfaceHolder holder = ((android.view.SurfaceView) view).getHolder();
			for (android.view.SurfaceHolder.Callback callback : new java.util.ArrayList<>(
					Shadows.shadowOf((android.view.SurfaceView) view).getFakeSurfaceHolder().getCallbacks())) {
				callback.surfaceCreated(holder);
				callback.surfaceChanged(holder, android.graphics.PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
			}
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			surfaces(((ViewGroup) view).getChildAt(i));
		}
	}

	/** The next request to another app or to the system is refused (a refuse step). */
	private static boolean refuse;

	/**
	 * As the phone's other apps and the system answer a request for a result: the gallery, the camera
	 * and the crop hand back a plain picture file (where the request names its output, else a new one),
	 * the screen-capture consent is given; after a refuse step the next request is refused instead.
	 */
	private static boolean answered(ActivityController<? extends Activity> requester,
			org.robolectric.shadows.ShadowActivity.IntentForResult started) throws Exception {
		Intent asked = Intent.ACTION_CHOOSER.equals(started.intent.getAction())
				? (Intent) started.intent.getParcelableExtra(Intent.EXTRA_INTENT) : started.intent;
		boolean picture = java.util.Arrays.asList(Intent.ACTION_PICK, Intent.ACTION_GET_CONTENT,
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE, "com.android.camera.action.CROP").contains(asked.getAction());
		if (requester == null || started.requestCode < 0 || asked.getComponent() != null
				|| !picture && !"android.media.projection.action.REQUEST_SCREEN_CAPTURE".equals(asked.getAction())) {
			return false;
		}
		System.out.println((refuse ? "refused: " : "answered: ") + asked.getAction());
		Intent answer = new Intent();
		if (picture && !refuse) {
			android.net.Uri output = asked.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
			File file = output != null ? new File(output.getPath())
					: new File(requester.get().getExternalCacheDir(), "picture" + System.currentTimeMillis() + ".jpg");
			file.getParentFile().mkdirs();
			android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(256, 256, android.graphics.Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(android.graphics.Color.GRAY);
			try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
				bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
			}
			answer.setData(android.net.Uri.fromFile(file));
		}
		requester.pause();
		Shadows.shadowOf(requester.get()).receiveResult(started.intent, refuse ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
				refuse ? null : answer);
		requester.resume();
		refuse = false;
		return true;
	}

	static Element readManifest() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document document = factory.newDocumentBuilder().parse(new File(MANIFEST));
		return document.getDocumentElement();
	}

	static String qualified(Element manifest, String name) {
		return name.startsWith(".") ? manifest.getAttribute("package") + name : name;
	}

	/** The activity with the MAIN action and the LAUNCHER category. */
	static String launcherActivity(Element manifest) {
		NodeList activities = manifest.getElementsByTagName("activity");
		for (int i = 0; i < activities.getLength(); i++) {
			Element activity = (Element) activities.item(i);
			NodeList filters = activity.getElementsByTagName("intent-filter");
			for (int j = 0; j < filters.getLength(); j++) {
				Element filter = (Element) filters.item(j);
				if (has(filter, "action", "android.intent.action.MAIN")
						&& has(filter, "category", "android.intent.category.LAUNCHER")) {
					return activity.getAttributeNS(ANDROID_NS, "name");
				}
			}
		}
		throw new IllegalStateException("no launcher activity in " + MANIFEST);
	}

	private static boolean has(Element filter, String tag, String name) {
		NodeList nodes = filter.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++) {
			if (name.equals(((Element) nodes.item(i)).getAttributeNS(ANDROID_NS, "name"))) {
				return true;
			}
		}
		return false;
	}

}
