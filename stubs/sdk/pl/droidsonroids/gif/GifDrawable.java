/*
 * Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif): the served AAR decodes
 * in native code built for Android devices, which the JVM host cannot load. This one decodes the
 * GIF's first frame with the platform's BitmapFactory.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

	public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
		super(res, decode(res, id));
	}

	private static Bitmap decode(Resources res, int id) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeResource(res, id);
		if (bitmap == null)
			throw new IOException("not a GIF image: " + res.getResourceName(id));
		return bitmap;
	}

	public void recycle() {
		getBitmap().recycle();
	}
}
