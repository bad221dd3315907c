package com.dradevik.user.ui;

import static com.dradevik.user.ui.HomeRelocateOnReturnTest.deviceAt;
import static com.dradevik.user.ui.HomeRelocateOnReturnTest.instrumentation;
import static com.dradevik.user.ui.HomeRelocateOnReturnTest.names;
import static com.dradevik.user.ui.HomeRelocateOnReturnTest.prompt;
import static com.dradevik.user.ui.HomeRelocateOnReturnTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.dradevik.user.ui.dialog.MessageDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HomeRelocateFarTest.ReceiverContext.class)
public class HomeRelocateFarTest {

	/** The page that registered each receiver while it was created. */
	static final Map<BroadcastReceiver, Activity> registeredBy = new IdentityHashMap<BroadcastReceiver, Activity>();

	/**
	 * The system's part: a receiver that a page registered gets that page back as onReceive's
	 * context. Robolectric, whose pages share the application's base context, hands it the
	 * application, from which OutDisBroadcastReceiver could not start MainActivity.
	 */
	@Implements(BroadcastReceiver.class)
	public static class ReceiverContext extends ShadowBroadcastReceiver {
		/**
		 * Robolectric injects the receiver this shadow belongs to, and that receiver is the key
		 * looked up in registeredBy.
		 */
		@RealObject
		private BroadcastReceiver real;

		@Override
		public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
			// Receivers that were not registered during a page's creation still get the context
			// Robolectric passed.
			super.onReceive(registeredBy.containsKey(real) ? registeredBy.get(real) : context, intent, abort);
		}
	}

	/**
	 * Lists the receivers the application's shadow holds at this moment.
	 */
	private static List<BroadcastReceiver> registered() {
		List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();
		for (ShadowApplication.Wrapper w : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			receivers.add(w.broadcastReceiver);
		return receivers;
	}

	/** Notes which page registers which receivers in its onCreate. */
	private static void noteRegistrations() {
		// Every page created after this call passes through these callbacks, and only receivers
		// that appear between its pre-create and post-create calls are credited to it.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			// Receivers present just before a page's onCreate; the post-create call compares
			// against this list, so each new receiver maps to the page that added it.
			List<BroadcastReceiver> before;

			public void onActivityPreCreated(Activity page, Bundle state) {
				before = registered();
			}

			public void onActivityPostCreated(Activity page, Bundle state) {
				// registeredBy is an IdentityHashMap, so receivers are matched by reference, not
				// by equals.
				for (BroadcastReceiver r : registered())
					if (!before.contains(r))
						registeredBy.put(r, page);
			}

			// The remaining callbacks are required by the interface and do nothing here.
			public void onActivityCreated(Activity page, Bundle state) {}
			public void onActivityStarted(Activity page) {}
			public void onActivityResumed(Activity page) {}
			public void onActivityPaused(Activity page) {}
			public void onActivityStopped(Activity page) {}
			public void onActivitySaveInstanceState(Activity page, Bundle state) {}
			public void onActivityDestroyed(Activity page) {}
		});
	}

	/**
	 * The system's part when the app starts a singleTask page that is already running: the intent
	 * goes to the running page through onNewIntent (the host would build a second one).
	 */
	private static void deliverToRunning(Activity page) throws Exception {
		// Takes the next started intent from Robolectric's queue and checks that it targets this
		// page's class with launch mode singleTask. Then it replays the system's order on the
		// page: pause, new intent, resume.
		Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(page.getClass().getName(), next.getComponent().getClassName());
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, page.getPackageManager().getActivityInfo(next.getComponent(), 0).launchMode);
		Instrumentation in = instrumentation();
		in.callActivityOnPause(page);
		in.callActivityOnNewIntent(page, next);
		in.callActivityOnResume(page);
	}

	@Test
	public void openingTheAppOver1000mAwayPromptsAndRelocatesTheHomeList() throws Exception {
		BackendServer.ensureStarted();
		// Must come before the first launch, so the receivers MainActivity registers in onCreate
		// are mapped to it.
		noteRegistrations();
		AppHost first = new AppHost();
		first.launch();
		final Activity before = first.run(4000);
		first.waitUntil("the shop rows", 20000, () -> names(before).contains("老街黄焖鸡米饭"));
		// The app's process ends; what it saved stays.
		before.finish();
		// Running the looper lets the finish take effect before the second host launches.
		first.run(300);

		// About 5.5 km to the south-west, by the sea.
		deviceAt(22.5, 113.92, "广东省深圳市南山区海岸城购物中心");
		// A fresh host plays the next start of the app, with the device now at the new place.
		final AppHost host = new AppHost();
		host.launch();
		final Activity main = host.run(4000);
		// prompt() returns the app's MessageDialog only while it is showing.
		host.waitUntil("the prompt", 20000, () -> prompt() != null);
		MessageDialog prompt = prompt();
		assertEquals("提示", prompt.titleView.getText().toString());
		assertEquals("你的位置已变更,\n将重新获取周边餐厅", prompt.bodyView.getText().toString());
		// Before the prompt is confirmed, the title still shows the saved address.
		assertTrue(title(main).endsWith("科苑路15号"));

		prompt.btnConfrim.performClick();
		// Idling the main looper runs what the confirm click posted, so the start of MainActivity
		// it leads to is queued before deliverToRunning looks for it.
		ShadowLooper.idleMainLooper();
		// Without this, the started intent would only sit in the queue. The wait below depends on
		// main receiving it through onNewIntent.
		deliverToRunning(main);
		host.waitUntil("the shops of the new place", 20000,
				() -> title(main).endsWith("购物中心") && names(main).contains("海岸城砂锅粥"));
		// The old place's shop must be gone, so the list was replaced, not merged.
		assertFalse(names(main).contains("老街黄焖鸡米饭"));
		assertFalse(prompt.isShowing());
		// No second MainActivity was built: the running one stays on top.
		assertSame(main, host.current());
	}
}
