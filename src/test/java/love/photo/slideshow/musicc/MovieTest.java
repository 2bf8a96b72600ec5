package love.photo.slideshow.musicc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

import photo.slideshow.utils.Utils;
import tellador.photo.slideshow.musicc.act.MainActivity;
import tellador.photo.slideshow.musicc.act.VideoViewActivity;
import tellador.photo.slideshow.musicc.sticker.HsItem;
import tellador.photo.slideshow.musicc.sticker.StickerSingleFingerView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.PHONE)
public class MovieTest {

    /** Red, green and blue photos (4:3) in a gallery folder, with a 5 s tone there if asked: the studio on them. */
    private static VideoMakerMain studio(boolean music) throws Exception {
        File gallery = new File(Files.createTempDirectory("movie").toFile(), "Gallery");
        gallery.mkdirs();
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < colours.length; i++) {
            Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            photo.eraseColor(colours[i]);
            try (FileOutputStream out = new FileOutputStream(new File(gallery, "p" + i + ".jpg"))) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        if (music) {
            run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=5", "-y",
                    new File(gallery, "tone.mp3").getPath());
        }
        Host.setUp(gallery.getParentFile());
        return Host.studio(0, 0, 1, 2);
    }

    private static String run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    private static File app() {
        return new File(Utils.getPath(RuntimeEnvironment.getApplication()));
    }

    /** The category shown by the sticker grid, with its cell count. */
    private static String category(Activity list) {
        Host.idle();
        GridView grid = list.findViewById(R.id.gridView1);
        TreeSet<String> folders = new TreeSet<>();
        for (int i = 0; i < grid.getCount(); i++) {
            folders.add(new File(((HsItem) grid.getItemAtPosition(i)).path).getParentFile().getName());
        }
        return folders + "x" + grid.getChildCount();
    }

    /** Sticker, a category button (0: none), the cell at {@code cell}: the sticker laid on the preview. */
    private static StickerSingleFingerView sticker(VideoMakerMain studio, int button, int cell) throws Exception {
        studio.findViewById(R.id.btnSticker).performClick();
        Activity list = Host.next(studio);
        if (button != 0) {
            list.findViewById(button).performClick();
            Host.idle();
        }
        GridView grid = list.findViewById(R.id.gridView1);
        grid.performItemClick(grid.getChildAt(cell), cell, cell);
        Host.back(studio, list);
        ViewGroup preview = studio.findViewById(R.id.flPreview);
        return (StickerSingleFingerView) preview.getChildAt(preview.getChildCount() - 1);
    }

    private static float[] centre(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return new float[] {at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    /** The sticker image's centre on the screen; it turns about it. */
    private static float[] centre(StickerSingleFingerView s) {
        int[] at = new int[2];
        s.getLocationOnScreen(at);
        return new float[] {at[0] + s.getImageX() + s.getImageWidth() / 2f, at[1] + s.getImageY() + s.getImageHeight() / 2f};
    }

    /** A finger down at {@code from}, moved to (x, y) and lifted, through the window. */
    private static void drag(Activity activity, float[] from, float x, float y) {
        float[][] path = {from, {(from[0] + x) / 2, (from[1] + y) / 2}, {x, y}, {x, y}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), actions[i], path[i][0], path[i][1], 0);
            activity.dispatchTouchEvent(e);
            e.recycle();
        }
        Host.idle();
    }

    private static void tap(Activity activity, float[] at) {
        drag(activity, at, at[0], at[1]);
    }

    private static String handles(StickerSingleFingerView s) {
        return s.mPushView.getVisibility() + "," + s.mPushDelete.getVisibility();
    }

    @Test
    public void stickerGridPicksOntoThePreviewWhereItMovesTurnsSizesAndDeletes() throws Exception {
        VideoMakerMain studio = studio(false);
        studio.findViewById(R.id.btnSticker).performClick();
        Activity list = Host.next(studio);
        assertEquals("[flower]x3", category(list));
        int[] buttons = {R.id.btn_cake, R.id.btn_heart, R.id.btn_love, R.id.btn_flower};
        StringBuilder shown = new StringBuilder();
        for (int button : buttons) {
            list.findViewById(button).performClick();
            shown.append(category(list));
        }
        assertEquals("[cake]x3[heart]x3[love]x3[flower]x3", shown.toString());
        list.findViewById(R.id.btnBack).performClick();
        Host.back(studio, list);

        StickerSingleFingerView a = sticker(studio, 0, 1);
        Bitmap flower2 = BitmapFactory.decodeStream(studio.getAssets().open("stickers/flower/flower_2.png"));
        assertTrue(((BitmapDrawable) a.getBitmapDrawable()).getBitmap().sameAs(flower2));
        assertSame(a, Utils.clgstickerviewsList.get(0).singlefview);

        float x = a.getImageX(), y = a.getImageY();
        float[] c = centre(a);
        drag(studio, c, c[0] + 300, c[1] + 250);
        assertEquals(x + 300, a.getImageX(), 0);
        assertEquals(y + 250, a.getImageY(), 0);
        float[] h = centre(a.mPushView);
        c = centre(a);
        assertEquals(a.getImageWidth() / 2f, h[0] - c[0], 1);

        // the corner handle taken a quarter turn round and half as far out again
        int size = a.getImageWidth();
        drag(studio, h, c[0] - (h[1] - c[1]) * 1.5f, c[1] + (h[0] - c[0]) * 1.5f);
        assertEquals(90, a.getRotation(), 0.5);
        assertEquals(size * 1.5, a.getImageWidth(), 1);
        assertEquals(Arrays.toString(c), Arrays.toString(centre(a)));

        StickerSingleFingerView b = sticker(studio, R.id.btn_love, 0);
        assertEquals("8,8 0,0", handles(a) + " " + handles(b));
        tap(studio, centre(a));
        assertEquals("0,0 8,8", handles(a) + " " + handles(b));
        tap(studio, centre(a.mPushDelete));
        assertEquals(View.INVISIBLE, a.getVisibility());

        // a later sticker deleted takes only itself off the list the video is drawn from
        StickerSingleFingerView c2 = sticker(studio, R.id.btn_heart, 2);
        tap(studio, centre(c2.mPushDelete));
        assertEquals(View.INVISIBLE, c2.getVisibility());
        assertEquals(1, Utils.clgstickerviewsList.size());
        assertSame(b, Utils.clgstickerviewsList.get(0).singlefview);

        studio.findViewById(R.id.btnCreateBack).performClick();
        Robolectric.buildActivity(VideoMakerMain.class).setup();
        assertTrue(Utils.clgstickerviewsList.isEmpty());
    }

    /** Presses Create and returns the movie made; the slides and the temp folder are gone. */
    private static File create(VideoMakerMain studio) {
        studio.findViewById(R.id.RecordButton).performClick();
        Host.idle();
        File[] left = app().listFiles();
        assertEquals(1, left.length);
        assertTrue(left[0].getName(), left[0].getName().matches("video_[0-9_]+\\.mp4"));
        return left[0];
    }

    private static Bitmap frame(File movie, String second) throws Exception {
        File png = new File(movie.getParentFile().getParentFile(), "frame.png");
        run("ffmpeg", "-v", "error", "-ss", second, "-i", movie.getPath(), "-frames:v", "1", "-y", png.getPath());
        return BitmapFactory.decodeFile(png.getPath());
    }

    private static String tone(int c) {
        int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
        if (Math.max(r, Math.max(g, b)) < 20) {
            return "black";
        } else if (Math.abs(r - g) < 12 && Math.abs(g - b) < 12) {
            return "grey";
        } else if (r > 180 && g > 150 && b < 100) {
            return "yellow";
        }
        return r > 150 && g < 60 && b < 60 ? "red" : Integer.toHexString(c);
    }

    @Test
    public void createRendersFilterFrameAndStickerIntoAnMp4AndOpensThePlayer() throws Exception {
        VideoMakerMain studio = studio(false);
        StickerSingleFingerView s = sticker(studio, 0, 0);
        float[] c = centre(s);
        drag(studio, c, c[0] - 250, c[1] - 200);
        studio.findViewById(R.id.btnFilter).performClick();
        Host.idle();
        ((ViewGroup) studio.findViewById(R.id.llhsList)).getChildAt(5).findViewById(R.id.llThumb).performClick();
        studio.findViewById(R.id.btnFrame).performClick();
        Host.idle();
        ((ViewGroup) studio.findViewById(R.id.llFrameList)).getChildAt(1).findViewById(R.id.llThumb).performClick();
        Host.idle();
        int side = studio.findViewById(R.id.flPreview).getWidth();

        File movie = create(studio);
        assertEquals("video,1080,1080", run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height",
                "-of", "csv=p=0", movie.getPath()));
        assertEquals(7.5, Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", movie.getPath())), 0.3);
        // frame 1 round the edge, the photo grey (Inkwell) 5% inside it, the sticker's centre
        // where the preview had it
        Bitmap f = frame(movie, "1");
        int sx = Math.round((s.getImageX() + s.getImageWidth() / 2f) * 1080 / side);
        int sy = Math.round((s.getImageY() + s.getImageHeight() / 2f) * 1080 / side);
        assertEquals("red grey grey yellow", tone(f.getPixel(27, 540)) + " " + tone(f.getPixel(74, 540)) + " "
                + tone(f.getPixel(540, 540)) + " " + tone(f.getPixel(sx, sy)));

        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            fail("the process goes on");
        } catch (SecurityException e) {
            assertEquals("exit", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        Intent player = shadowOf(studio).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(movie.getPath(), player.getStringExtra("videourl"));
    }

    @Test
    public void createWithMusicTakesItFromTheChosenStart() throws Exception {
        VideoMakerMain studio = studio(true);
        studio.findViewById(R.id.selectmusic).performClick();
        Host.idle();
        Host.grid(studio, R.id.recyclerView).getChildAt(0).performClick();
        ((SeekBar) studio.findViewById(R.id.sbMusic)).setProgress(2000);
        // a sticker pick left with Back keeps the music
        studio.findViewById(R.id.btnSticker).performClick();
        Activity list = Host.next(studio);
        list.findViewById(R.id.btnBack).performClick();
        Host.back(studio, list);

        File movie = create(studio);
        String[] streams = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,duration", "-of",
                "csv=p=0", movie.getPath()).split("\\s+");
        assertEquals("video,7.500000", streams[0]);
        assertEquals("audio", streams[1].split(",")[0]);
        assertEquals(3, Double.parseDouble(streams[1].split(",")[1]), 0.1);
        // the 4:3 photo fits the square's width, the background colour above and below it
        Bitmap f = frame(movie, "1");
        int photo = f.getPixel(540, 540);
        assertEquals("black black", tone(f.getPixel(540, 60)) + " " + tone(f.getPixel(540, 1020)));
        assertTrue(Integer.toHexString(photo), Math.max(Color.red(photo), Math.max(Color.green(photo), Color.blue(photo))) > 230);
    }

    private static File movie(String name) throws Exception {
        File movie = new File(app(), name);
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=c=red:s=64x64:d=1", "-pix_fmt", "yuv420p", "-y",
                movie.getPath());
        return movie;
    }

    @Test
    public void playerPlaysTheFileItIsGiven() throws Exception {
        Host.setUp(null);
        File movie = movie("video_1.mp4");
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class,
                new Intent().putExtra("videourl", movie.getPath())).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
        assertEquals(movie.getPath(), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        player.findViewById(R.id.btnBack).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void homeListsTheMoviesMadeAndATapPlaysThatOne() throws Exception {
        Host.setUp(null);
        File one = movie("video_1.mp4");
        File two = movie("video_2.mp4");
        new File(app(), "slide_00001.jpg").createNewFile();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle();
        GridView movies = Host.grid(home, R.id.rvMovies);
        assertEquals(2, movies.getChildCount());
        HashSet<String> played = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            movies.getChildAt(i).performClick();
            Intent player = shadowOf(home).getNextStartedActivity();
            assertEquals(VideoViewActivity.class.getName(), player.getComponent().getClassName());
            played.add(player.getStringExtra("videourl"));
        }
        assertEquals(new HashSet<>(Arrays.asList(one.getPath(), two.getPath())), played);
    }
}
