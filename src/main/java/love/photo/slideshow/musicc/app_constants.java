/*
 * Static app-wide state: the app name, a song flag kept as the string "true" or "false", and a
 * song name defaulting to "Add Song".
 */
package love.photo.slideshow.musicc;

public class app_constants {


	public static String Appname = "Insta Video Maker";

	public static class app_var {
		public static String _ismusicadded = "false";
		public static String _musicname = "Add Song";

		public static void issetmusic() {
			_ismusicadded = "true";
		}

		public static String getmusicname() {
			return _musicname;
		}

		public static void setmusicname(String musicname) {
			_musicname = musicname;
		}
	}
}
