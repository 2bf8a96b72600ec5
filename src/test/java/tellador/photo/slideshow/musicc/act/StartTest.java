/*
 * Resolves the package's launcher activity through the package manager and starts MainActivity
 * with that intent. It then checks that the home screen shows Create, Themes and My movies, and
 * that Create starts AlbumListActivity.
 */
package tellador.photo.slideshow.musicc.act;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import love.photo.slideshow.musicc.Host;
import love.photo.slideshow.musicc.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.PHONE)
public class StartTest {
    @Test
    public void launcherOpensHomeWithItsControls() throws Exception {
        Host.setUp(null);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("love.photo.slideshow.musicc");
        // The component comes from the first match for MAIN/LAUNCHER in this package, so the test
        // fails if the manifest declares no launcher activity.
        Intent start = new Intent(launch).setComponent(RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0).activityInfo.getComponentName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        List<String> texts = Host.texts(home);
        assertTrue(texts.toString(), texts.contains("Create") && texts.contains("Themes") && texts.contains("My movies"));

        ((Button) home.findViewById(R.id.btnCreate)).performClick();
        // Only the end of the class name is compared, so the package that AlbumListActivity lives
        // in does not matter.
        assertTrue(shadowOf(home).getNextStartedActivity().getComponent().getClassName().endsWith("AlbumListActivity"));
    }
}
