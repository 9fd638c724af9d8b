package net.quamebex.teenagers;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): Robolectric as the host, with the replacement server. It starts the
 * launcher activity, lets the app's clock run, and for each screen that comes up prints its
 * activity name and visible texts and saves a PNG under target/screens/. No tapping.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        System.out.println("replacement server on 127.0.0.1:" + host.server.port());
        Activity shown = null;
        int n = 0;
        Activity front = host.launch();
        for (int second = 0; ; second++) {
            if (front != null && front != shown) {
                shown = front;
                String name = front.getClass().getSimpleName();
                System.out.println("== " + name + ": " + AppHost.texts(front.getWindow().getDecorView()));
                AppHost.screenshot(front, new File("target/screens/" + (++n) + "-" + name + ".png"));
            }
            if (second == Integer.getInteger("start.seconds", 30)) {
                break;
            }
            front = host.run(1000);
        }
        host.stop();
    }
}
