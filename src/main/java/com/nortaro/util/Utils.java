package com.nortaro.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

	/**
	 * A read or write error reaches the caller, so a partial copy is never taken as whole.
	 */
	public static void CopyStream(InputStream is, OutputStream os) throws IOException {
		final int buffer_size = 1024;
		byte[] bytes = new byte[buffer_size];
		for (;;) {
			int count = is.read(bytes, 0, buffer_size);
			if (count == -1)
				break;
			os.write(bytes, 0, count);
		}
	}

	/**
	 * Reads only the dimensions first, so no pixels are loaded.
	 */
	public static Bitmap decodeFile(File f) {
		try {
			// decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			o.inScaled = false;
			try (FileInputStream in = new FileInputStream(f)) {
				BitmapFactory.decodeStream(in, null, o);
			}

			// This loop halves the size while both sides stay at least 70 and never goes below
			// that. Each halving doubles the sample size.
			final int REQUIRED_SIZE = 70;
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			while (true) {
				if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE)
					break;
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inScaled = false;
			// Decodes at that sample size.
			o2.inSampleSize = scale;
			try (FileInputStream in = new FileInputStream(f)) {
				return BitmapFactory.decodeStream(in, null, o2);
			}
		} catch (IOException e) {
		}
		return null;
	}

	/**
	 * External storage folder if mounted, otherwise the app cache; returns null only if an
	 * exception interrupts it.
	 */
	public static File getCacheDir(Activity parentActivity) {
		File cacheDir = null;
		try {
			String sdState = android.os.Environment.getExternalStorageState();
			if (sdState.equals(android.os.Environment.MEDIA_MOUNTED)) {
				File sdDir = android.os.Environment.getExternalStorageDirectory();
				cacheDir = new File(sdDir, InternalPrDialog.CACHE_FOLDER);

			} else
				cacheDir = parentActivity.getCacheDir();
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
		} catch (Exception e) {

		}
		return cacheDir;
	}
}
