package love.photo.slideshow.musicc;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tellador.photo.slideshow.musicc.act.MainActivity;

/**
 * Starts the app as its host does: the manifest's launcher activity at phone size, with the
 * stand-ins wired in. Run: mvn -q test -Dtest=Start [-Dstart.media=FOLDER] [-Dstart.png=FILE]
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.PHONE)
public class Start {
    @Test
    public void start() throws Exception {
        // An empty property means no media folder, and setUp is then passed null.
        String media = System.getProperty("start.media", "");
        Host.setUp(media.isEmpty() ? null : new File(media));
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no start.png given, the screenshot goes to target/start.png, relative to the
        // working folder.
        File png = new File(System.getProperty("start.png", "target/start.png"));
        Host.screenshot(home, png);
        System.out.println("Screen saved: " + png.getAbsolutePath());
        // The screen's texts are printed so a run can be checked without opening the image.
        for (String text : Host.texts(home)) {
            System.out.println(text);
        }
    }
}
