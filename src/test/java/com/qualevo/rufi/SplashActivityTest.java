/*
 * Checks the launcher SplashActivity. App.launch waits until its loading thread starts the menu,
 * and then the test measures the scaled bitmaps and arrow rectangles left in GameView's static
 * fields. On the default display the canvas is 320 px wide. Bowls are a seventh of the width and
 * drops a twentieth. Each of the four arrows is a quarter of the width and a fifth of the height
 * along the bottom, red on the left half and blue on the right.
 */
package com.qualevo.rufi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void startScalesTheArtToTheDisplayAndOpensTheMenu() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent menu = App.launch(splash.get());
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());

        int w = GameView.canvasWidth, h = GameView.canvasHeight;
        assertEquals(320, w);
        assertEquals(w, GameView.background.getWidth());
        assertEquals(h, GameView.background.getHeight());
        assertEquals(w / 7, GameView.redBowl.getWidth());
        // Heights are the width divided by an aspect ratio, then truncated: (int) (45 / 2.4) = 18
        // for a bowl, and (int) (16 / 0.7) = 22 for a drop.
        assertEquals((int) (w / 7 / 2.4), GameView.blueBowl.getHeight());
        assertEquals(w / 20, GameView.blueDrop.getWidth());
        assertEquals((int) (w / 20 / 0.7), GameView.redDrop.getHeight());
        assertEquals(w / 4, GameView.blueRightPressed.getWidth());
        assertEquals(h / 5, GameView.redLeft.getHeight());
        // bowlY rests the bowls on top of the arrow row, at h minus the bowl height minus h / 5.
        assertEquals(h - (GameView.redBowl.getHeight() + h / 5), GameView.bowlY);
        assertEquals(new Rect(0, h - h / 5, w / 4, h), GameView.rectRedLeft);
        assertEquals(new Rect(w / 4, h - h / 5, w / 2, h), GameView.rectRedRight);
        assertEquals(new Rect(w / 2, h - h / 5, 3 * w / 4, h), GameView.rectBlueLeft);
        assertEquals(new Rect(3 * w / 4, h - h / 5, w, h), GameView.rectBlueRight);
        // Once loading is done, the splash text is hidden.
        assertEquals(View.INVISIBLE, splash.get().findViewById(R.id.splashTextView).getVisibility());

        // Pausing the splash makes it finish.
        splash.pause();
        assertTrue(splash.get().isFinishing());
    }

    @Test
    @Config(qualifiers = "w15dp-h300dp")
    public void menuOpensEvenWhenLoadingFails() throws Exception {
        // A twentieth of 15 px is 0, so scaling the drop throws.
        assertEquals(MenuActivity.class.getName(), App.launch().getComponent().getClassName());
    }
}
