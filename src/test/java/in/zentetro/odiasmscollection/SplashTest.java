/*
 * Checks login persistence through the "login" SharedPreferences file: values under uid, rem, user
 * and pass are written before Splash launches, or read back after LoginActivity saves them. The
 * tests expect the stub server to accept demo with demo123 and to give it user id 7, and to reject
 * any other password with its fixed message.
 */
package in.zentetro.odiasmscollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import in.example.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Splash, with and without a remembered login, and the login screen that saves what it reads.
 */
public class SplashTest extends ServerTest {

    /**
     * An instance field, so JUnit builds it anew for each test method.
     */
    SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);

    @Test
    public void restoresUserIdAndOpensMainActivity() {
        // commit writes synchronously, so the value is stored before Splash reads it.
        prefs.edit().putString("uid", "7").commit();
        // Only a uid is stored and rem is unset, so Splash takes the id as is and opens
        // MainActivity without a login call.
        Splash splash = splashAfterTwoSeconds();
        assertEquals("7", Constants.user_id);
        follow(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void rememberedLoginLogsInThenWrongPasswordLeadsToLoginActivity() throws Exception {
        // A static field is not reset between tests, so a value left by an earlier test could
        // satisfy the waitFor below at once.
        Constants.isLogged = false;
        prefs.edit().putBoolean("rem", true).putString("user", "demo").putString("pass", "demo123").commit();
        Splash splash = splashAfterTwoSeconds();
        // The login is a server round trip, so the test polls instead of asserting straight away.
        waitFor(() -> Constants.isLogged);
        follow(splash, MainActivity.class);
        assertEquals(splash.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());

        // The same remembered user with a bad password makes the second Splash fall back to
        // LoginActivity and show the failure toast.
        prefs.edit().putString("pass", "wrong").commit();
        Splash next = splashAfterTwoSeconds();
        // The failure path finishes Splash only after the server answers, so this is what the test
        // waits for.
        waitFor(() -> next.isFinishing());
        follow(next, LoginActivity.class);
        assertEquals(next.getString(R.string.login_not_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginScreenSavesWhatSplashReads() throws Exception {
        // Menu item 0 of MainActivity opens the login screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(0);
        LoginActivity login = follow(main, LoginActivity.class);
        EditText user = login.findViewById(R.id.editText_user), pass = login.findViewById(R.id.editText_pass);
        user.setText("demo");
        // With the password left empty, the click is refused before any server call.
        login.findViewById(R.id.button_login).performClick();
        assertEquals(login.getString(R.string.enter_user_pass), ShadowToast.getTextOfLatestToast());

        pass.setText("wrong");
        login.findViewById(R.id.button_login).performClick();
        // This text is the server's "msg" field, shown as is.
        waitFor(() -> "Wrong user name or password".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected login starts no screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        pass.setText("demo123");
        ((CheckBox) login.findViewById(R.id.checkBox_remember)).setChecked(true);
        // Remember is checked, so a successful login must store rem, pass and the returned uid.
        login.findViewById(R.id.button_login).performClick();
        waitFor(() -> login.isFinishing());
        follow(login, MainActivity.class);
        assertTrue(prefs.getBoolean("rem", false));
        assertEquals("demo123", prefs.getString("pass", ""));
        assertEquals("7", prefs.getString("uid", ""));
    }
}
