package com.dradevik.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of running the app under Robolectric: launch the launcher activity, let time
 * pass on the main looper while the screen is drawn, start the activities the app asks for,
 * read the screen.
 */
public class AppHost {

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private Activity current;
	/** Each activity started for a result: the activity that asked and its request code. */
	private final java.util.Map<Activity, Object[]> forResult = new java.util.HashMap<Activity, Object[]>();

	/** Launches the manifest's launcher activity. */
	public Activity launch() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(launch);
	}

	@SuppressWarnings("unchecked")
	private Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		if (RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode
				== android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK) {
			// A running singleTask page comes to the top: those above it close, it gets the intent.
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).get().getClass() == type) {
					if (i == stack.size() - 1) {
						stack.get(i).newIntent(intent);
						return current;
					}
					for (int j = stack.size() - 1; j > i; j--) {
						ActivityController<? extends Activity> above = stack.remove(j);
						above.get().finish();
						(j == stack.size() ? above.pause().stop() : above).destroy();
					}
					ActivityController<? extends Activity> top = stack.get(i);
					top.restart().start().newIntent(intent).resume();
					current = top.get();
					return current;
				}
			}
		}
		if (!stack.isEmpty() && !current.isFinishing())
			stack.get(stack.size() - 1).pause().stop();
		Activity caller = current;
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		stack.add(controller);
		current = controller.get();
		if (caller != null) {
			// The starts are kept newest first: the first one of this page is this start.
			ShadowActivity.IntentForResult r, last = null;
			while ((r = Shadows.shadowOf(caller).getNextStartedActivityForResult()) != null)
				if (last == null && intent.getComponent().equals(r.intent.getComponent()))
					last = r;
			if (last != null && last.requestCode >= 0)
				forResult.put(current, new Object[] { caller, last.requestCode });
		}
		return current;
	}

	/**
	 * Destroys finished activities and brings back the one below, as the system does; one started
	 * for a result hands its result to the activity that asked, after that one starts again and
	 * before it resumes.
	 */
	private void dropFinished() {
		boolean resume = false;
		List<Object[]> results = new ArrayList<Object[]>();
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (c.get().isFinishing()) {
				Object[] r = forResult.remove(c.get());
				if (r != null)
					results.add(new Object[] { r[0], r[1], Shadows.shadowOf(c.get()).getResultCode(), Shadows.shadowOf(c.get()).getResultIntent() });
				c.pause().stop().destroy();
				stack.remove(i);
				resume = i == stack.size();
			}
		}
		ActivityController<? extends Activity> top = resume && !stack.isEmpty() ? stack.get(stack.size() - 1) : null;
		if (top != null)
			top.restart().start();
		for (Object[] r : results)
			Shadows.shadowOf((Activity) r[0]).callOnActivityResult((Integer) r[1], (Integer) r[2], (Intent) r[3]);
		if (top != null) {
			top.resume();
			current = top.get();
		}
	}

	/** Lets ms pass in steps, drawing the screen each step and following each activity started. */
	public Activity run(long ms) throws Exception {
		for (long t = 0; t < ms; t += 100) {
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			follow();
		}
		return current;
	}

	private void follow() throws Exception {
		startServices();
		Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next != null && next.getComponent() != null)
			start(next);
		dropFinished();
	}

	/** Idles the main looper while real time passes, so that answers from a server arrive. */
	public void waitFor(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		do {
			ShadowLooper.idleMainLooper();
			follow();
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
	}

	/** The services the app started, each created once per app process as the system does. */
	private static final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> services = new java.util.HashMap<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>>();

	@SuppressWarnings("unchecked")
	private static void startServices() throws Exception {
		for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			String name = i.getComponent().getClassName();
			if (!services.containsKey(name) || services.get(name).get().getApplication() != RuntimeEnvironment.getApplication())
				services.put(name, Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(name), i).create());
			services.get(name).withIntent(i).startCommand(0, services.size());
		}
	}

	public Activity current() {
		return current;
	}

	/** Clicks the view of the given id on the current screen and lets 300 ms pass. */
	public Activity click(int id) throws Exception {
		current.findViewById(id).performClick();
		return run(300);
	}

	/** A finger pulls the view down from its top by dy pixels and lets go. */
	public void pullDown(View view, int dy) throws Exception {
		long t = android.os.SystemClock.uptimeMillis();
		int x = view.getWidth() / 2;
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int y = 30; y <= 10 + dy; y += 20)
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + dy + 40, android.view.MotionEvent.ACTION_UP, x, 10 + dy, 0));
	}

	/** A finger taps the middle of the view on the screen, through whatever lies on top of it. */
	public void tap(View view) throws Exception {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		View decor = current.getWindow().getDecorView();
		long t = android.os.SystemClock.uptimeMillis();
		decor.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		decor.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		run(300);
	}

	/** A finger drags the list's row at the position dx pixels to the right and lets go. */
	public void swipeRight(android.widget.ListView list, int position, int dx) throws Exception {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		long t = android.os.SystemClock.uptimeMillis();
		int y = row.getTop() + row.getHeight() / 2;
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 20, y, 0));
		for (int x = 40; x <= 20 + dx; x += 20)
			list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + x, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + dx + 40, android.view.MotionEvent.ACTION_UP, 20 + dx, y, 0));
		run(300);
	}

	/** Idles until the condition holds, or fails after ms of real time. */
	public void waitUntil(String what, long ms, java.util.concurrent.Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what + " on " + current.getClass().getSimpleName()
						+ " showing " + texts());
			waitFor(100);
		}
	}

	/** The text of the last toast shown (the app's toasts are custom views). */
	public static String lastToast() {
		android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
		List<String> texts = new ArrayList<String>();
		if (toast != null && toast.getView() != null)
			collect(toast.getView(), texts);
		return texts.isEmpty() ? org.robolectric.shadows.ShadowToast.getTextOfLatestToast() : texts.get(0);
	}

	public Bitmap draw() {
		View decor = current.getWindow().getDecorView();
		int w = Math.max(decor.getWidth(), 1), h = Math.max(decor.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		return bitmap;
	}

	public void savePng(File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		draw().compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** The texts of the shown text views, in layout order. */
	public List<String> texts() {
		List<String> texts = new ArrayList<String>();
		collect(current.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View v, List<String> texts) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			texts.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), texts);
	}
}
