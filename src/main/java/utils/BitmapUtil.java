/*
 * Bitmap helpers that decode a file down-sampled toward a target size, copy a bitmap with rounded
 * transparent corners, and write a bitmap to a path in a format chosen by its extension. Each
 * method stands alone and shares no state with the others.
 */
package utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

	/**
	 * Decodes the file down-sampled so it is not much larger than width x height; null if it
	 * cannot be decoded.
	 */
	public static Bitmap getBitmapByPath(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode pass only fills outWidth and outHeight and allocates no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// Non-positive sizes mean the file is missing or could not be read as an image.
		if (opts.outWidth <= 0 || opts.outHeight <= 0)
			return null;
		int sample = 1;
		// Doubles the sample while halving once more still keeps both sides at or above the
		// target. For example, 4000x3000 into 1000x700: 2000x1500 and 1000x750 pass, 500x375
		// fails, so the sample is 4.
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	public static Bitmap getRoundCorner(Bitmap bitmap, int radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// Starts from a fully transparent canvas, so everything outside the rounded shape stays
		// transparent.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// SRC_IN keeps the source bitmap only where the rounded rectangle already drew, so the
		// corners are cut off; the avatar test checks that pixel 0,0 is transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * Saves as JPEG when the path ends in .jpg or .jpeg, otherwise as PNG.
	 */
	public static boolean saveBitmapToFile(String path, Bitmap bitmap) {
		// Lower-cased so that .JPG and .Jpeg also select JPEG.
		String lower = path.toLowerCase();
		Bitmap.CompressFormat format = lower.endsWith(".jpg") || lower.endsWith(".jpeg")
				? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(path);
			// Quality 90 only matters for JPEG, since PNG is lossless. The method returns
			// compress's own result, and an I/O error returns false.
			boolean ok = bitmap.compress(format, 90, fos);
			fos.flush();
			return ok;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
