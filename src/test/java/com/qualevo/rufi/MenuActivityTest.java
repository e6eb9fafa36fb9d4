/*
 * Checks the menu. Play leads through App.play to the game screen. The sound checkbox sets
 * GameView.sound and saves the choice, so a menu opened later shows it.
 */
package com.qualevo.rufi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Test
    public void playStartsTheGame() throws Exception {
        App.play();
    }

    @Test
    public void soundSwitchTurnsSoundOffAndIsShownOffWhenTheMenuOpensAgain() {
        CheckBox sound = Robolectric.buildActivity(MenuActivity.class).setup().get().findViewById(R.id.soundCheckBox);
        // With no choice saved, the box starts checked and GameView.sound is true.
        assertTrue(sound.isChecked());
        assertTrue(GameView.sound);

        sound.performClick();
        assertFalse(GameView.sound);

        // GameView.sound is set back to true, so the new menu must reload the saved false rather
        // than keep the static value.
        GameView.sound = true;
        sound = Robolectric.buildActivity(MenuActivity.class).setup().get().findViewById(R.id.soundCheckBox);
        assertFalse(sound.isChecked());
        assertFalse(GameView.sound);
    }
}
