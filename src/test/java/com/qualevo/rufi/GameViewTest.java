/*
 * Plays the game through its real screen. Each App.frame lets 16 ms of the main looper pass, which
 * runs MainActivity's frame callback, and then draws the invalidated view, so GameView advances
 * one step. The game keeps state such as score, lifeCounter, bowl positions and gameOver in static
 * GameView fields, which the tests read and set directly. Other fields, such as the drop arrays
 * and timing window, are read through reflection. steer and tick move the bowls before each frame
 * to catch or dodge drops, and tick fails a wait that passes 1000 frames instead of looping for
 * ever.
 */
package com.qualevo.rufi;

import static android.view.MotionEvent.ACTION_CANCEL;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT;
import static android.view.MotionEvent.ACTION_POINTER_UP;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.SoundPool;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class GameViewTest {

    /**
     * Pixel colours expected on a falling red drop, on the red left arrow while pressed, and on
     * the blue right arrow while pressed.
     */
    private static final int RED_DROP = 0xffe53935, RED_LEFT_PRESSED = 0xff8e0000, BLUE_RIGHT_PRESSED = 0xff0d47a1;

    /** Puts each bowl under its colour's falling drop, or as far from it as it goes. */
    private static void steer(GameView view, boolean catchDrops) throws ReflectiveOperationException {
        // half is half a drop's width, so red[i] + half is the drop's centre, and subtracting bowl
        // / 2 centres the bowl under it. At width 320 a drop is 16 wide and a bowl 45, so a drop
        // at x 100 puts the bowl at 100 + 8 - 22 = 86.
        int w = GameView.canvasWidth, half = GameView.redDrop.getWidth() / 2, bowl = GameView.redBowl.getWidth();
        int[] red = App.field(view, "redDropPosX"), blue = App.field(view, "blueDropPosX");
        for (int i = 0; i < red.length; i++) {
            // The tests wait while a drop's x equals the canvas width, so an x at or past it means
            // no drop is falling. When several drops of one colour fall, the last one in the array
            // decides where the bowl goes.
            if (red[i] < w) {
                // To miss, the bowl goes to the far side: a drop in the left half sends it to w -
                // bowl (275 at width 320), otherwise to 0.
                GameView.redBowlX = catchDrops ? red[i] + half - bowl / 2 : red[i] < w / 2 ? w - bowl : 0;
            }
            if (blue[i] < w) {
                GameView.blueBowlX = catchDrops ? blue[i] + half - bowl / 2 : blue[i] < w / 2 ? w - bowl : 0;
            }
        }
    }

    /** Steers the bowls, then plays one frame; fails when the game has not got there by frame 1000. */
    private static Bitmap tick(GameView view, boolean catchDrops, int frame) throws ReflectiveOperationException {
        assertTrue("the game stalled", frame < 1000);
        steer(view, catchDrops);
        return App.frame(view);
    }

    private static ShadowSoundPool sounds(GameView view) throws ReflectiveOperationException {
        // soundPool is read through reflection so that Robolectric's shadow can report which raw
        // resources were played.
        return shadowOf((SoundPool) App.field(view, "soundPool"));
    }

    @Test
    public void dropsFallAndAreCaughtForPointsOrMissedForLives() throws Exception {
        GameView view = App.play();
        // Reflection returns the game's own arrays, so their elements change as frames run.
        int[] redX = App.field(view, "redDropPosX"), redY = App.field(view, "redDropPosY");

        // The first red drop comes 1 to 2 s after the start, at the top, and falls 10 px a frame.
        for (int f = 0; redX[0] == GameView.canvasWidth; f++) {
            tick(view, true, f);
        }
        assertEquals(10, redY[0]);
        for (int f = 0; redY[0] < 200; f++) {
            Bitmap frame = tick(view, true, f);
            // Frame f of this loop is the drop's (f + 2)th frame, so y = 20 + 10 f and reaches 200
            // at f = 18.
            assertEquals(20 + 10 * f, redY[0]);
            // At y 200 the drop is checked on its centre column, 15 px below its y.
            if (redY[0] == 200) {
                // Below the score and lives, where nothing covers the drop.
                assertEquals(RED_DROP, frame.getPixel(redX[0] + GameView.redDrop.getWidth() / 2, 215));
            }
        }

        // Caught drops score, and no life goes.
        for (int f = 0; GameView.score < 2; f++) {
            // With catchDrops true both bowls stay under their drops, so only the score changes.
            tick(view, true, f);
        }
        // A new game starts with 5 lives, so none were lost while catching.
        assertEquals(5, GameView.lifeCounter);
        assertTrue(sounds(view).wasResourcePlayed(R.raw.pointsound));

        // Drops that reach the arrow row cost a life each.
        int score = GameView.score;
        // With the bowls steered away, each miss takes a life. Stopping at 3 keeps the game
        // running so that its texts can still be read.
        for (int f = 0; GameView.lifeCounter > 3; f++) {
            tick(view, false, f);
        }
        assertEquals(score, GameView.score);
        assertTrue(sounds(view).wasResourcePlayed(R.raw.dropsound));
        // Both the drop sound and the fault sound were played during the misses.
        assertTrue(sounds(view).wasResourcePlayed(R.raw.faultsound));

        final List<String> texts = new ArrayList<>();
        // This Canvas records the text it is given instead of drawing it, which shows what the
        // view writes and in what order: lives, then score.
        view.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        assertEquals(Arrays.asList("Lifes: " + GameView.lifeCounter, "Score: " + score), texts);
    }

    @Test
    public void everyFivePointsDropsComeSoonerUntilTheFloorThenBowlsSpeedUp() throws Exception {
        GameView view = App.play();
        // Setting the score directly lets one frame apply a single 5-point step, which moves the
        // window down 75 ms from 2000–3000 to 1925–2925.
        GameView.score = 5;
        App.frame(view);
        assertEquals(1925, (int) App.field(view, "randomTimeMin"));
        assertEquals(2925, (int) App.field(view, "randomTimeMax"));

        // Each frame sees a score 5 higher, so the game takes one step per frame.
        for (int step = 2; step <= 14; step++) {
            GameView.score += 5;
            App.frame(view);
        }
        // 2000 - 14 * 75 = 950 is below the 1000 ms floor: the window is clamped, steps now take
        // 15 points, and the next floor is 15 / 16 * 320 + 200 = 500.
        assertEquals(1000, (int) App.field(view, "randomTimeMin"));
        // Only the minimum is clamped. The maximum took all 14 steps: 3000 - 14 * 75 = 1950.
        assertEquals(1950, (int) App.field(view, "randomTimeMax"));
        assertEquals(500, (int) App.field(view, "minTime"));
        assertEquals(800, (int) App.field(view, "maxTime"));
        // Five more points fall short of the new 15-point step, so the window holds. Ten more make
        // 15 and move the window down 75 ms to 925.
        GameView.score += 5;
        App.frame(view);
        assertEquals(1000, (int) App.field(view, "randomTimeMin"));
        GameView.score += 10;
        App.frame(view);
        assertEquals(925, (int) App.field(view, "randomTimeMin"));

        // Past the floor, a held arrow moves its bowl 16 px a frame instead of the 15 px measured
        // in the arrow test.
        int x = GameView.redBowlX;
        App.touch(view, ACTION_DOWN, GameView.rectRedRight.centerX(), GameView.rectRedRight.centerY());
        App.frame(view);
        assertEquals(x + 16, GameView.redBowlX);
    }

    @Test
    public void arrowsMoveTheirBowlsWhileHeldWithinTheEdges() throws Exception {
        GameView view = App.play();
        App.frame(view);
        int red = GameView.redBowlX, blue = GameView.blueBowlX, w = GameView.canvasWidth;
        // All four arrows share one centre row in the bottom fifth of the screen.
        int redLeftX = GameView.rectRedLeft.centerX(), blueRightX = GameView.rectBlueRight.centerX(), y = GameView.rectRedLeft.centerY();

        // A touch at mid-width on row 100 hits no arrow, so neither bowl moves.
        App.touch(view, ACTION_DOWN, w / 2, 100);
        App.frame(view);
        App.touch(view, ACTION_UP, w / 2, 100);
        App.frame(view);
        assertEquals(red, GameView.redBowlX);
        assertEquals(blue, GameView.blueBowlX);

        // Holding red left moves the red bowl 15 px left each frame and draws that arrow pressed.
        App.touch(view, ACTION_DOWN, redLeftX, y);
        Bitmap frame = App.frame(view);
        assertEquals(red - 15, GameView.redBowlX);
        assertEquals(RED_LEFT_PRESSED, frame.getPixel(redLeftX, y));

        // Pointer 1 goes down on blue right while pointer 0 still holds red left. Twenty frames at
        // 15 px carry both bowls to their edges, where they stop.
        App.touch(view, ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, redLeftX, y, blueRightX, y);
        for (int f = 0; f < 20; f++) {
            frame = App.frame(view);
        }
        assertEquals(0, GameView.redBowlX);
        assertEquals(w - GameView.blueBowl.getWidth(), GameView.blueBowlX);
        assertEquals(BLUE_RIGHT_PRESSED, frame.getPixel(blueRightX, y));

        // The bowls are put back so that the next moves are measured from known positions.
        GameView.redBowlX = red;
        GameView.blueBowlX = blue;
        // ACTION_POINTER_UP without an index shift lifts pointer 0, the red finger, so red stops
        // and blue keeps going. The blue finger's final ACTION_UP then stops blue too.
        App.touch(view, ACTION_POINTER_UP, redLeftX, y, blueRightX, y);
        App.frame(view);
        assertEquals(red, GameView.redBowlX);
        assertEquals(blue + 15, GameView.blueBowlX);
        App.touch(view, ACTION_UP, blueRightX, y);
        App.frame(view);
        assertEquals(blue + 15, GameView.blueBowlX);

        // Five fingers, two on arrows: one lifts, then the system cancels the rest.
        int[] five = {w / 2, 100, w / 2, 100, redLeftX, y, blueRightX, y, w / 2, 100};
        // Fingers 0 to 4 go down one at a time, each event listing every finger down so far.
        // Fingers 2 and 3 are on red left and blue right.
        for (int i = 0; i < 5; i++) {
            App.touch(view, i == 0 ? ACTION_DOWN : ACTION_POINTER_DOWN | i << ACTION_POINTER_INDEX_SHIFT, Arrays.copyOf(five, 2 * i + 2));
        }
        // Finger 4, which is off the arrows, lifts while the arrow fingers hold, so red still
        // moves 15 px.
        App.touch(view, ACTION_POINTER_UP | 4 << ACTION_POINTER_INDEX_SHIFT, five);
        App.frame(view);
        assertEquals(red - 15, GameView.redBowlX);
        // ACTION_CANCEL ends every pointer, so the bowls stay 15 px and 30 px from where they
        // started.
        App.touch(view, ACTION_CANCEL, Arrays.copyOf(five, 8));
        App.frame(view);
        assertEquals(red - 15, GameView.redBowlX);
        assertEquals(blue + 30, GameView.blueBowlX);
        // A new touch after the cancel moves the red bowl again.
        App.touch(view, ACTION_DOWN, redLeftX, y);
        App.frame(view);
        assertEquals(red - 30, GameView.redBowlX);
    }

    @Test
    public void soundsPlayOnlyWithSoundOnAndLivesLeft() throws Exception {
        GameView view = App.play();
        ShadowSoundPool pool = sounds(view);
        // With sound on and 5 lives, the fault sound plays but the game-over sound does not.
        view.playSound("faultSound");
        view.playSound("gameOverSound");
        assertTrue(pool.wasResourcePlayed(R.raw.faultsound));
        assertFalse(pool.wasResourcePlayed(R.raw.gameoversound));

        pool.clearPlayed();
        // Neither sound turned off nor no lives left lets the point sound play.
        GameView.sound = false;
        view.playSound("pointSound");
        GameView.sound = true;
        GameView.lifeCounter = 0;
        view.playSound("pointSound");
        assertFalse(pool.wasResourcePlayed(R.raw.pointsound));
    }

    @Test
    public void gameOverStopsTheGameOnceAndKeepsTheBetterHighscore() throws Exception {
        GameView view = App.play();
        MainActivity game = (MainActivity) view.getContext();
        // With score 7 and one life left, the next miss ends the game and 7 becomes the highscore.
        GameView.score = 7;
        GameView.lifeCounter = 1;
        for (int f = 0; !GameView.gameOver; f++) {
            // Each frame up to game over is drawn, so the game keeps asking to be redrawn until it
            // ends.
            assertNotNull(tick(view, false, f));
        }
        // Game over sets speed and gravity to 0, and the frame callback stops invalidating, so
        // App.frame returns null.
        assertEquals(0, (int) App.field(view, "speed"));
        assertEquals(0, (int) App.field(view, "gravity"));
        assertNull("redrawn after game over", App.frame(view));
        // A frame that the system still draws opens no second game-over screen.
        App.draw(view);
        // The game-over sound played once across all those draws.
        assertEquals(1, sounds(view).getResourcePlaybacks(R.raw.gameoversound).size());
        GameOverActivity over = App.follow(game, GameOverActivity.class);
        // Only one GameOverActivity was started.
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals("Highscore: 7", ((TextView) over.findViewById(R.id.highscoreTextView)).getText().toString());

        // The second game starts afresh; its lower score leaves the highscore as it was.
        over.findViewById(R.id.restartbtn).performClick();
        // Restart opens a new MainActivity and GameView, which start again with 5 lives and score
        // 0.
        game = App.follow(over, MainActivity.class);
        view = App.view(game);
        assertEquals(5, GameView.lifeCounter);
        assertEquals(0, GameView.score);
        GameView.score = 3;
        GameView.lifeCounter = 1;
        for (int f = 0; !GameView.gameOver; f++) {
            tick(view, false, f);
        }
        over = App.follow(game, GameOverActivity.class);
        assertEquals("Score: 3", ((TextView) over.findViewById(R.id.scoreTextView)).getText().toString());
        assertEquals("Highscore: 7", ((TextView) over.findViewById(R.id.highscoreTextView)).getText().toString());
        // The stored highscore stays 7, in the same preferences file that holds the sound choice.
        assertEquals(7, over.getSharedPreferences("rufi.ctd.com", Context.MODE_PRIVATE).getInt("rufi.ctd.com/highscore", 0));
    }
}
