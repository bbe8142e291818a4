package com.lanvivik.booksso;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start example: launches the app from the launcher under Robolectric, lets the splash route
 * on, and saves a PNG of each screen it reaches under target/screens/.
 * Run: mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        Activity splash = Host.launch();
        Host.screen(splash, "1-splash");
        Activity next = Host.next(10000);
        Host.screen(next, "2-" + next.getClass().getSimpleName());
    }
}
