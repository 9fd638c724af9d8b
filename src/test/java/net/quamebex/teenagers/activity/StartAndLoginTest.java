/*
 * Checks start-up and login against the shared AppHost. A fresh launch shows the splash screen; a
 * correct login reaches the main screen and stores a token and the user's profile in TeenagersApp;
 * and a second launch with that token held goes straight to the main screen. Failed logins stay on
 * the login screen, leave the token empty, and toast either the server's message or the form's own
 * empty-password prompt.
 */
package net.quamebex.teenagers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.quamebex.teenagers.AppHost;
import net.quamebex.teenagers.R;
import net.quamebex.teenagers.app.TeenagersApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Casts the host's application; the user info read through it is what the login flow stored.
     */
    private TeenagersApp app() {
        return (TeenagersApp) host.app();
    }

    @Test
    public void logInFromTheStartThenAStoredTokenOpensHome() throws Exception {
        assertTrue(host.launch() instanceof SplashActivity);
        host.fillLogin("student01", "teen2024");
        host.until(MainActivity.class);
        assertFalse(app().getUserInfo().getAppToken().isEmpty());
        assertEquals("小明", app().getUserInfo().getUser_name());
        assertEquals("student01", app().getUserInfo().getAccount());

        // The same host relaunches with the token still stored, so no login form is filled this
        // time.
        host.launch();
        host.until(MainActivity.class);
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndAnEmptyFieldTheCodesOwn() throws Exception {
        host.launch();
        host.fillLogin("student01", "wrong");
        // A failed login changes no screen that until could wait for, so the host runs a fixed
        // span for the server's reply.
        host.run(2000);
        assertTrue(host.current() instanceof LoginActivity);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(app().getUserInfo().getAppToken().isEmpty());

        ((android.widget.TextView) host.current().findViewById(R.id.etPasswords)).setText("");
        host.current().findViewById(R.id.btnLogin).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    }
}
