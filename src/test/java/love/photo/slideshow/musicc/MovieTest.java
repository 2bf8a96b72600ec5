/*
 * Drives the studio through Robolectric at phone size to check stickers, rendering and playback
 * end to end. Each test starts from Host.setUp. Some run on a temporary gallery of coloured
 * photos, with an optional tone, opened in the studio; the player and home tests run with no
 * media. The sticker helpers open the sticker list, pick a grid cell and return to the studio.
 * Gestures then go through the activity's window, so the real touch handling runs. Rendered movies
 * are checked by the stream summary Host.create returns and by pixel colours sampled from decoded
 * frames, which tone reduces to coarse names.
 */
package love.photo.slideshow.musicc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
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

    /** The studio on red, green and blue 4:3 photos, with a 5 s tone in their folder if asked. */
    private static VideoMakerMain studio(boolean music) throws Exception {
        // The gallery sits in a fresh temporary directory, so every call hands Host.setUp a parent
        // folder that holds only this gallery.
        File gallery = new File(Files.createTempDirectory("movie").toFile(), "Gallery");
        Host.photos(gallery, Color.RED, Color.GREEN, Color.BLUE);
        if (music) {
            Host.tone(gallery);
        }
        Host.setUp(gallery.getParentFile());
        return Host.studio(0, 0, 1, 2);
    }

    private static File app() {
        // The app's folder as Utils.getPath reports it; the home test writes its movies here and
        // expects the home grid to list them.
        return new File(Utils.getPath(RuntimeEnvironment.getApplication()));
    }

    /** The sticker folders the grid lists and its cell count. */
    private static String category(Activity list) {
        // Idles first so the grid has laid out its cells; getChildCount counts laid-out cells, so
        // the number after "x" is the visible cell count, not the adapter's.
        Host.idle();
        GridView grid = list.findViewById(R.id.gridView1);
        TreeSet<String> folders = new TreeSet<>();
        for (int i = 0; i < grid.getCount(); i++) {
            // Each item's path is cut down to its parent folder's name; the TreeSet sorts and
            // merges duplicates, so a grid drawn from one folder reads as a single name.
            folders.add(new File(((HsItem) grid.getItemAtPosition(i)).path).getParentFile().getName());
        }
        return folders + "x" + grid.getChildCount();
    }

    /** Sticker, a category button (0: none), a cell: the sticker laid on the preview. */
    private static StickerSingleFingerView sticker(VideoMakerMain studio, int button, int cell) throws Exception {
        studio.findViewById(R.id.btnSticker).performClick();
        Activity list = Host.next(studio);
        if (button != 0) {
            list.findViewById(button).performClick();
            Host.idle();
        }
        GridView grid = list.findViewById(R.id.gridView1);
        // The cell index is passed as the view's position and as its row id alike.
        grid.performItemClick(grid.getChildAt(cell), cell, cell);
        // After returning, the picked sticker is read as the preview's last child, so this relies
        // on the pick appending its view to flPreview.
        Host.back(studio, list);
        ViewGroup preview = studio.findViewById(R.id.flPreview);
        return (StickerSingleFingerView) preview.getChildAt(preview.getChildCount() - 1);
    }

    private static float[] centre(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // Centre in screen coordinates, the same space the window's touch events use, so the
        // result can be passed straight to drag.
        return new float[] {at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    /** The sticker image's centre on the screen, which turning keeps. */
    private static float[] centre(StickerSingleFingerView s) {
        int[] at = new int[2];
        s.getLocationOnScreen(at);
        // Adds the image's offset inside the sticker view to the view's screen position, because
        // the view can be larger than the image it draws.
        return new float[] {at[0] + s.getImageX() + s.getImageWidth() / 2f, at[1] + s.getImageY() + s.getImageHeight() / 2f};
    }

    /** A finger down at {@code from}, moved to (x, y) and lifted, through the window. */
    private static void drag(Activity activity, float[] from, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // All three events share one timestamp, and the move jumps straight to the target with no
        // points in between, so the view sees the whole distance in one step.
        for (MotionEvent e : new MotionEvent[] {MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0),
                MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0), MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0)}) {
            // Sent through the activity rather than a view, so the window's hit testing decides
            // which view takes the gesture.
            activity.dispatchTouchEvent(e);
        }
        Host.idle();
    }

    private static void tap(Activity activity, float[] at) {
        // A tap is a drag of zero distance: down, move and up at the same point.
        drag(activity, at, at[0], at[1]);
    }

    @Test
    public void stickerGridPicksOntoThePreviewWhereItMovesTurnsSizesAndDeletes() throws Exception {
        VideoMakerMain studio = studio(false);
        studio.findViewById(R.id.btnSticker).performClick();
        Activity list = Host.next(studio);
        // Read once for the list as it opens and again after each button; the expected string
        // shows the list opens on flower and each button lists three cells from its own folder
        // only.
        String shown = category(list);
        for (int button : new int[] {R.id.btn_cake, R.id.btn_heart, R.id.btn_love, R.id.btn_flower}) {
            list.findViewById(button).performClick();
            shown += category(list);
        }
        assertEquals("[flower]x3[cake]x3[heart]x3[love]x3[flower]x3", shown);
        list.findViewById(R.id.btnBack).performClick();
        Host.back(studio, list);

        // Button 0 skips the category buttons, so cell 1 of the opening flower list is picked; the
        // next lines compare its pixels with flower_2.png.
        StickerSingleFingerView a = sticker(studio, 0, 1);
        Bitmap flower2 = BitmapFactory.decodeStream(studio.getAssets().open("stickers/flower/flower_2.png"));
        assertTrue(((BitmapDrawable) a.getBitmapDrawable()).getBitmap().sameAs(flower2));
        // The view is also entered in the static Utils.clgstickerviewsList, which outlives the
        // activity and is checked again after the deletions and the restart.
        assertSame(a, Utils.clgstickerviewsList.get(0).singlefview);

        float x = a.getImageX(), y = a.getImageY();
        // Dragging from the image centre must move the image by exactly the finger's offset, 300
        // right and 250 down.
        drag(studio, centre(a), centre(a)[0] + 300, centre(a)[1] + 250);
        assertEquals(x + 300 + "," + (y + 250), a.getImageX() + "," + a.getImageY());
        float[] h = centre(a.mPushView), c = centre(a);
        // The push handle sits half an image width right of the image centre, within a pixel, so
        // it is the corner handle used below for turning.
        assertEquals(a.getImageWidth() / 2f, h[0] - c[0], 1);
        // the corner handle taken a quarter turn round, half as far out again
        int size = a.getImageWidth();
        // Turning an offset (dx, dy) a quarter turn gives (-dy, dx), and the factor 1.5 moves the
        // finger out by half again. A handle at (+100, +100) from the centre thus ends at (-150,
        // +150), so the sticker turns 90° and grows to 1.5 times its width with its centre kept.
        drag(studio, h, c[0] - (h[1] - c[1]) * 1.5f, c[1] + (h[0] - c[0]) * 1.5f);
        assertEquals(90, a.getRotation(), 0.5);
        assertEquals(size * 1.5, a.getImageWidth(), 1);
        assertEquals(Arrays.toString(c), Arrays.toString(centre(a)));

        StickerSingleFingerView b = sticker(studio, R.id.btn_love, 0);
        // 8 is View.GONE and 0 is View.VISIBLE: only the newest sticker shows its delete button.
        assertEquals("8 0", a.mPushDelete.getVisibility() + " " + b.mPushDelete.getVisibility());
        // Tapping the first sticker selects it, which moves the visible delete button from b to a.
        tap(studio, centre(a));
        assertEquals("0 8", a.mPushDelete.getVisibility() + " " + b.mPushDelete.getVisibility());
        tap(studio, centre(a.mPushDelete));
        // Delete hides the view as INVISIBLE; the view is not checked for removal from the
        // preview.
        assertEquals(View.INVISIBLE, a.getVisibility());
        // a later sticker deleted takes only itself off the list the video is drawn from
        StickerSingleFingerView d = sticker(studio, R.id.btn_heart, 2);
        tap(studio, centre(d.mPushDelete));
        // With a and d both deleted, b is the only entry left.
        assertEquals(1, Utils.clgstickerviewsList.size());
        assertSame(b, Utils.clgstickerviewsList.get(0).singlefview);
        // Apply with no sticker tapped lays none
        studio.findViewById(R.id.btnSticker).performClick();
        Activity none = Host.next(studio);
        none.findViewById(R.id.btnApply).performClick();
        Host.back(studio, none);
        assertEquals(1, Utils.clgstickerviewsList.size());

        // Leaving the studio and building a fresh one must empty the static sticker list, so
        // stickers do not carry into the next movie.
        studio.findViewById(R.id.btnCreateBack).performClick();
        Robolectric.buildActivity(VideoMakerMain.class).setup();
        assertTrue(Utils.clgstickerviewsList.isEmpty());
    }

    /**
     * Near-black needs every channel under 20 and is tested first, so a very dark grey reads
     * black. Grey needs neighbouring channels within 12. Anything unnamed comes back as hex so a
     * failed assertion shows the real colour. For example, (230, 200, 50) is yellow and (128, 128,
     * 128) is grey.
     */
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
        // The sticker is moved up and left of where it was laid, so the render must follow the
        // moved place.
        drag(studio, centre(s), centre(s)[0] - 250, centre(s)[1] - 200);
        studio.findViewById(R.id.btnFilter).performClick();
        Host.idle();
        ((ViewGroup) studio.findViewById(R.id.llhsList)).getChildAt(5).findViewById(R.id.llThumb).performClick();
        studio.findViewById(R.id.btnFrame).performClick();
        Host.idle();
        ((ViewGroup) studio.findViewById(R.id.llFrameList)).getChildAt(1).findViewById(R.id.llThumb).performClick();
        Host.idle();
        // Ratio from preview pixels to the 1080-pixel output; a 540-pixel preview gives 2.0.
        float scale = 1080f / studio.findViewById(R.id.flPreview).getWidth();

        File[] movie = new File[1];
        String streams = Host.create(studio, movie);
        // The summary lists stream type, width, height and duration; the pattern accepts a
        // duration starting 7.4 or 7.5 followed by any digits.
        assertTrue(streams, streams.matches("video,1080,1080,7\\.[45]\\d*"));
        // frame 1 round the edge, the photo grey (Inkwell) from 5% in, the sticker where the preview had it
        Bitmap f = Host.frame(movie[0], 1);
        // The sticker image centre in preview pixels, scaled into the output: a centre at 200 with
        // scale 2.0 is sampled at 400.
        int sx = Math.round((s.getImageX() + s.getImageWidth() / 2f) * scale);
        int sy = Math.round((s.getImageY() + s.getImageHeight() / 2f) * scale);
        // At x 27 the pixel lies inside the 54-pixel border (5% of 1080), at 74 just inside the
        // photo, and at 540 at its centre.
        assertEquals("red grey grey yellow", tone(f.getPixel(27, 540)) + " " + tone(f.getPixel(74, 540)) + " "
                + tone(f.getPixel(540, 540)) + " " + tone(f.getPixel(sx, sy)));

        // the player opens 2 s on, and the process is ended
        SecurityManager before = System.getSecurityManager();
        // Allows every permission, so the rest of the run goes on as before, but turns any exit
        // into a SecurityException that idleFor passes up.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException();
            }
        });
        try {
            // Idling two seconds runs the delayed step; if it did not try to exit, no exception
            // would come and the test would fail.
            assertThrows(SecurityException.class, () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)));
        } finally {
            // Restored in finally so later tests run under the previous security manager even when
            // the assertion fails.
            System.setSecurityManager(before);
        }
        // The start of the player was recorded before the exit cut the task short, and it carries
        // the rendered file's path under "videourl".
        Intent player = shadowOf(studio).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(movie[0].getPath(), player.getStringExtra("videourl"));
    }

    @Test
    public void createWithMusicTakesItFromTheChosenStart() throws Exception {
        VideoMakerMain studio = studio(true);
        studio.findViewById(R.id.selectmusic).performClick();
        Host.idle();
        // Picks the first listed track, the tone studio(true) wrote into the gallery folder.
        Host.grid(studio, R.id.recyclerView).getChildAt(0).performClick();
        ((SeekBar) studio.findViewById(R.id.sbMusic)).setProgress(2000);
        // a sticker pick left with Back keeps the music
        studio.findViewById(R.id.btnSticker).performClick();
        Activity list = Host.next(studio);
        list.findViewById(R.id.btnBack).performClick();
        Host.back(studio, list);

        File[] movie = new File[1];
        String streams = Host.create(studio, movie);
        // The audio runs only from the chosen start to the tone's end, so it is shorter than the
        // video.
        assertTrue(streams, streams.matches("video,1080,1080,7\\.[45]\\d* audio,(2\\.9|3\\.0)\\d*"));
        // with no frame the 4:3 photo fits the square's width, on the background colour
        assertEquals("black", tone(Host.frame(movie[0], 1).getPixel(540, 60)));
    }

    private static File movie(String name) throws Exception {
        File movie = new File(app(), name);
        // The lavfi colour source makes a one-second red 64x64 clip, written as yuv420p.
        Host.run("ffmpeg", "-f", "lavfi", "-i", "color=c=red:s=64x64:d=1", "-pix_fmt", "yuv420p", movie.getPath());
        return movie;
    }

    @Test
    public void playerPlaysTheFileItIsGiven() throws Exception {
        // No media folder is given; only the movie files made below matter here.
        Host.setUp(null);
        File movie = movie("video_1.mp4");
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class,
                new Intent().putExtra("videourl", movie.getPath())).setup().get();
        // The shadow records the path set and the last call made, so START shows the activity
        // started playback.
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
        assertEquals(movie.getPath(), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void homeListsTheMoviesMadeAndATapPlaysThatOne() throws Exception {
        Host.setUp(null);
        HashSet<String> made = new HashSet<>(Arrays.asList(movie("video_1.mp4").getPath(), movie("video_2.mp4").getPath()));
        // An empty slide file beside the two movies must not be listed, which the count of 2
        // checks.
        new File(app(), "slide_00001.jpg").createNewFile();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle();
        GridView movies = Host.grid(home, R.id.rvMovies);
        assertEquals(2, movies.getChildCount());
        HashSet<String> played = new HashSet<>();
        // Each click's started intent is taken in turn, and comparing sets ignores the grid's
        // order.
        for (int i = 0; i < 2; i++) {
            movies.getChildAt(i).performClick();
            Intent player = shadowOf(home).getNextStartedActivity();
            assertEquals(VideoViewActivity.class.getName(), player.getComponent().getClassName());
            played.add(player.getStringExtra("videourl"));
        }
        assertEquals(made, played);
    }
}
