/*
 * Robolectric tests of picking photos and turning them into slides. setUp writes four folders of
 * one-colour photos with increasing timestamps and then opens the album list from home. Each test
 * works through the helpers: pick opens an album and taps photos, leave backs out to the album
 * list, and confirm presses Next to reach the slide grid. Results are read from the views, from
 * files under PhotoSlideshow and its temp folder, from the slideshow.db table image_detail, and
 * from the static Utils lists buckets, createImageList and selectedImagesUri.
 */
package tellador.photo.slideshow.musicc.act;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import love.photo.slideshow.musicc.Host;
import love.photo.slideshow.musicc.R;
import love.photo.slideshow.musicc.VideoMakerMain;
import photo.slideshow.utils.Utils;

/** Browse albums, pick photos, confirm, arrange and edit the slides. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.PHONE)
public class GalleryTest {
    /**
     * Root of the emulated external storage; the album folders are created in it.
     */
    private File external;
    /**
     * The app's own folder on external storage. It is filled in setUp as a photo folder too, so
     * the tests can check that the album list leaves it out.
     */
    private File app;
    /**
     * Raises each photo's modified time by one second per photo in the order written, so "newest"
     * is fixed across all folders.
     */
    private long age;
    private MainActivity home;
    private AlbumListActivity albums;

    /** Oldest first: the media database lists an album newest first and takes its newest as cover. */
    @Before
    public void setUp() throws Exception {
        Host.setUp(null);
        external = Environment.getExternalStorageDirectory();
        app = new File(external, "PhotoSlideshow");
        // With one-second steps Holiday's photos are red (oldest), then green, then blue (newest).
        // Listed newest first, blue sits at position 0 and red at position 2.
        photos("Holiday", Color.RED, Color.GREEN, Color.BLUE);
        photos("Pets", Color.YELLOW, Color.MAGENTA);
        photos("Weekend at the lake", Color.CYAN);
        photos("PhotoSlideshow", Color.BLACK, Color.GRAY);
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        albums = openAlbums();
    }

    @Test
    public void albumListShowsEveryBucketButTheAppFolderWithCoverAndCutName() {
        List<String> texts = Host.texts(albums);
        // "(0)" is the picked count. The 19-character lake folder name is shown cut after 15
        // characters plus "..".
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("(0)", "Holiday", "Pets", "Weekend at the ..")));
        GridView tiles = Host.grid(albums, R.id.recycler_view);
        // Three tiles for four folders, because the PhotoSlideshow folder is left out.
        assertEquals(3, tiles.getCount());
        // Each album's newest photo is its cover: Holiday's blue, Pets' magenta and the lake's
        // single cyan.
        int[] covers = { Color.BLUE, Color.MAGENTA, Color.CYAN };
        for (int i = 0; i < 3; i++) {
            assertColour(covers[i], shown(tiles.getChildAt(i).findViewById(R.id.ivThumb)));
            // The count badge stays hidden while an album has no picks.
            assertEquals(View.GONE, tiles.getChildAt(i).findViewById(R.id.flCount).getVisibility());
        }
    }

    @Test
    public void tapsTogglePhotosAndLeavingRecountsTheAlbum() throws Exception {
        DisplayAlbumActivity pick = pick(0, 0, 1);
        assertTrue(Host.texts(pick).contains("(2)"));
        // Position 2 is Holiday's oldest photo, red, because the grid lists newest first.
        assertColour(Color.RED, shown(photo(pick, 2)));
        // A second tap on position 0 unpicks it, so the count drops from (2) to (1) and only tile
        // 1 keeps its selection mark.
        photo(pick, 0).performClick();
        assertTrue(Host.texts(pick).contains("(1)"));
        ViewGroup tiles = Host.grid(pick, R.id.recycler_view);
        assertEquals(View.GONE, tiles.getChildAt(0).findViewById(R.id.ivImgSelection).getVisibility());
        assertEquals(View.VISIBLE, tiles.getChildAt(1).findViewById(R.id.ivImgSelection).getVisibility());

        leave(pick);
        // The badge on the album tile shows the album's recounted picks once the picker is left.
        assertEquals("1", badge(0));
        assertTrue(Host.texts(albums).contains("(1)"));
        // a pick on coming back takes a number no other pick holds
        leave(pick(0, 2));
        assertNotEquals(Utils.buckets.get(0).images.get(1).imgPos, Utils.buckets.get(0).images.get(2).imgPos);
    }

    @Test
    public void nextSavesEachPickedPhotoOnceAsARecordedSlide() throws Exception {
        albums.findViewById(R.id.btnNext).performClick();
        Host.idle();
        assertEquals("Select At Least One Image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(albums).getNextStartedActivity());
        // Moves the clock 2 s so that anything the empty Next posted with a delay runs before the
        // real pick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        leave(pick(0, 0, 1));
        albums.findViewById(R.id.btnBack).performClick();
        // Back on the album list opens a dialog; the negative answer keeps the list open, which
        // confirm() then uses.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        SelectionListActivity slides = confirm();
        File temp = new File(app, "temp");
        String[] names = temp.list();
        Arrays.sort(names);
        // Picks are numbered from slide_00001. The .nomedia file sits beside them and is the only
        // extra entry.
        assertArrayEquals(new String[] { ".nomedia", "slide_00001.jpg", "slide_00002.jpg" }, names);
        // Slide 1 is blue and slide 2 is green, the photos at grid positions 0 and 1, in the order
        // they were picked.
        assertColour(Color.BLUE, BitmapFactory.decodeFile(temp + "/slide_00001.jpg"));
        assertColour(Color.GREEN, BitmapFactory.decodeFile(temp + "/slide_00002.jpg"));
        List<String> recorded = new ArrayList<String>();
        // Flag 0 is SQLiteDatabase.OPEN_READWRITE, and the database is opened straight from the
        // slide activity's database path.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(slides.getDatabasePath("slideshow.db").getPath(), null, 0);
        Cursor c = db.rawQuery("SELECT path FROM image_detail ORDER BY id", null);
        while (c.moveToNext()) {
            recorded.add(c.getString(0));
        }
        c.close();
        db.close();
        // The rows, read in id order, give the same paths in the same order as the files in temp.
        assertEquals(Arrays.asList(temp + "/slide_00001.jpg", temp + "/slide_00002.jpg"), recorded);
        assertEquals(2, slides(slides).getCount());
    }

    @Test
    public void deleteAfterYesDropsTheSlideEverywhereAndNextHandsOnTheRestInGridOrder() throws Exception {
        leave(pick(0, 0, 1, 2));
        SelectionListActivity slides = confirm();
        // Copied because createImageList is a shared static list that the delete below changes in
        // place.
        List<String> saved = new ArrayList<String>(Utils.createImageList);
        delete(slides, 1, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, slides(slides).getCount());
        delete(slides, 1, DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, slides(slides).getCount());
        assertEquals(Arrays.asList(saved.get(0), saved.get(2)), Utils.createImageList);
        assertEquals(2, Utils.selectedImagesUri.size());
        // The "Yes" answer removes the slide from both static lists and deletes its file in temp.
        assertFalse(new File(saved.get(1)).exists());

        slides.findViewById(R.id.btnNext).performClick();
        VideoMakerMain studio = Host.next(slides);
        assertTrue(Host.texts(studio).contains("Preview(2 photos)"));
        // Next renumbers the remaining slides without gaps: saved slide 0 becomes slide_00001 and
        // saved slide 2 becomes slide_00002, byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(saved.get(0)).toPath()),
                Files.readAllBytes(new File(app, "slide_00001.jpg").toPath()));
        assertArrayEquals(Files.readAllBytes(new File(saved.get(2)).toPath()),
                Files.readAllBytes(new File(app, "slide_00002.jpg").toPath()));
        assertFalse(new File(app, "slide_00003.jpg").exists());
        // the movie holds the 2 slides alone, not the deleted slide's left-over working copy
        String streams = Host.create(studio, new File[1]);
        // The regex needs a 1080×1080 video whose last field starts with 5.4 or 5.5, a length that
        // fits two slides.
        assertTrue(streams, streams.matches("video,1080,1080,5\\.[45]\\d*"));

        slides.findViewById(R.id.btnBack).performClick();
        Host.back(albums, slides);
        // Going back to the albums shows Holiday's badge down to 2 after the delete.
        assertEquals("2", badge(0));
    }

    @Test
    public void editorSavesTheTurnedSlideInPlaceAndTheGridShowsIt() throws Exception {
        leave(pick(0, 0));
        SelectionListActivity slides = confirm();
        String path = Utils.createImageList.get(0);
        slides(slides).getChildAt(0).findViewById(R.id.btnEdit).performClick();
        Activity editor = Host.next(slides);
        assertEquals(path, editor.getIntent().getStringExtra("mpath"));
        button(editor.getWindow().getDecorView(), "Rotate").performClick();
        button(editor.getWindow().getDecorView(), "Save").performClick();
        Host.back(slides, editor);

        Bitmap file = BitmapFactory.decodeFile(path);
        // Rotate swaps width and height, so a 300×400 file at the slide's own path shows that the
        // turned 400×300 slide was written back over it.
        assertEquals(300, file.getWidth());
        assertEquals(400, file.getHeight());
        Bitmap shown = shown(slides(slides).getChildAt(0).findViewById(R.id.ivThumbImg));
        // The slide grid's thumbnail is now taller than it is wide, so it was reloaded from the
        // changed file.
        assertTrue(shown.getWidth() + "x" + shown.getHeight(), shown.getHeight() > shown.getWidth());
    }

    @Test
    public void albumListOpenedAgainListsEachAlbumOnceWithoutTheSlidesFolder() throws Exception {
        leave(pick(0, 0));
        confirm();
        albums = openAlbums();
        // After slides were saved under PhotoSlideshow/temp, opening the list again still gives
        // exactly three albums.
        assertEquals(3, Host.grid(albums, R.id.recycler_view).getCount());
        leave(pick(1, 0));
        assertEquals("1", badge(1));
    }

    private void photos(String folder, int... colours) throws Exception {
        for (File f : Host.photos(new File(external, folder), colours)) {
            // age is a long, so 1000 * age++ is done in long arithmetic and cannot overflow.
            f.setLastModified(1500000000000L + 1000 * age++);
        }
    }

    private AlbumListActivity openAlbums() throws Exception {
        home.findViewById(R.id.btnCreate).performClick();
        return Host.next(home);
    }

    private DisplayAlbumActivity pick(int album, int... photos) throws Exception {
        Host.grid(albums, R.id.recycler_view).getChildAt(album).performClick();
        DisplayAlbumActivity pick = Host.next(albums);
        for (int p : photos) {
            photo(pick, p).performClick();
        }
        return pick;
    }

    /**
     * getChildAt counts only the children on screen, so the index equals the grid position only
     * while the grid is at its top, as it is for these small albums.
     */
    private static View photo(Activity pick, int position) {
        return Host.grid(pick, R.id.recycler_view).getChildAt(position).findViewById(R.id.ivThumbImg);
    }

    private void leave(Activity pick) {
        pick.findViewById(R.id.btnBack).performClick();
        Host.back(albums, pick);
    }

    private SelectionListActivity confirm() throws Exception {
        albums.findViewById(R.id.btnNext).performClick();
        // Runs the pending main-thread work before reading the activity that Next started.
        Host.idle();
        return Host.next(albums);
    }

    private String badge(int album) {
        View tile = Host.grid(albums, R.id.recycler_view).getChildAt(album);
        // Fails at once if the badge is hidden, so a returned count always comes from a badge that
        // is shown.
        assertEquals(View.VISIBLE, tile.findViewById(R.id.flCount).getVisibility());
        return ((TextView) tile.findViewById(R.id.tvCount)).getText().toString();
    }

    private static GridView slides(Activity slides) {
        return (GridView) slides.findViewById(R.id.gvSelection);
    }

    private static void delete(Activity slides, int position, int answer) {
        slides(slides).getChildAt(position).findViewById(R.id.btnDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(answer).performClick();
        Host.idle();
    }

    /**
     * Throws ClassCastException unless the ImageView holds a BitmapDrawable.
     */
    private static Bitmap shown(View image) {
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
    }

    private static void assertColour(int expected, Bitmap bitmap) {
        // Samples only the centre pixel and sums the per-channel differences. For example, pure
        // blue against (10,5,240) gives 10+5+15 = 30, which is under 40 and passes.
        int c = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        int off = Math.abs(Color.red(c) - Color.red(expected)) + Math.abs(Color.green(c) - Color.green(expected))
                + Math.abs(Color.blue(c) - Color.blue(expected));
        assertTrue(Integer.toHexString(c) + " for " + Integer.toHexString(expected), off < 40);
    }

    private static Button button(View view, String text) {
        // Searches depth first for a Button whose text equals the given text exactly, and returns
        // the first one found or null.
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
