/*
 * Sets the four options on the settings form and reads the stored settings back into fields set
 * the other way. Then, during a game, it opens the same form from the main menu, which now offers
 * continue, and resumes the board from it.
 */
package com.pridarel;

import static org.junit.Assert.*;

import org.junit.Test;

public class SettingsTest {

    @Test
    public void settingsAreStoredAndReadBack() throws Throwable {
        Host.run(SettingsTest.class, "settings");
    }

    public static void settings() throws Exception {
        Host.choose(2);
        Host.assertShows(SettingsForm.class);
        SettingsForm form = (SettingsForm) Host.current();
        form.options.setSelectedFlags(new boolean[] {true, false, true, true});
        Host.command(SplashCanvas.backCommand);
        Host.assertShows(GameMenu.class);

        // Each field is set against the chosen flag, so only a value read from the store can pass
        // the asserts.
        GameState.showErrors = GameState.altNotes = GameState.soundOn = false;
        GameState.showConflicts = true;
        GameState.loadGame();
        assertTrue(GameState.showErrors);
        assertFalse(GameState.showConflicts);
        assertTrue(GameState.altNotes);
        assertTrue(GameState.soundOn);

        // during a game the form resumes it
        Host.newGame(0);
        Host.command(SplashCanvas.confirmCommand);
        Host.assertShows(GameMenu.class);
        // With continue in front, settings is item 3.
        Host.choose(3);
        Host.assertShows(SettingsForm.class);
        assertTrue(((SettingsForm) Host.current()).options.isSelected(3));
        Host.command(SplashCanvas.resumeCommand);
        Host.assertShows(SudokuCanvas.class);
    }
}
