/*
 * Checks that a launch creates App with its shared Prefs and a starting balance of 1000000, and
 * that MainActivity then shows its image with a drawable. The Prefs read here is a new one, so it
 * shows the stored value.
 */
package galroria.cerbyter.qastollini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Starts the app from its launcher, App then MainActivity.
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test public void launcherStartsWithBalanceAndImage() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertNotNull(Prefs.getPrefs());
        Prefs prefs = new Prefs(RuntimeEnvironment.getApplication());
        prefs.initialize();
        assertEquals(1000000, prefs.getBalance());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView img = (ImageView) activity.findViewById(R.id.img);
        assertTrue(img.isShown());
        assertNotNull(img.getDrawable());
    }
}
