/*
 * Robolectric tests of online themes and frames. Each test drives the app from the home screen,
 * moving the main looper forward by hand so that image loads, downloads and video creation finish
 * before it checks the result. One test downloads a theme and checks the saved files, the photo
 * box in the studio preview, and the border and photo colours in the first frame of the video.
 * Another does the same for a frame downloaded from the studio's strip. The Utils fields
 * isFromOnlineFrame and onlineFramePath are static, and one test resets and reads them directly.
 * Screenshots are written only when the themes.shots property names a folder.
 */
package love.photo.slideshow.musicc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import photo.slideshow.utils.Utils;
import tellador.photo.slideshow.musicc.act.MainActivity;

/** Online themes (home → Themes → Download → photos → studio) and online frames in the studio's strip. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.PHONE)
public class ThemesTest {
    /**
     * Folder for screenshots, read from the system property themes.shots; when it is null, shot()
     * writes nothing and the tests behave the same.
     */
    static final String SHOTS = System.getProperty("themes.shots");
    /**
     * Opaque ARGB border colours that near() compares with pixels sampled inside the border bands
     * of the first video frame.
     */
    static final int WOOD = 0xFF8B5A2B, TV = 0xFF333333;

    /**
     * JUnit gives each test a new temporary folder and deletes it afterwards, so the media of one
     * test never reaches another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** One photo of each colour in a gallery folder, then the host. */
    private void photos(int... colors) throws Exception {
        // The photos are written before Host.setUp gets the media folder, so the folder already
        // holds them when setUp sees it.
        File media = tmp.newFolder("media");
        Host.photos(new File(media, "Gallery"), colors);
        Host.setUp(media);
    }

    /** Lets the image loaders' delayed deliveries and fades run. */
    private static void settle() {
        // Two passes, each moving the clock 300 ms and then calling Host.idle(), so that work
        // queued during the first pass also gets its time.
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Host.idle();
        }
    }

    private static void shot(Activity activity, String name) throws Exception {
        if (SHOTS != null) {
            Host.screenshot(activity, new File(SHOTS, name + ".png"));
        }
    }

    /** Home → Themes, the list loaded. */
    private static Activity themes(Activity home) throws Exception {
        // Opens Themes from home and settles, so the rows and their icons are loaded before any
        // caller reads the list.
        home.findViewById(R.id.btnThemes).performClick();
        Activity list = Host.next(home);
        settle();
        return list;
    }

    /** Create, without letting the clock reach the delayed exit; the first frame of the movie. */
    private Bitmap create(VideoMakerMain studio) throws Exception {
        // idle() runs only tasks that are already due and does not move the clock, so delayed
        // tasks such as the studio's exit stay queued while frame 0 of studio.videoname is read.
        studio.findViewById(R.id.RecordButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return Host.frame(new File(studio.videoname), 0);
    }

    /**
     * Sums the absolute differences of the red, green and blue channels and ignores alpha. For
     * example, WOOD (139,90,43) against a pixel of (150,95,40) gives 11+5+3 = 19, which is under
     * 60, so they count as near.
     */
    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual)) < 60;
    }

    /** The photo's place in the preview: left, top, width, height. */
    private static List<Integer> photoBox(VideoMakerMain studio) {
        // The cast needs slide_1's parent to give MarginLayoutParams; any other kind of params
        // throws ClassCastException.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) studio.findViewById(R.id.slide_1).getLayoutParams();
        return Arrays.asList(lp.leftMargin, lp.topMargin, lp.width, lp.height);
    }

    @Test
    public void downloadedThemeFramesStudioAndVideo() throws Exception {
        photos(Color.RED, Color.BLUE);
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity list = themes(home);
        shot(list, "theme-list");
        // Only checks that both titles are present; the order of the rows is checked in
        // downloadedThemeListsOnceToApply.
        assertTrue(Host.texts(list).containsAll(Arrays.asList("TV Frame", "Wooden Frame")));
        ListView rows = list.findViewById(R.id.listView1);
        // After settle() the first row's icon holds a drawable, which shows that the thumbnail
        // loaded.
        assertNotNull(((ImageView) rows.getChildAt(0).findViewById(R.id.icon)).getDrawable());

        // Row 1's download button fetches the theme whose files land in
        // VideoFrame/n_thumb_wooodn_1.
        rows.getChildAt(1).findViewById(R.id.btndownload).performClick();
        Host.idle();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // File.list returns names in no fixed order, so they are sorted before being compared with
        // the three expected files.
        assertEquals(Arrays.asList("dimen.txt", "frame.png", "thumb.png"),
                Arrays.asList(new File(list.getFilesDir(), "VideoFrame/n_thumb_wooodn_1").list()).stream().sorted().toList());
        Host.back(home, list);
        VideoMakerMain studio = Host.studio(Host.next(home), 0, 0, 1);
        settle();
        // Worked out for the box below: 1047 × 0.08 = 83.76, which truncates to 83 for left and
        // top, and 1047 − 2 × 83 = 881 for width and height.
        shot(studio, "studio-theme");
        // Wooden Frame leaves 8% on each side of the 1047 px preview.
        assertEquals(Arrays.asList(83, 83, 881, 881), photoBox(studio));

        // In the 1080 px video the photo starts 86 px in.
        Bitmap frame = create(studio);
        // At 1080 px the border is 1080 × 0.08 = 86.4 px wide, so x = 100 falls inside the photo
        // while 70 px falls in the wood.
        int photo = frame.getPixel(100, 540);
        assertTrue(near(WOOD, frame.getPixel(70, 540)) && near(WOOD, frame.getPixel(540, 70)));
        // Either picked photo may appear in frame 0, so both colours are accepted, and the hex
        // value goes into the failure message.
        assertTrue(Integer.toHexString(photo), near(Color.RED, photo) || near(Color.BLUE, photo));
    }

    @Test
    public void onlineFrameDownloadsOnTapAndVideoCarriesIt() throws Exception {
        photos(Color.GREEN);
        VideoMakerMain studio = Host.studio(0, 0);
        studio.findViewById(R.id.btnFrame).performClick();
        settle();
        ViewGroup strip = studio.findViewById(R.id.llFrameList);
        // The last two of the 22 thumbnails carry the download mark and the one before them does
        // not, so child 20 is an online frame that has not been fetched yet.
        assertEquals(22, strip.getChildCount());
        View tv = strip.getChildAt(20);
        View mark = tv.findViewById(R.id.ivDownload);
        assertEquals(View.VISIBLE, mark.getVisibility());
        assertEquals(View.VISIBLE, strip.getChildAt(21).findViewById(R.id.ivDownload).getVisibility());
        assertEquals(View.GONE, strip.getChildAt(19).findViewById(R.id.ivDownload).getVisibility());
        // Scrolls to the end only so the screenshot shows the online thumbnails.
        studio.findViewById(R.id.hsFrameList).scrollTo(strip.getWidth(), 0);
        shot(studio, "strip-online");

        tv.findViewById(R.id.llThumb).performClick();
        settle();
        // Worked out for the box below: 1047 × 0.06 = 62.82, which gives 62, so the width is 1047
        // − 124 = 923. The bottom band is 1047 × 0.14 = 146.58, which gives 146, so the height is
        // 1047 − 62 − 146 = 839.
        shot(studio, "studio-online");
        assertEquals(View.GONE, mark.getVisibility());
        // TV Frame: 6% left, top and right, 14% at the bottom.
        assertEquals(Arrays.asList(62, 62, 923, 839), photoBox(studio));

        Bitmap frame = create(studio);
        // In the 1080 px video the bottom band starts near 1080 − 151.2 = 928.8 and the left band
        // is 64.8 px wide, so (540,945) and (50,540) both fall on the TV border.
        assertTrue(near(TV, frame.getPixel(540, 945)) && near(TV, frame.getPixel(50, 540)));
        // (540,910) and (80,540) lie just inside the photo's edges, so the green photo reaches
        // right up to the border.
        assertTrue(near(Color.GREEN, frame.getPixel(540, 910)) && near(Color.GREEN, frame.getPixel(80, 540)));
    }

    @Test
    public void downloadedThemeListsOnceToApply() throws Exception {
        Host.setUp(null);
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity list = themes(home);
        // a download cut off is told, the list stays and keeps no part of the theme
        String port = System.getProperty("http.proxyPort");
        // Binds a free port and closes it at once, so a connection through the proxy finds nothing
        // listening on that port and the download is cut off.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        ((ListView) list.findViewById(R.id.listView1)).getChildAt(1).performClick();
        Host.idle();
        System.setProperty("http.proxyPort", port);
        assertEquals("Error, Download interrupted.", ShadowToast.getTextOfLatestToast());
        assertFalse(list.isFinishing() || new File(list.getFilesDir(), "VideoFrame/n_thumb_wooodn_1").exists());
        ((ListView) list.findViewById(R.id.listView1)).getChildAt(1).performClick();
        Host.idle();
        // Cleared after the download so that the assert on isFromOnlineFrame below can only pass
        // if the Apply tap sets it.
        Utils.isFromOnlineFrame = false;

        list = themes(home);
        shot(list, "theme-list-again");
        // The downloaded Wooden Frame is now listed first with Apply, and TV Frame still offers
        // Download.
        assertEquals(Arrays.asList("Online Themes", "Wooden Frame", "Apply", "TV Frame", "Download", "Photo Slideshow"),
                Host.texts(list));
        ((ListView) list.findViewById(R.id.listView1)).getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertTrue(Utils.isFromOnlineFrame);
        assertEquals(new File(list.getFilesDir(), "VideoFrame/n_thumb_wooodn_1").getPath(), Utils.onlineFramePath);
    }

    @Test
    public void withoutNetworkThemesToastAndClose() throws Exception {
        Host.setUp(null);
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no active network the themes screen shows a toast and finishes instead of loading
        // the list.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity list = themes(home);
        assertEquals("Connect to internet failed.", ShadowToast.getTextOfLatestToast());
        assertTrue(list.isFinishing());
    }
}
