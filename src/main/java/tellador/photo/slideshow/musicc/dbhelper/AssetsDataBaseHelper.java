/*
 * Creates the slideshow.db SQLite database at schema version 1 with one image_detail table, and
 * appends slide paths to it.
 */
package tellador.photo.slideshow.musicc.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: one row per saved slide with its file path.
 */
public class AssetsDataBaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "slideshow.db";
	private static final String TABLE_IMAGES = "image_detail";

	public AssetsDataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs once, when getWritableDatabase first creates the database file; AUTOINCREMENT ids
		// are never reused.
		db.execSQL("CREATE TABLE " + TABLE_IMAGES + " (id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void addImageDetail(String path) {
		ContentValues values = new ContentValues();
		values.put("path", path);
		// Each call adds a new row, so the same path given twice is stored twice.
		getWritableDatabase().insert(TABLE_IMAGES, null, values);
	}
}
