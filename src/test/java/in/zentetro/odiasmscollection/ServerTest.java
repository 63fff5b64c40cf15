/*
 * Shared base for the Robolectric screen tests: a StubServer on port 8765 lives for the whole test
 * class, and the static helpers drive the simulated main looper so that a screen's timed steps and
 * its server calls complete before a test asserts. Tests call splashAfterTwoSeconds or build a
 * screen, use waitFor until asynchronous work shows a result, then use follow to check and launch
 * the screen that was opened.
 */
package in.zentetro.odiasmscollection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/**
 * Starts the stand-in server for the tests of a class, and moves the phone along.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    /**
     * Static so the one server created in startServer is shared by every test of the class and
     * stopped once after them.
     */
    static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(8765);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    // Runs the main looper, the clock moving, until condition holds: background tasks finish meanwhile.
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds of 20 ms simulated plus 10 ms real time, so about 10 s on the fake
        // clock and 5 s of wall time before giving up.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // idleFor only moves the fake clock, so a real sleep gives background threads, such as
            // those waiting on the server, time to finish.
            Thread.sleep(10);
        }
        // Checked once more so a condition that never held fails the test instead of passing
        // silently.
        assertEquals(true, condition.call());
    }

    // Splash, launched and past its 2 s.
    static Splash splashAfterTwoSeconds() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return splash;
    }

    // The screen that the given one opened, started.
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Consumes the recorded intent; if no screen was started it is null and the next line
        // throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
