/*
 * Checks the start screen's image tap, which sends a request to Constants.URL and then opens a
 * screen chosen by the answer. A 200 opens WebActivity, and any other status, or no answer at all,
 * opens GameActivity. Each test points the mutable static Constants.URL at a fresh local
 * MockWebServer. The opened screen is read from Robolectric's record of started activities, not by
 * starting it.
 */
package galroria.cerbyter.qastollini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

// The main and web screens: a tap on img asks Constants.URL (a local MockWebServer here) and opens the next screen.
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own server and queue.
     */
    private final MockWebServer server = new MockWebServer();

    @Before public void setUp() throws Exception {
        server.start();
        Constants.URL = server.url("/entry").toString();
    }

    @After public void tearDown() throws Exception {
        server.shutdown();
    }

    private Intent tapImg() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View img = activity.findViewById(R.id.img);
        img.performClick();
        // The image is turned off right after the tap, so a second tap cannot send another
        // request.
        assertFalse(img.isEnabled());
        // The answer arrives off the main thread, so this loop runs the main looper and sleeps 50
        // ms between tries, up to 200 tries. It fails after about ten seconds if no screen starts.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                assertTrue(activity.isFinishing());
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no screen opened");
    }

    @Test public void okOpensWebActivityShowingUrl() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(200));
        Intent next = tapImg();
        assertEquals("/entry", server.takeRequest().getPath());
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());

        WebActivity web = Robolectric.buildActivity(WebActivity.class, next).setup().get();
        ViewGroup content = (ViewGroup) web.findViewById(android.R.id.content);
        // The WebView is the only child of the content view, and it must have loaded the same URL
        // that was requested.
        assertEquals(Constants.URL, shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
    }

    @Test public void otherAnswerOpensGame() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        assertEquals(GameActivity.class.getName(), tapImg().getComponent().getClassName());
    }

    @Test public void noAnswerOpensGame() throws Exception {
        // With the server down, the request fails to connect, and that failure must also lead to
        // the game.
        server.shutdown();
        assertEquals(GameActivity.class.getName(), tapImg().getComponent().getClassName());
    }
}
