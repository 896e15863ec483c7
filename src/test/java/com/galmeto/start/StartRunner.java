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
import org.robolectric.shadows.ShadowDialog;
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
 * (the same process: what the app keeps in memory and on the device stays).
 */
@RunWith(RobolectricTestRunner.class)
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
		System.out.println("application: " + app.getClass().getName() + " (manifest: " + appName + ")");
		System.out.println("launcher: " + launcher);

		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setComponent(new ComponentName(app, launcher));
		Activity current = follow(app, launch);

		String steps = System.getProperty("start.steps", "");
		for (String step : steps.split(";")) {
			step = step.trim();
			if (step.isEmpty()) {
				continue;
			}
			System.out.println("step: " + step);
			if ("relaunch".equals(step)) {
				closeAll();
				current = follow(app, launch);
				continue;
			}
			act(current, step);
			current = follow(app, current);
		}

		System.out.println("screen: " + current.getClass().getName());
		print(current.getWindow().getDecorView(), "  ");
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog:");
			print(dialog.getWindow().getDecorView(), "  ");
		}
	}

	/** Every open screen goes, last first, as when the user backs out of the app. */
	private static void closeAll() throws InterruptedException {
		for (int i = OPEN.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = OPEN.get(i);
			controller.get().finish();
			controller.pause().stop().destroy();
		}
		OPEN.clear();
		settle();
	}

	/** Launches the intent (or takes the given activity) and follows the activities it starts. */
	private static Activity follow(Application app, Object start) throws Exception {
		Activity current;
		if (start instanceof Intent) {
			current = launch((Intent) start);
		} else {
			current = (Activity) start;
		}
		int quiet = 0;
		for (int round = 0; round < 600 && quiet < 20; round++) {
			settle();
			destroyFinished();
			Intent next = Shadows.shadowOf(app).getNextStartedActivity();
			if (next == null) {
				next = Shadows.shadowOf(current).getNextStartedActivity();
			}
			if (next != null && next.getComponent() != null) {
				System.out.println("started: " + next.getComponent().getClassName());
				current = launch(next);
				quiet = 0;
			} else {
				quiet++;
			}
		}
		return current;
	}

	@SuppressWarnings("unchecked")
	private static Activity launch(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
		OPEN.add(controller);
		return controller.setup().get();
	}

	/** As a phone does: an activity that has finished is destroyed (and stops getting the app's messages). */
	private static void destroyFinished() {
		for (java.util.Iterator<ActivityController<? extends Activity>> it = OPEN.iterator(); it.hasNext();) {
			ActivityController<? extends Activity> controller = it.next();
			if (controller.get().isFinishing()) {
				controller.pause().stop().destroy();
				it.remove();
			}
		}
	}

	/** Runs the main looper and lets the app's HTTP and chat threads post their results. */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 5; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private static void act(Activity activity, String step) {
		String[] kv = step.split(":", 2);
		String target = kv[1];
		String text = null;
		int eq = target.indexOf('=');
		if (eq >= 0) {
			text = target.substring(eq + 1);
			target = target.substring(0, eq);
		}
		// a showing dialog is on top of the screen: its views first
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
		View view = null;
		if ("tap".equals(kv[0])) {
			view = root == null ? null : withText(root, target);
			view = view != null ? view : withText(activity.getWindow().getDecorView(), target);
		} else {
			int id = activity.getResources().getIdentifier(target, "id", activity.getPackageName());
			if (id == 0) {
				id = activity.getResources().getIdentifier(target, "id", "android");
			}
			view = root == null ? null : root.findViewById(id);
			view = view != null ? view : activity.findViewById(id);
		}
		if (view == null) {
			throw new IllegalStateException("no view " + target + " on " + activity.getClass().getName());
		}
		if ("tap".equals(kv[0])) {
			// as a finger does: the row of a list, else the nearest clickable view around the text
			for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
				if (v.getParent() instanceof android.widget.AdapterView) {
					android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
					int position = list.getPositionForView(v);
					list.performItemClick(v, position, list.getItemIdAtPosition(position));
					return;
				}
				if (v.isClickable()) {
					v.performClick();
					return;
				}
			}
			throw new IllegalStateException("nothing to tap at " + target);
		} else if ("type".equals(kv[0])) {
			((TextView) view).setText(text);
		} else {
			view.performClick();
		}
	}

	/** The first shown view whose text is the given one. */
	private static View withText(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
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
		System.out.println(line);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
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
