package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ImageView;

import com.dradevik.user.custom.crop.CropImage;
import com.dradevik.user.ui.activity.MainActivity;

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
import java.util.List;

import stubserver.AccountArea;
import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarTest {

	/** Whether the picture is red at its centre (JPEG keeps it within a few levels). */
	private static boolean redAtCentre(Bitmap b) {
		int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		return Color.red(c) > 240 && Color.green(c) < 16 && Color.blue(c) < 16;
	}

	/** The user picks a picture from the gallery, crops it, and it becomes the avatar on the backend and the more page. */
	@Test
	public void aPictureFromTheGalleryIsCroppedAndUploadedAsTheAvatar() throws Exception {
		final AccountArea area = BackendServer.ensureStarted().area(AccountArea.class);
		final String me = "13800138021";
		final AppHost host = new AppHost();
		host.launch();
		final MainActivity main = (MainActivity) host.run(4000);
		LoginSteps.login(host, me);

		// The camera first: it is asked to write into the temp file.
		host.click(R.id.user_avatar);
		ShadowDialog.getLatestDialog().findViewById(R.id.photo_id).performClick();
		ShadowActivity.IntentForResult camera = Shadows.shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(2, camera.requestCode);
		Shadows.shadowOf(main).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		host.run(300);

		// Then the gallery, which hands back a 600x400 picture.
		host.click(R.id.user_avatar);
		ShadowDialog.getLatestDialog().findViewById(R.id.photo_file_id).performClick();
		ShadowActivity.IntentForResult pick = Shadows.shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(1, pick.requestCode);
		File picture = new File(main.getFilesDir(), "gallery.png");
		Bitmap source = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		source.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(picture);
		source.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Shadows.shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		host.run(300);

		assertTrue(host.current() instanceof CropImage);
		for (Object button : host.current().getWindow().getDecorView().getTouchables())
			if (button instanceof Button && ((Button) button).getText().toString().equals("保存"))
				((Button) button).performClick();
		host.run(300);
		assertTrue(host.current() instanceof MainActivity);

		host.waitUntil("the upload", 10000, () -> area.avatar(me) != null);
		Bitmap uploaded = BitmapFactory.decodeByteArray(area.avatar(me), 0, area.avatar(me).length);
		assertEquals(200, uploaded.getWidth());
		assertEquals(200, uploaded.getHeight());
		assertTrue(redAtCentre(uploaded));
		// Once the answer is handled (the upload's file is gone) the page still draws its picture.
		host.waitUntil("the answer handled", 10000, () -> main.getCacheDir().list((d, n) -> n.matches("\\d+\\.jpg")).length == 0);
		host.draw();

		// The home tab fetches the profile again at each return to the main page, so the avatar is
		// kept whichever of that fetch and the upload ended first; the next return shows it.
		final String url = "http://www.takeout.example:9090/avatar/" + me + ".jpg";
		host.click(R.id.layout_user_info_view);
		host.current().finish();
		host.run(300);
		host.waitUntil("the avatar kept", 10000, () -> url.equals(RuntimeEnvironment.getApplication()
				.getSharedPreferences("UInfo", Context.MODE_PRIVATE).getString("avatarImagePath", null)));
		host.click(R.id.layout_user_info_view);
		host.current().finish();
		host.run(300);
		final ImageView avatar = (ImageView) main.findViewById(R.id.user_avatar);
		host.waitUntil("the avatar loaded", 10000, () -> avatar.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
				&& redAtCentre(((android.graphics.drawable.BitmapDrawable) avatar.getDrawable()).getBitmap()));
		host.draw();
	}
}
