package love.photo.slideshow.musicc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import photo.slideshow.utils.Utils;
import standin.MediaStoreProvider;
import standin.ThemeServer;
import tellador.photo.slideshow.musicc.act.MainActivity;

/**
 * The app's host under Robolectric: wires the stand-ins in (media provider, music lengths, theme
 * server behind the proxy setting), lays the window out at phone size and reads the screen.
 */
public final class Host {
    /**
     * Robolectric qualifiers: 360x640 dp at xxhdpi, three pixels per dp, gives a 1080x1920 px
     * screen.
     */
    public static final String PHONE = "w360dp-h640dp-xxhdpi";

    /**
     * Kept across tests and started only once, on first use.
     */
    private static ThemeServer themes;

    private Host() {
    }

    /** Runs background tasks in line, registers the media provider and copies the media folder in. */
    public static void setUp(File media) throws Exception {
        // Native graphics looks up java.nio's classes on first use, which fails on the image
        // loaders' threads: used here first, on the main thread.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        // A new process: the app's shared selection starts empty.
        Utils.buckets.clear();
        Utils.selectImageList.clear();
        Utils.selectedImagesUri.clear();
        Utils.createImageList.clear();
        // AsyncTasks run at once on the calling thread, so their results are in place when the
        // call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // MediaStore content uris use the "media" authority, so the app's queries reach this
        // provider.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        // The theme service, reached through the proxy setting; one per JVM.
        if (themes == null) {
            themes = ThemeServer.start(new File("stubs/standin/themes"), 0);
        }
        // HttpURLConnection reads these properties, so plain http requests go to the local theme
        // server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(themes.getPort()));
        // Utils is static and outlives each test in the JVM, so this flag is reset too.
        Utils.isFromOnlineFrame = false;
        File external = Environment.getExternalStorageDirectory();
        // A null or unreadable media folder copies nothing.
        File[] folders = media == null ? null : media.listFiles();
        if (folders != null) {
            for (File folder : folders) {
                copy(folder, new File(external, folder.getName()));
            }
        }
        // This runs after the copy, so the music just copied in is measured too.
        tellMusicLengths(external);
    }

    private static void copy(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            for (File f : from.listFiles()) {
                copy(f, new File(to, f.getName()));
            }
        } else {
            // A rerun overwrites earlier copies instead of failing.
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Solid 4:3 photos p0.jpg, p1.jpg... in {@code folder}, one of each colour. */
    public static File[] photos(File folder, int... colours) throws IOException {
        folder.mkdirs();
        File[] files = new File[colours.length];
        for (int i = 0; i < colours.length; i++) {
            // 400x300 is the 4:3 shape the docs promise.
            Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            photo.eraseColor(colours[i]);
            files[i] = new File(folder, "p" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(files[i])) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        return files;
    }

    /** A 5 s tone, tone.mp3, in {@code folder}. */
    public static void tone(File folder) throws Exception {
        // Needs ffmpeg on the PATH; any failure throws from run.
        run("ffmpeg", "-f", "lavfi", "-i", "sine=frequency=440:duration=5", new File(folder, "tone.mp3").getPath());
    }

    /** The movie's picture at {@code second}. */
    public static Bitmap frame(File movie, int second) throws Exception {
        File png = File.createTempFile("frame", ".png");
        // -y is needed because createTempFile has already made the empty file. -ss before -i seeks
        // in the input.
        run("ffmpeg", "-y", "-ss", String.valueOf(second), "-i", movie.getPath(), "-frames:v", "1", png.getPath());
        return BitmapFactory.decodeFile(png.getPath());
    }

    /** Create: the movie, alone in the app folder (slides, temp folder cleared); returns its streams. */
    public static String create(VideoMakerMain studio, File[] movie) throws Exception {
        studio.findViewById(R.id.RecordButton).performClick();
        idle();
        File[] left = new File(Utils.getPath(RuntimeEnvironment.getApplication())).listFiles();
        assertEquals(1, left.length);
        // The file name is video_ followed only by digits and underscores.
        assertTrue(left[0].getName(), left[0].getName().matches("video_[0-9_]+\\.mp4"));
        movie[0] = left[0];
        // One csv line per stream; whitespace is folded into single spaces, so all the streams
        // compare as one string.
        return run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height,duration", "-of",
                "csv=p=0", left[0].getPath()).replaceAll("\\s+", " ");
    }

    /** Runs a tool (ffmpeg, ffprobe) to its end: its output; it must succeed. */
    public static String run(String... command) throws Exception {
        // stderr is merged in, so a failure's message carries the tool's log. All output is read
        // before waitFor, so a full pipe cannot stall the child.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        if (p.waitFor() != 0) {
            throw new IOException(out);
        }
        return out;
    }

    /** Robolectric's MediaPlayer is told each music file's real length, read with ffprobe. */
    public static void tellMusicLengths(File dir) throws Exception {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                tellMusicLengths(f);
            } else if (f.getName().matches("(?i).*\\.(mp3|m4a|aac|wav|ogg)$")) {
                String out = run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                        f.getAbsolutePath());
                // Seconds become milliseconds: 5.000000 gives 5000.
                int ms = (int) Math.round(Double.parseDouble(out) * 1000);
                // The file's length in ms, with no preparation delay.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()),
                        new ShadowMediaPlayer.MediaInfo(ms, 0));
            }
        }
    }

    /** Builds, starts and shows the activity that {@code from} started last, as the host would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        // Reading the next started intent also consumes it, so each call returns the next activity
        // in turn.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // setup takes the activity through create, start, resume and visible, as the system would.
        T activity = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
        idle();
        return activity;
    }

    /** Hands the result of a finished {@code child} back to the {@code parent} that started it. */
    public static void back(Activity parent, Activity child) {
        // The child's starting intent lets the shadow find the request code the parent used.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        idle();
    }

    /** The item views of a RecyclerView stand-in (a grid inside), or of a GridView, by id. */
    public static GridView grid(Activity activity, int id) {
        View view = activity.findViewById(id);
        return (GridView) (view instanceof GridView ? view : ((ViewGroup) view).getChildAt(0));
    }

    /**
     * From the home screen: Create, in album {@code album} of the list tap the photos at
     * {@code photos}, Back, Next (slides saved), Next (slides written): the studio.
     */
    public static VideoMakerMain studio(int album, int... photos) throws Exception {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btnCreate).performClick();
        return studio(next(home), album, photos);
    }

    /** The same from the album list on. */
    public static VideoMakerMain studio(Activity albums, int album, int... photos) throws Exception {
        grid(albums, R.id.recycler_view).getChildAt(album).performClick();
        Activity pick = next(albums);
        // Each photo is tapped through the first child of its item view.
        for (int photo : photos) {
            ((ViewGroup) grid(pick, R.id.recycler_view).getChildAt(photo)).getChildAt(0).performClick();
        }
        pick.findViewById(R.id.btnBack).performClick();
        // Closing the picker hands its result to the album list.
        back(albums, pick);
        albums.findViewById(R.id.btnNext).performClick();
        idle();
        Activity slides = next(albums);
        slides.findViewById(R.id.btnNext).performClick();
        return next(slides);
    }

    /**
     * Lets the main looper and the image loaders' threads settle, the clock running with them:
     * their delayed steps (Picasso's batching, fades) wait on it.
     */
    public static void idle() {
        // 15 rounds of 40 ms move both the looper clock and real time on by 600 ms. Background
        // threads need real time to post their results.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                return;
            }
        }
        // A last pass runs whatever is due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the activity's window into a PNG, a true picture under native graphics. */
    public static void screenshot(Activity activity, File png) throws IOException {
        idle();
        View root = activity.getWindow().getDecorView();
        // The decor view is already laid out at PHONE size by setup, so its size is the screen's.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // getAbsoluteFile gives a bare file name a parent folder to create.
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The texts that show on the activity's screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false if this view or any ancestor is hidden, so the whole subtree is
        // skipped.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
