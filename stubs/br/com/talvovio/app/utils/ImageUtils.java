/*
 * Stand-in for the maker's library class br.com.talvovio.app.utils.ImageUtils, which is not part
 * of the project: only the member the app calls, decoding an image file with BitmapFactory.
 */
package br.com.talvovio.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class ImageUtils {

	/** The decoded image, or null when the file is no image. */
	public static Bitmap fileToBitmap(File arquivo) {
		return BitmapFactory.decodeFile(arquivo.getAbsolutePath());
	}
}
