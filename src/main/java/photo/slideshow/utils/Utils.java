package photo.slideshow.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import love.photo.slideshow.musicc.R;

import tellador.photo.slideshow.musicc.model.ImageSelect;
import tellador.photo.slideshow.musicc.model.SelectBucketImage;
import tellador.photo.slideshow.musicc.sticker.StickerData;

/**
 * State the screens share for one session: the screen size, the gallery selection, the saved
 * slides and the studio's choices.
 */
public class Utils {

	/**
	 * Screen size in pixels, filled in by MainActivity.onCreate and zero before that.
	 * getResizedBitmap scales to this width.
	 */
	public static int width, height;
	public static Typeface tf;

	/**
	 * Static lists live as long as the process, so a new session has to clear them.
	 */
	public static ArrayList<SelectBucketImage> buckets = new ArrayList<SelectBucketImage>();
	public static ArrayList<ImageSelect> selectImageList = new ArrayList<ImageSelect>();
	/** Content uris of the saved slides' photos, index-aligned with createImageList. */
	public static ArrayList<String> selectedImagesUri = new ArrayList<String>();
	/** File paths of the saved slides. */
	public static ArrayList<String> createImageList = new ArrayList<String>();
	public static int totalCountSelection;
	public static int imgCount;
	public static Bitmap bitmap;

	public static int audioSelected = -1;
	public static String audioName;
	/** Length of the chosen track in whole seconds. */
	public static int audioDuration;

	/** -1 means no filter, no frame. */
	public static int filterIndex = -1, framePostion = -1;
	/**
	 * Every sticker in the studio. A touch on any sticker walks this list to hide the other
	 * stickers' handles.
	 */
	public static ArrayList<StickerData> clgstickerviewsList = new ArrayList<StickerData>();
	public static int selectedPos;

	public static boolean isFromOnlineFrame;
	public static String onlineFramePath;

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/** The app's folder on external storage, created if missing. */
	public static String getPath(Context context) {
		// Every call builds the same path, so the movie list, the written slides and the studio
		// all share this one folder.
		String path = Environment.getExternalStorageDirectory().getPath() + "/"
				+ context.getString(R.string.app_folder_name);
		File folder = new File(path);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return path;
	}

	public static int getScreenWidth() {
		// Needs no Context, so static code can call it.
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}
}
