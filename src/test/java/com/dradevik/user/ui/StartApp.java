package com.dradevik.user.ui;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubserver.BackendServer;

/**
 * The start command (see README): starts the backend stand-in, launches the app, lets the splash hand over, prints the
 * current activity and the texts on screen, and saves the screen as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		BackendServer.ensureStarted();
		AppHost host = new AppHost();
		host.launch();
		Activity activity = host.run(4000);
		host.waitFor(Long.getLong("start.wait", 3000));
		File png = new File("target/screen.png");
		host.savePng(png);
		System.out.println("activity: " + activity.getClass().getName());
		System.out.println("texts: " + host.texts());
		System.out.println("screen: " + png.getAbsolutePath());
	}
}
