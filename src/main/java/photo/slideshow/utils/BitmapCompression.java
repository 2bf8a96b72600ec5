/*
 * Decodes images at reduced resolution, scales them to the screen width and turns the shared
 * bitmap upright. Each decoder runs two passes: first bounds only, then pixels at the power-of-two
 * step that calculateInSampleSize picks from those bounds. The resize and rotate methods work on
 * static state in Utils: the width the launcher sets, and the current bitmap.
 */
package photo.slideshow.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class BitmapCompression {

	/** The largest power of two that keeps both sides at or above the requested size. */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			int halfHeight = height / 2;
			int halfWidth = width / 2;
			// Example: a 4000x3000 image asked for 1000x750 halves to 2000x1500. The test passes
			// at steps 1 and 2, doubling to 4, and fails at 4 (500 < 1000), so 4 is returned and
			// the decode is 1000x750. A failed bounds pass leaves sizes of -1, which gives 1.
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	public static Bitmap decodeFile(File f, int width, int height) {
		// The local decoder never reads its context, so null is passed.
		return decodeSampledBitmapFromLocal(null, f.getAbsolutePath(), width, height);
	}

	public static Bitmap decodeSampledBitmapFromAssets(Context context, String assetPath, int width, int height)
			throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = context.getAssets().open(assetPath);
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		options.inSampleSize = calculateInSampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		in = context.getAssets().open(assetPath);
		// The asset is opened again because the bounds pass consumed the first stream.
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}

	public static Bitmap decodeSampledBitmapFromLocal(Context context, String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
		return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
	}

	/** Fits the bitmap inside the Utils.width square, keeping its aspect ratio. */
	public static Bitmap getResizedBitmap(Bitmap bm) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		// Example with Utils.width 1080: a 1200x800 image becomes 1080x720; a portrait or square
		// image gets height 1080 and a proportional width.
		if (width > height) {
			return getResizedBitmap(bm, Utils.width, (height * Utils.width) / width);
		}
		return getResizedBitmap(bm, (width * Utils.width) / height, Utils.width);
	}

	/** Turns Utils.bitmap upright by the EXIF orientation of the photo behind the content uri. */
	public static void adjustImageOrientationUri(Context context, Uri uri) throws IOException {
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		cursor.moveToFirst();
		// The DATA column gives the file path that ExifInterface reads.
		String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
		cursor.close();

		int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
				ExifInterface.ORIENTATION_NORMAL);
		int degrees;
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			degrees = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			degrees = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			degrees = 270;
			break;
		// Normal, missing and mirrored orientations return here and leave Utils.bitmap as it is.
		default:
			return;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// A 90 or 270 degree turn swaps width and height; Utils.bitmap must already hold the
		// decoded photo.
		Utils.bitmap = Bitmap.createBitmap(Utils.bitmap, 0, 0, Utils.bitmap.getWidth(),
				Utils.bitmap.getHeight(), matrix, true);
	}
}
