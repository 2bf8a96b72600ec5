/*
 * Checks the studio's preview playback, interval bar, music bar, filter and frame strips and
 * recording, all in Robolectric at phone size. open builds a media folder and opens the studio
 * through Host. It also records the centre colour of each numbered slide file, so later preview
 * colours can be matched to a slide number. The choreographer is paused with a 50 ms frame delay
 * and step moves the main looper in 50 ms steps, so timers and animations advance only as a test
 * moves the clock. watch samples the preview every 100 ms and turns what it shows into runs of
 * slide number and duration.
 */
package love.photo.slideshow.musicc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/** The studio's preview, seconds per photo, music, filters and frames, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.PHONE)
public class StudioTest {
    /**
     * Set by open, which every test calls first.
     */
    private VideoMakerMain studio;
    /**
     * Centre colours of slide_00001 to slide_00003 in slide order, filled by open and read by
     * slideOf.
     */
    private final int[] slides = new int[3];

    /** Three photos of different colours and a 5 s tone; picked 3rd, 1st, 2nd so slide order differs from the album's. */
    private void open() throws Exception {
        File media = Files.createTempDirectory("media").toFile();
        Host.photos(new File(media, "Colours"), Color.RED, Color.GREEN, Color.BLUE);
        File music = new File(media, "Music");
        music.mkdirs();
        Host.tone(music);
        Host.setUp(media);
        studio = Host.studio(0, 2, 0, 1);
        File folder = new File(Environment.getExternalStorageDirectory(), "PhotoSlideshow");
        for (int i = 0; i < 3; i++) {
            // Read in numbered order, not album order, so index i holds slide i+1.
            slides[i] = centre(BitmapFactory.decodeFile(new File(folder, "slide_0000" + (i + 1) + ".jpg").getPath()));
        }
        // Frames only when the clock moves, one each 50 ms, so animations follow the clock.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(50));
    }

    private static int centre(Bitmap b) {
        // Only the centre pixel is sampled, so frame borders at the edges do not change which
        // slide a colour matches.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private int preview() {
        return centre(((BitmapDrawable) ((ImageView) studio.findViewById(R.id.slide_1)).getDrawable()).getBitmap());
    }

    private static int distance(int a, int b) {
        // Sum of absolute channel differences, from 0 for equal colours up to 765 for black
        // against white.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b));
    }

    /** Which slide (1 to 3) has the colour nearest {@code colour}. */
    private int slideOf(int colour) {
        int best = 0;
        for (int i = 1; i < 3; i++) {
            // Starts at index 0 and moves only on a strictly smaller distance, so ties go to the
            // lower slide; the result is 1-based.
            best = distance(colour, slides[i]) < distance(colour, slides[best]) ? i : best;
        }
        return best + 1;
    }

    /** The clock moved on one frame at a time, as each frame moves the animations on by one frame's time. */
    private static void step(long ms) {
        for (long t = 0; t < ms; t += 50) {
            // Rounds up to whole 50 ms frames: step(120) idles 150 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private void click(int id) {
        studio.findViewById(id).performClick();
        // One frame after the click lets posted work and the first animation frame run.
        step(50);
    }

    /** Watches the preview for {@code ms} in 100 ms steps: the slides shown, each with how long it showed. */
    private List<String> watch(long ms) {
        List<String> runs = new ArrayList<>();
        int last = 0;
        int since = 0;
        // Samples at 0, 100, up to ms; last starts at 0, which no slide has, so the first sample
        // opens a run without recording one.
        for (int t = 0; t <= ms; t += 100) {
            int now = slideOf(preview());
            if (now != last && last != 0) {
                // Run lengths are rounded to the nearest 500 ms to absorb sampling offsets: a
                // change seen at 2100 after one at 0 records 2000.
                runs.add(last + ":" + Math.round((t - since) / 500.0) * 500);
                since = t;
            }
            last = now;
            step(100);
        }
        // The final slide's run has no end yet, so it is listed with an empty length, such as
        // "1:".
        runs.add(last + ":");
        return runs;
    }

    private boolean playButtonBack() {
        // Drawables loaded from one resource share a constant state, so this tells whether the
        // button shows the unpressed play image.
        return studio.findViewById(R.id.btnPlay).getBackground().getConstantState()
                == studio.getResources().getDrawable(R.drawable.play_unpresed).getConstantState();
    }

    /** A finger put down and lifted at {@code fraction} of the bar's track. */
    private static void touch(View bar, float fraction) {
        // x lies on the track between the paddings: width 500 with 20 padding each side and
        // fraction 0.25 gives 20 + 460 × 0.25 = 135.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, bar.getHeight() / 2f, 0));
        }
        step(50);
    }

    /** The tiles of a strip: each tile's clickable view. */
    private List<View> tiles(int strip) {
        List<View> tiles = new ArrayList<>();
        ViewGroup list = studio.findViewById(strip);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each strip child is taken as a ViewGroup whose first child is the tile that takes
            // clicks.
            tiles.add(((ViewGroup) list.getChildAt(i)).getChildAt(0));
        }
        return tiles;
    }

    private static boolean hasThumb(View tile) {
        Drawable thumb = ((ImageView) tile.findViewById(R.id.ivThumb)).getDrawable();
        // A tile counts only if its thumbnail is a BitmapDrawable with a bitmap set.
        return thumb instanceof BitmapDrawable && ((BitmapDrawable) thumb).getBitmap() != null;
    }

    @Test
    public void previewPlaysAndPausesTheSlidesInNumberedOrder() throws Exception {
        open();
        assertTrue(Host.texts(studio).contains("Preview(3 photos)"));
        assertEquals(1, slideOf(preview()));
        click(R.id.btnPlay);
        // From slide 1 the preview shows 1, 2 and 3 for 2 s each, then returns to 1 and stays
        // there through the 8 s.
        assertEquals(Arrays.asList("1:2000", "2:2000", "3:2000", "1:"), watch(8000));
        assertTrue(playButtonBack());

        // Playing 3 s reaches 1 s into slide 2; the second click pauses, and slide 2 then holds
        // for 3 s.
        click(R.id.btnPlay);
        step(3000);
        click(R.id.btnPlay);
        assertTrue(playButtonBack());
        assertEquals(Arrays.asList("2:"), watch(3000));
        click(R.id.btnPlay);
        // After resuming, slide 2 shows a full 2 s rather than the 1 s it had left, within the 500
        // ms rounding.
        assertEquals(Arrays.asList("2:2000", "3:2000", "1:"), watch(5000));
    }

    @Test
    public void intervalBarSetsSecondsPerPhotoAndTheLengths() throws Exception {
        open();
        click(R.id.btnSecond);
        // A quarter along the bar gives 2.5 s per photo; three photos make 7.5 s, shown as 00:07.
        touch(studio.findViewById(R.id.sbInterval), 0.25f);
        List<String> texts = Host.texts(studio);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("2.5 Sec. per Photos", "Movie Length : 7.5 Sec.", "00:07")));
        click(R.id.btnPlay);
        assertEquals(Arrays.asList("1:2500", "2:2500", "3:2500", "1:"), watch(9000));

        touch(studio.findViewById(R.id.sbInterval), 0f);
        // At the bar's far left the progress is 5, shown as 0.5 s, so the interval does not reach
        // zero.
        assertEquals(5, ((SeekBar) studio.findViewById(R.id.sbInterval)).getProgress());
        assertTrue(Host.texts(studio).containsAll(Arrays.asList("0.5 Sec. per Photos", "Movie Length : 1.5 Sec.", "00:01")));
    }

    @Test
    public void intervalSnapsToWholeAndHalfSeconds() throws Exception {
        open();
        SeekBar bar = studio.findViewById(R.id.sbInterval);
        // Each progress value is paired with the label it must show; 3, below the bar's left-end
        // 5, still shows 0.5.
        int[] progress = {21, 27, 42, 28, 9, 3};
        String[] shown = {"2.0", "2.5", "4.5", "3.0", "1.0", "0.5"};
        for (int i = 0; i < progress.length; i++) {
            bar.setProgress(progress[i]);
            assertEquals(shown[i] + " Sec. per Photos", ((TextView) studio.findViewById(R.id.tvInterval)).getText().toString());
        }
    }

    @Test
    public void musicIsListedPickedStartedFromTheBarAndDropped() throws Exception {
        open();
        click(R.id.selectmusic);
        assertTrue(Host.texts(studio).contains("tone.mp3"));
        Host.grid(studio, R.id.recyclerView).getChildAt(0).performClick();
        step(50);
        assertTrue(Host.texts(studio).containsAll(Arrays.asList("tone.mp3", "Duration: 5s", "00:00", "00:05")));

        // 0.4 of a 5 s track puts the start at 2 s, in both the label and the player's position.
        touch(studio.findViewById(R.id.sbMusic), 0.4f);
        assertEquals("00:02", ((TextView) studio.findViewById(R.id.tvStartVideo)).getText().toString());
        int start = studio.mp.getCurrentPosition();
        assertEquals(2000, start, 100);
        click(R.id.btnPlay);
        step(1000);
        assertTrue(studio.mp.isPlaying());
        assertEquals(start + 1000, studio.mp.getCurrentPosition(), 100);
        step(6000);
        // Seven seconds on, past the 6 s preview, the player is back at the chosen start, not left
        // where it stopped.
        assertEquals(start, studio.mp.getCurrentPosition());

        click(R.id.btnCloseMusic);
        assertEquals(View.GONE, studio.findViewById(R.id.llSelctedMusic).getVisibility());
        // Closing the music sets mp to null.
        assertNull(studio.mp);
        click(R.id.selectmusic);
        assertEquals(View.VISIBLE, studio.findViewById(R.id.flRecycle).getVisibility());
    }

    @Test
    public void filterStripRecoloursThePreview() throws Exception {
        open();
        click(R.id.btnFilter);
        List<String> names = new ArrayList<>();
        for (View tile : tiles(R.id.llhsList)) {
            names.add(((TextView) tile.findViewById(R.id.tvEffectName)).getText().toString());
            // The names read so far are the message, so a failing tile can be identified.
            assertTrue(names.toString(), hasThumb(tile));
        }
        assertEquals(Arrays.asList("Default", "1977", "Amaro", "Hefe", "Hadson", "Inkwell", "Lomo", "Lord Kelvin",
                "Nashville", "Rise", "Sierra", "Toaster", "Valencia", "Walden", "Xp roll"), names);

        tiles(R.id.llhsList).get(5).performClick();
        int grey = preview();
        // Inkwell must move the centre more than 100 from the original red and keep the channels
        // within 8 of each other, that is grey.
        assertTrue(Integer.toHexString(grey), distance(grey, slides[0]) > 100
                && Math.abs(Color.red(grey) - Color.green(grey)) < 8 && Math.abs(Color.green(grey) - Color.blue(grey)) < 8);
        tiles(R.id.llhsList).get(0).performClick();
        // Default brings the colour back within 30 of the unfiltered slide.
        assertTrue(distance(preview(), slides[0]) < 30);
    }

    @Test
    public void frameStripLaysAFrameOverThePreview() throws Exception {
        open();
        click(R.id.btnFrame);
        Host.idle();
        // the built-in frames first; the theme service's follow them
        List<View> tiles = tiles(R.id.llFrameList).subList(0, studio.getAssets().list("frame").length);
        for (View tile : tiles) {
            assertTrue(hasThumb(tile));
        }
        View photo = studio.findViewById(R.id.slide_1);
        ImageView frame = studio.findViewById(R.id.slide_frame);
        int side = studio.findViewById(R.id.flPreview).getWidth();

        // Frame 1 insets the photo by 5% of the square's side on each edge, by integer division:
        // side 1010 gives left and top 50 and width 910.
        tiles.get(1).performClick();
        step(50);
        assertNotNull(((BitmapDrawable) frame.getDrawable()).getBitmap());
        assertEquals(Arrays.asList(side * 5 / 100, side * 5 / 100, side - 2 * (side * 5 / 100)),
                Arrays.asList(photo.getLeft(), photo.getTop(), photo.getWidth()));
        // Frame 16 leaves the photo at full size, so not every frame insets it.
        tiles.get(16).performClick();
        step(50);
        assertEquals(Arrays.asList(0, side), Arrays.asList(photo.getLeft(), photo.getWidth()));
        tiles.get(0).performClick();
        step(50);
        // Default clears the frame bitmap and restores the photo to full size.
        assertNull(((BitmapDrawable) frame.getDrawable()).getBitmap());
        assertEquals(Arrays.asList(0, side), Arrays.asList(photo.getLeft(), photo.getWidth()));
    }

    @Test
    public void videoShowsTheSlidesInNumberedOrder() throws Exception {
        open();
        click(R.id.RecordButton);
        Host.idle();
        File[] movie = new File(Environment.getExternalStorageDirectory(), "PhotoSlideshow").listFiles();
        // Only the movie may be in the folder, so the slide images read in open are gone by the
        // time recording ends.
        assertEquals(1, movie.length);
        // slide 1 twice (0 to 4 s), then slides 2 and 3, two seconds each
        for (int i = 1; i <= 3; i++) {
            // Frames at 3, 5 and 7 s fall in slides 1, 2 and 3 under the timing above.
            assertEquals(i, slideOf(centre(Host.frame(movie[0], 2 * i + 1))));
        }
    }
}
