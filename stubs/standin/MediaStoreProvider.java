/*
 * Stand-in for Android's media provider (authority "media"): the images and audio files under external
 * storage, indexed into SQLite as the media scanner would, queried through
 * content://media/external/{images,audio}/media[/<id>] and opened read-only through the same uris.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class MediaStoreProvider extends ContentProvider {

	private static final int IMAGES = 1, IMAGE_ID = 2, AUDIO = 3, AUDIO_ID = 4;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	private static final Map<String, String> MIME_TYPES = new HashMap<String, String>();

	static {
		MATCHER.addURI("media", "external/images/media", IMAGES);
		MATCHER.addURI("media", "external/images/media/#", IMAGE_ID);
		MATCHER.addURI("media", "external/audio/media", AUDIO);
		MATCHER.addURI("media", "external/audio/media/#", AUDIO_ID);
		MIME_TYPES.put("jpg", "image/jpeg");
		MIME_TYPES.put("jpeg", "image/jpeg");
		MIME_TYPES.put("png", "image/png");
		MIME_TYPES.put("mp3", "audio/mpeg");
		MIME_TYPES.put("m4a", "audio/mp4");
		MIME_TYPES.put("aac", "audio/aac");
		MIME_TYPES.put("wav", "audio/x-wav");
		MIME_TYPES.put("ogg", "audio/ogg");
	}

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// The database is in memory, so rows and their _id values end with the process; a device's
		// media database persists.
		db = SQLiteDatabase.create(null);
		// There are far fewer columns than in Android's tables, so projecting any other column,
		// such as _size, throws here.
		db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
				+ " bucket_id INTEGER, bucket_display_name TEXT, _display_name TEXT, title TEXT,"
				+ " mime_type TEXT, orientation INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
				+ " _display_name TEXT, title TEXT, mime_type TEXT)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Storage is rescanned on every query; on a device the media scanner runs apart from
		// queries.
		scan();
		return select(uri, projection, selection, selectionArgs, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		int match = MATCHER.match(uri);
		if (match == IMAGES) {
			return "vnd.android.cursor.dir/image";
		}
		if (match == AUDIO) {
			return "vnd.android.cursor.dir/audio";
		}
		return column(uri, "mime_type");
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		String path = column(uri, "_data");
		if (path == null) {
			throw new FileNotFoundException(uri.toString());
		}
		// mode is ignored and the file always opens read-only, where Android's provider opens it
		// in the requested mode.
		return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Writes are ignored here (insert gives null, update and delete give 0); Android's
		// provider stores them.
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	private Cursor select(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int match = MATCHER.match(uri);
		if (match == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		String table = match <= IMAGE_ID ? "images" : "audio";
		if (match == IMAGE_ID || match == AUDIO_ID) {
			selection = selection == null ? "_id = ?" : "_id = ? AND (" + selection + ")";
			String[] args = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
			args[0] = uri.getLastPathSegment();
			if (selectionArgs != null) {
				System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
			}
			selectionArgs = args;
		}
		return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	private String column(Uri uri, String column) {
		Cursor c = select(uri, new String[] { column }, null, null, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	private void scan() {
		List<File> images = new ArrayList<File>();
		List<File> audio = new ArrayList<File>();
		walk(Environment.getExternalStorageDirectory(), images, audio);
		db.beginTransaction();
		try {
			sync("images", images);
			sync("audio", audio);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	// A folder holding .nomedia is skipped with everything below it, as the media scanner does.
	private void walk(File dir, List<File> images, List<File> audio) {
		File[] files = dir.listFiles();
		if (files == null || new File(dir, ".nomedia").exists()) {
			return;
		}
		for (File f : files) {
			String mime = mimeType(f);
			if (f.isDirectory()) {
				walk(f, images, audio);
			} else if (mime != null) {
				(mime.startsWith("image/") ? images : audio).add(f);
			}
		}
	}

	// Rows of vanished files go, and the rest keep their _id. New files are added oldest first, so a
	// higher _id means a newer file, as on a device.
	private void sync(String table, List<File> files) {
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				int byTime = Long.compare(a.lastModified(), b.lastModified());
				return byTime != 0 ? byTime : a.getPath().compareTo(b.getPath());
			}
		});
		Set<String> paths = new HashSet<String>();
		for (File f : files) {
			paths.add(f.getAbsolutePath());
		}
		Set<String> known = new HashSet<String>();
		Cursor c = db.query(table, new String[] { "_data" }, null, null, null, null, null);
		while (c.moveToNext()) {
			String path = c.getString(0);
			if (paths.contains(path)) {
				known.add(path);
			} else {
				db.delete(table, "_data = ?", new String[] { path });
			}
		}
		c.close();
		for (File f : files) {
			if (known.contains(f.getAbsolutePath())) {
				continue;
			}
			String name = f.getName();
			ContentValues values = new ContentValues();
			values.put("_data", f.getAbsolutePath());
			values.put("_display_name", name);
			// The title is the file name without its extension; Android's scanner takes an audio
			// file's title from its tags when they have one.
			values.put("title", name.substring(0, name.lastIndexOf('.')));
			values.put("mime_type", mimeType(f));
			// orientation keeps its default 0 because no EXIF is read; Android's scanner fills it
			// from a JPEG's EXIF data.
			if (table.equals("images")) {
				File folder = f.getParentFile();
				values.put("bucket_id", folder.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
				values.put("bucket_display_name", folder.getName());
			}
			db.insert(table, null, values);
		}
	}

	private static String mimeType(File f) {
		String name = f.getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? null : MIME_TYPES.get(name.substring(dot + 1).toLowerCase(Locale.ROOT));
	}
}
