package com.galmeto.start;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The start command's tab hosts (see StartRunner), as a phone's show their pages: Robolectric's own
 * TabHost, TabSpec and TabActivity keep the tabs with no pages, so these let the framework's code run,
 * and a screen's LocalActivityManager creates each page as a screen of its own, whose window its tab shows.
 */
public final class TabPages {

	private TabPages() {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	/** Its tab host is the one in its layout, with the screen's LocalActivityManager. */
	@Implements(TabActivity.class)
	public static class Screen extends ShadowActivity {
	}

	/**
	 * Each page is a screen with the host as its parent, created when its tab is first shown; the pages
	 * follow the host's resume, pause, stop and destroy (in single mode only the page shown is resumed).
	 */
	@Implements(LocalActivityManager.class)
	public static class Manager {
		private static final int STOPPED = 0;
		private static final int CREATED = 1;
		private static final int STARTED = 2;
		private static final int RESUMED = 3;

		private Activity parent;
		private boolean single;
		private boolean resumed;
		private final Map<String, ActivityController<? extends Activity>> pages = new LinkedHashMap<>();
		private final Map<ActivityController<? extends Activity>, Integer> states = new LinkedHashMap<>();
		private ActivityController<? extends Activity> current;

		@Implementation
		protected void __constructor__(Activity parent, boolean singleMode) {
			this.parent = parent;
			single = singleMode;
		}

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ReflectiveOperationException {
			ActivityController<? extends Activity> page = pages.get(id);
			if (page == null) {
				page = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
				// a child screen: no action bar of its own, and its finish and starts go through its parent
				Shadows.shadowOf(page.get()).setParent(parent);
				java.lang.reflect.Field child = Activity.class.getDeclaredField("mParent");
				child.setAccessible(true);
				child.set(page.get(), parent);
				pages.put(id, page.create());
				states.put(page, CREATED);
			}
			if (single && current != null && current != page) {
				moveTo(current, Math.min(states.get(current), STARTED));
			}
			current = page;
			if (resumed) {
				moveTo(page, RESUMED);
			}
			return page.get().getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current == null ? null : current.get();
		}

		@Implementation
		protected Activity getActivity(String id) {
			return pages.containsKey(id) ? pages.get(id).get() : null;
		}

		@Implementation
		protected void dispatchResume() {
			resumed = true;
			for (ActivityController<? extends Activity> page : pages.values()) {
				if (!single || page == current) {
					moveTo(page, RESUMED);
				}
			}
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			resumed = false;
			for (ActivityController<? extends Activity> page : pages.values()) {
				moveTo(page, Math.min(states.get(page), STARTED));
			}
		}

		@Implementation
		protected void dispatchStop() {
			for (ActivityController<? extends Activity> page : pages.values()) {
				moveTo(page, Math.min(states.get(page), STOPPED));
			}
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			for (ActivityController<? extends Activity> page : pages.values()) {
				if (finishing) {
					page.get().finish();
				}
				moveTo(page, STOPPED);
				page.destroy();
			}
			pages.clear();
			states.clear();
			current = null;
		}

		/** Takes the page through the steps between its state and the given one. */
		private void moveTo(ActivityController<? extends Activity> page, int to) {
			int at = states.get(page);
			if (at < STARTED && to >= STARTED) {
				if (at == STOPPED) {
					page.restart();
				} else {
					page.start();
				}
			}
			if (at < RESUMED && to == RESUMED) {
				page.resume();
			}
			if (at == RESUMED && to < RESUMED) {
				page.pause();
			}
			if (at >= STARTED && to < STARTED) {
				page.stop();
			}
			states.put(page, at == CREATED && to < STARTED ? CREATED : to);
		}
	}
}
