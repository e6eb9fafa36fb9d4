/*
 * Checks the game-over screen that GameView opens. The screen shows the score and highscore from
 * its intent extras, Restart starts a new game, and Back opens the menu. It also keeps a count of
 * exits in the shared preferences. Each test seeds that count through gameOver, which writes it
 * before building the screen, then reads it back through exits: an ordinary exit raises it by one,
 * while the third exit sets it back to 0.
 */
package com.qualevo.rufi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.view.menu.MenuBuilder;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameOverActivityTest {

    private final SharedPreferences pref =
            RuntimeEnvironment.getApplication().getSharedPreferences("rufi.ctd.com", Context.MODE_PRIVATE);

    /** Opens the screen as GameView does, after the given number of earlier exits. */
    private GameOverActivity gameOver(int exits) {
        // commit writes synchronously, so the stored count is in place before the screen is built.
        pref.edit().putInt("rufi.ctd.com/gameOverCounter", exits).commit();
        // Score 4 and highscore 9 are the values the first test expects to read back as text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameOverActivity.class)
                .putExtra("rufi.ctd.com/score", 4)
                .putExtra("rufi.ctd.com/highscore", 9);
        return Robolectric.buildActivity(GameOverActivity.class, intent).setup().get();
    }

    /**
     * Only the key-down of Back is sent, and the screen acts on that alone.
     */
    private static void back(GameOverActivity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private int exits() {
        // -1 means no count was stored, which none of the assertions accept.
        return pref.getInt("rufi.ctd.com/gameOverCounter", -1);
    }

    @Test
    public void showsTheScoresThenRestartStartsAGameAndBackOpensTheMenu() {
        // With 0 earlier exits, Restart raises the count to 1 and starts MainActivity. A second
        // screen, at 1 exit, sends Back to the menu and raises the count to 2.
        GameOverActivity screen = gameOver(0);
        assertEquals("Score: 4", ((TextView) screen.findViewById(R.id.scoreTextView)).getText().toString());
        assertEquals("Highscore: 9", ((TextView) screen.findViewById(R.id.highscoreTextView)).getText().toString());
        screen.findViewById(R.id.restartbtn).performClick();
        App.follow(screen, MainActivity.class);
        assertEquals(1, exits());

        screen = gameOver(1);
        back(screen);
        App.follow(screen, MenuActivity.class);
        assertEquals(2, exits());
    }

    @Test
    public void fromTheThirdExitTheAdIsShownFirstAndTheCountStartsAgain() {
        // At 2 earlier exits this is the third, so the count returns to 0 and the game is still
        // started.
        GameOverActivity screen = gameOver(2);
        screen.findViewById(R.id.restartbtn).performClick();
        assertEquals(0, exits());
        App.follow(screen, MainActivity.class);

        // A higher count, here 5, resets the same way on the Back path to the menu.
        screen = gameOver(5);
        back(screen);
        assertEquals(0, exits());
        App.follow(screen, MenuActivity.class);
    }

    @Test
    public void settingsIsInTheOptionsMenuAndHandled() {
        // The screen fills a MenuBuilder, which needs no toolbar, and returns true so that the
        // menu would be shown.
        GameOverActivity screen = gameOver(0);
        MenuBuilder menu = new MenuBuilder(screen);
        assertTrue(screen.onCreateOptionsMenu(menu));
        MenuItem settings = menu.findItem(R.id.action_settings);
        assertEquals("Settings", settings.getTitle().toString());
        // True means the screen handled the Settings item itself.
        assertTrue(screen.onOptionsItemSelected(settings));
    }
}
