/*
 * Runs the app as a JUnit test with a printed trace. It starts a FeedServer over the stub folder,
 * aims the feed addresses at it, launches the manifest's launcher activity, and performs each step
 * from -Dsteps on the top screen. After the launch and after each step, settle() runs the main
 * looper, hands started activities and services on to Robolectric, and prints what changed.
 * screens works as the back stack. The maps, sets and counters remember what was already printed,
 * so each report shows only new lines.
 */
package com.pelrarel.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import feed.FeedServer;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start. There is no device here: Robolectric is the app's host, and this runner does the
 * phone's part and no more. It starts the feed server stand-in (stubs/server) and points the app's
 * feed addresses (its PELRAREL preferences) at it, launches the manifest's launcher activity, hands
 * each activity and service that the app starts on to Robolectric as Android would, acts as the web
 * engine that loads each page, and prints what each screen shows.
 *
 * mvn -q test -Dtest=AppStart [-Dsteps=STEP,STEP...] [-Doffline=true]
 * A step is a link tapped on the top screen's web view, or: back, rotate, close (the web dialog's
 * close button), push:TARGET (a push message for the screen TARGET, title or live).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The back stack: the last entry is the top screen, and finished screens are removed by
	 * handOn.
	 */
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
	/**
	 * The lines last printed for each activity or dialog, keyed by that object.
	 */
	private final Map<Object, Set<String>> shown = new HashMap<>();
	/**
	 * The page label last seen for each web view, so the page start and finish callbacks run once
	 * per new page.
	 */
	private final Map<WebView, String> pages = new HashMap<>();
	/**
	 * The preferences as of the last report; only keys whose value differs from it are printed.
	 */
	private Map<String, ?> preferences = new HashMap<>();
	private final Set<Notification> notified = new HashSet<>();
	/**
	 * toasts is the toast count already printed; logs is the index of the next ShadowLog entry to
	 * read; serviceId gives each service start an increasing start id.
	 */
	private int toasts, logs, serviceId;
	/**
	 * The latest dialog and whether it was showing at the last report. The close step acts on this
	 * dialog.
	 */
	private Dialog dialog;
	private boolean dialogShowing;

	@Test
	public void start() throws Exception {
		FeedServer feed = new FeedServer(0, Paths.get("stubs/server/feed"));
		try {
			// A fixed ANDROID_ID keeps the udid in posted forms the same on every run.
			Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00d1ce0a7b21");
			Phone.feedAt(feed.address(""));
			// Boolean.getBoolean is true only when the offline system property is "true".
			if (Boolean.getBoolean("offline")) {
				Phone.offline();
				System.out.println("phone: offline");
			}
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			System.out.println("phone: launches " + launch.getComponent().getShortClassName());
			open(launch);
			settle();
			// An unset property splits into one empty step, which is skipped. A step can hold no
			// comma, since commas separate steps.
			for (String step : System.getProperty("steps", "").split(",")) {
				if (!step.trim().isEmpty()) {
					System.out.println("phone: " + step.trim());
					act(step.trim());
					settle();
				}
			}
		} finally {
			feed.stop();
		}
	}

	private ActivityController<? extends Activity> top() {
		return screens.isEmpty() ? null : screens.get(screens.size() - 1);
	}

	/** Runs the main thread until nothing new has happened for 2.5 seconds. */
	private void settle() throws Exception {
		// quietSince resets whenever handOn or report finds something new; the loop ends after 2.5
		// seconds with no change. The non-short-circuit | makes report run even in a round where
		// handOn moved.
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() - quietSince < 2500) {
			shadowOf(Looper.getMainLooper()).idle();
			if (handOn() | report()) {
				quietSince = System.currentTimeMillis();
			}
			Thread.sleep(100);
		}
	}

	private void act(String step) {
		// Every step acts on the top screen, so at least one screen must be open.
		Activity screen = top().get();
		if (step.equals("back")) {
			screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		} else if (step.equals("rotate")) {
			Configuration config = new Configuration(screen.getResources().getConfiguration());
			// Toggles the orientation: anything other than landscape becomes landscape, and
			// landscape becomes portrait. setQualifiers makes resources follow the same
			// orientation as the configuration passed on.
			boolean land = config.orientation != Configuration.ORIENTATION_LANDSCAPE;
			config.orientation = land ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
			RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
			top().configurationChange(config);
		} else if (step.equals("close")) {
			// Needs a dialog to have been reported before a close step.
			dialog.findViewById(R.id.close).performClick();
		} else if (step.startsWith("push:")) {
			// gogo is the text after "push:", so "push:live" sends "live"; the sender is the
			// google_sender_id resource.
			Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app, AppGCMListener.class)
					.putExtra("from", app.getString(R.string.google_sender_id))
					.putExtra("title", "Pelrarel TV").putExtra("message", "On air now: the evening news")
					.putExtra("gogo", step.substring(5));
			app.startService(push);
		} else {
			// Depth-first, the first WebView found on the top screen is the one that gets the
			// link.
			WebView view = find(screen.getWindow().getDecorView(), WebView.class);
			shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, step);
		}
	}

	/** Hands the activities and services that the app started on to Robolectric, and closes finished screens. */
	private boolean handOn() throws Exception {
		// Started activities are opened first, then started services are created, then finished
		// screens are closed. Returns whether any of this happened.
		boolean moved = false;
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			open(intent);
			moved = true;
		}
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			// The service class is taken from the intent's component, and each start gets the next
			// start id.
			Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			System.out.println("service: " + service.getSimpleName() + " starts");
			Robolectric.buildService(service, intent).create().startCommand(0, ++serviceId);
			moved = true;
		}
		// Iterates over a copy so that screens can be removed inside the loop.
		for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
			if (screen.get().isFinishing()) {
				// Worked out before removal, because only when the top screen closes is the one
				// below restarted and resumed.
				boolean wasTop = screen == top();
				System.out.println("screen: " + screen.get().getClass().getSimpleName() + " closes");
				screen.pause().stop().destroy();
				screens.remove(screen);
				if (wasTop && top() != null) {
					System.out.println("screen: back to " + top().get().getClass().getSimpleName());
					top().restart().resume();
				}
				moved = true;
			}
		}
		return moved;
	}

	private void open(Intent intent) throws Exception {
		ComponentName component = intent.getComponent();
		// An intent with no component, or one naming another package, is only printed. For
		// example, an ACTION_VIEW of a web address prints its data.
		if (component == null || !component.getPackageName().equals(app.getPackageName())) {
			System.out.println("phone: opens outside the app: " + (component != null ? component.getPackageName() : intent.getData()));
			return;
		}
		// The covering screen is paused and stopped, unless it is finishing, in which case handOn
		// destroys it.
		if (top() != null && !top().get().isFinishing()) {
			top().pause().stop();
		}
		Class<? extends Activity> screen = Class.forName(component.getClassName()).asSubclass(Activity.class);
		System.out.println("screen: " + screen.getSimpleName() + " opens");
		// Prints each extra; with no extras the empty set prints nothing.
		for (String key : intent.getExtras() != null ? intent.getExtras().keySet() : new LinkedHashSet<String>()) {
			System.out.println("  " + key + " = " + intent.getExtras().get(key));
		}
		// setup() runs the new screen through create, start and resume.
		screens.add(Robolectric.buildActivity(screen, intent).setup());
	}

	/** Prints what changed on the screens, toasts, dialogs, notifications, Analytics and the preferences. */
	private boolean report() {
		boolean changed = false;
		for (ActivityController<? extends Activity> screen : screens) {
			// Every screen in the stack is described, not only the top one.
			changed |= print(screen.get(), screen.get().getClass().getSimpleName(), screen.get().getWindow().getDecorView());
		}
		Dialog latest = ShadowDialog.getLatestDialog();
		boolean showing = latest != null && latest.isShowing();
		if (showing) {
			// An alert dialog's title and message are printed once, when it first becomes the
			// latest dialog.
			if (latest != dialog && latest instanceof AlertDialog) {
				System.out.println("dialog: " + shadowOf((AlertDialog) latest).getTitle() + ": " + shadowOf((AlertDialog) latest).getMessage() + " [OK]");
			}
			changed |= print(latest, "dialog", latest.getWindow().getDecorView());
		} else if (dialogShowing) {
			System.out.println("dialog: closes");
		}
		// A different latest dialog, or a change in whether it is showing, counts as a change even
		// if it printed nothing.
		changed |= latest != dialog || dialogShowing != showing;
		dialog = latest;
		dialogShowing = showing;
		// Only the latest toast is printed, even if several were shown since the last report.
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			changed = true;
		}
		List<ShadowLog.LogItem> log = ShadowLog.getLogs();
		// logs carries over between reports, so each log entry is read once; only GAv4 entries are
		// printed.
		for (; logs < log.size(); logs++) {
			if (log.get(logs).tag.equals("GAv4")) {
				System.out.println("analytics: " + log.get(logs).msg);
			}
		}
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			// add returns false for a notification already printed, which is skipped.
			if (!notified.add(n)) {
				continue;
			}
			System.out.println("notification: " + shadowOf(n).getContentTitle() + ": " + shadowOf(n).getContentText()
					+ ", opens " + shadowOf(n.contentIntent).getSavedIntent().getComponent().getShortClassName());
			changed = true;
		}
		Map<String, ?> now = Phone.preferences().getAll();
		for (Map.Entry<String, ?> entry : now.entrySet()) {
			// A key that is new or has a different value is printed; removed keys are not.
			if (!entry.getValue().equals(preferences.get(entry.getKey()))) {
				System.out.println("preferences: " + entry.getKey() + " = " + entry.getValue());
				changed = true;
			}
		}
		preferences = new HashMap<>(now);
		return changed;
	}

	/**
	 * Compares this owner's new lines with its last set and prints only lines not seen before;
	 * vanished lines are dropped silently. Returns whether anything new was printed.
	 */
	private boolean print(Object owner, String name, View root) {
		Set<String> lines = new LinkedHashSet<>();
		describe(root, lines);
		Set<String> before = shown.put(owner, lines);
		boolean changed = false;
		for (String line : lines) {
			if (before == null || !before.contains(line)) {
				System.out.println("  " + name + ": " + line);
				changed = true;
			}
		}
		return changed;
	}

	/** A line for each view with an id: shown or hidden, what it loads, plays or says, and its size. */
	private void describe(View view, Set<String> lines) {
		// Only ids whose top byte is 0x7f, the app's own resource ids, are named; other ids are
		// skipped, but their children are still visited.
		if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f) {
			String id = view.getResources().getResourceEntryName(view.getId());
			if (view.getVisibility() != View.VISIBLE) {
				lines.add(id + " hidden");
				// Returns before the child loop, so views inside a hidden view are not described.
				return;
			}
			String line = id + " shown";
			if (view instanceof WebView) {
				String page = load((WebView) view);
				line += " loading " + (page == null ? "nothing" : page);
			} else if (view instanceof VideoView) {
				line += " playing " + shadowOf((VideoView) view).getVideoURIString();
			} else if (view instanceof TextView) {
				line += " saying \"" + ((TextView) view).getText() + "\"";
			} else if (view instanceof ViewGroup && view.getLayoutParams() != null) {
				line += " (" + size(view.getLayoutParams().width) + " x " + size(view.getLayoutParams().height) + ")";
			}
			lines.add(line);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), lines);
			}
		}
	}

	private static String size(int size) {
		// MATCH_PARENT prints "full", WRAP_CONTENT prints "wrap", and any other value is in
		// pixels, so 300 prints "300px".
		return size == ViewGroup.LayoutParams.MATCH_PARENT ? "full" : size == ViewGroup.LayoutParams.WRAP_CONTENT ? "wrap" : size + "px";
	}

	/** What the web view was asked to load; a page asked for anew is loaded as a web engine would. */
	private String load(WebView view) {
		ShadowPostWebView web = Shadow.extract(view);
		// A posted address wins over a loaded one. Its label adds the form, for example "...
		// (posting udid=id-1)", so posting the same address with different data counts as a new
		// page.
		String url = web.getLastPostedUrl() != null ? web.getLastPostedUrl() : web.getLastLoadedUrl();
		String page = web.getLastPostedUrl() != null ? url + " (posting " + web.getLastPostData() + ")" : url;
		// pages.put returns the previous label, so the start, progress 100 and finish callbacks
		// run only when the label changes and the view has a WebViewClient.
		if (page != null && !page.equals(pages.put(view, page)) && web.getWebViewClient() != null) {
			web.getWebViewClient().onPageStarted(view, url, null);
			if (web.getWebChromeClient() != null) {
				web.getWebChromeClient().onProgressChanged(view, 100);
			}
			web.getWebViewClient().onPageFinished(view, url);
		}
		return page;
	}

	/**
	 * Depth-first, returning the first view of the type, or null when there is none.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
