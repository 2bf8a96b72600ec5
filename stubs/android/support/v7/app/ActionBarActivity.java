// Stand-in for the v7 support library's ActionBarActivity: a plain Activity.
package android.support.v7.app;

import android.app.Activity;

/**
 * Lacks the library's support action bar; only plain Activity behaviour.
 */
public class ActionBarActivity extends Activity {
}
