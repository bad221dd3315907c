package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dradevik.user.custom.crop.CropImage;
import com.dradevik.user.ui.dialog.PhotoDialog;
import com.dradevik.user.ui.utils.UserDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.AccountArea;
import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarTest {

	private static Button button(View v, String text) {
		if (v instanceof Button && text.equals(((Button) v).getText().toString()))
			return (Button) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			Button b = button(((ViewGroup) v).getChildAt(i), text);
			if (b != null)
				return b;
		}
		return null;
	}

	@Test
	public void aPictureFromTheGalleryIsCroppedUploadedAndKept() throws Exception {
		final AccountArea area = BackendServer.ensureStarted().area(AccountArea.class);
		final String me = "13800138019";
		final AppHost host = new AppHost();
		host.launch();
		final Activity main = host.run(4000);
		LoginSteps.login(host, me);

		host.click(R.id.user_avatar);
		assertTrue(ShadowDialog.getLatestDialog() instanceof PhotoDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.photo_file_id).performClick();
		ShadowActivity.IntentForResult pick = Shadows.shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());

		// The gallery hands back a 400x300 picture.
		Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(200, 60, 40));
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
		FileOutputStream out = new FileOutputStream(file);
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Shadows.shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		host.run(300);
		assertTrue(host.current() instanceof CropImage);
		button(host.current().getWindow().getDecorView(), "保存").performClick();
		host.run(300);
		assertTrue(host.current() == main);

		host.waitUntil("the upload", 15000, () -> ("http://www.takeout.example:9090/avatar/" + me + ".jpg")
				.equals(UserDataUtils.mUserData.avatarImagePath));
		byte[] sent = area.avatar(me);
		Bitmap kept = BitmapFactory.decodeByteArray(sent, 0, sent.length);
		assertNotNull(kept);
		assertEquals(kept.getWidth(), kept.getHeight());
		host.waitUntil("the path kept", 5000, () -> UserDataUtils.mUserData.avatarImagePath.equals(RuntimeEnvironment
				.getApplication().getSharedPreferences("UInfo", Context.MODE_PRIVATE).getString("avatarImagePath", null)));
		host.draw();
	}
}
