package com.melvedex.projectmove;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command's launcher: opens MainActivity as the device's launcher would, lets the app's
 * own code run for app.seconds (default 20), and prints each screen it reaches with a PNG of it
 * in target/screens. Run by start.sh, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void launch() throws Exception {
        AppHost host = new AppHost().grantLocation();
        String entry = System.getProperty("app.entry", "MainActivity");
        host.start(new Intent(host.app(), Class.forName("com.melvedex.projectmove." + entry)));
        long end = System.currentTimeMillis() + Long.getLong("app.seconds", 20) * 1000;
        String shown = "";
        int n = 0;
        while (System.currentTimeMillis() < end) {
            host.run(500);
            String now = host.describe();
            if (!now.equals(shown)) {
                shown = now;
                File png = new File("target/screens", String.format("%02d-%s.png", ++n, host.current().getClass().getSimpleName()));
                host.savePng(png);
                System.out.println("SCREEN " + now + "  -> " + png);
            }
        }
    }
}
