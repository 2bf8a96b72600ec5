/*
 * Keeps a counter, an index, a background colour and a music flag in one private preferences file
 * that init opens.
 */
package photo.slideshow.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * Stored settings; init must run (the launcher does it) before any getter or setter.
 */
public class PreferenceManager {

	private static SharedPreferences prefs;

	public static void init(Context context) {
		prefs = context.getSharedPreferences("slideshow_prefs", Context.MODE_PRIVATE);
	}

	public static int getCounter() {
		return prefs.getInt("counter", 0);
	}

	public static void setCounter(int counter) {
		// Each setter commits synchronously, so the value is on disk before the setter returns.
		prefs.edit().putInt("counter", counter).commit();
	}

	public static int getIndexId() {
		return prefs.getInt("index_id", 0);
	}

	public static void setIndexId(int indexId) {
		prefs.edit().putInt("index_id", indexId).commit();
	}

	public static int getBackColor() {
		// Black until a back_color value is stored.
		return prefs.getInt("back_color", Color.BLACK);
	}

	public static void setisMusic(boolean isMusic) {
		prefs.edit().putBoolean("is_music", isMusic).commit();
	}
}
