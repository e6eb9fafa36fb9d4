package com.qualevo.rufi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.time.Duration;

import org.robolectric.Robolectric;

/** Runs the app's screens as Android joins them: splash, menu, game and game over. */
final class App {

    private App() {
    }

    /** Starts the launcher SplashActivity and waits for its loading thread to open the menu. */
    static Intent launch() throws InterruptedException {
        return launch(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    static Intent launch(SplashActivity splash) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(10);
            idle(Duration.ZERO);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash opened nothing", next);
        return next;
    }

    /** Starts the activity that {@code from} asked for last, after checking its class. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " was not started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Launches the app, presses Play on the menu and returns the game's view. */
    static GameView play() throws InterruptedException {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, launch()).setup().get();
        menu.findViewById(R.id.playButton).performClick();
        return view(follow(menu, MainActivity.class));
    }

    static GameView view(MainActivity game) {
        return (GameView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Lets 16 ms pass and, as the display does, draws the view if it was invalidated. Returns the
     * drawn frame, or null when nothing asked for one.
     */
    static Bitmap frame(GameView view) {
        idle(Duration.ofMillis(16));
        if (!shadowOf(view).wasInvalidated()) {
            return null;
        }
        shadowOf(view).clearWasInvalidated();
        return draw(view);
    }

    /** Draws the view once on a canvas of the game's size, as the display does, and returns it. */
    static Bitmap draw(GameView view) {
        Bitmap bitmap = Bitmap.createBitmap(GameView.canvasWidth, GameView.canvasHeight, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(GameView view, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = GameView.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(view);
    }

    /** Touches the game's root view with one pointer at each x, y pair, as the screen would. */
    static void touch(GameView view, int action, int... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        view.getRootView().dispatchTouchEvent(
                MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}
