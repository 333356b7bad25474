/*
 * Checks that the code entry under the more menu refuses a short code and a wrong one: each leaves
 * an alert on display and the licence flag false, both in memory and as read back from the stored
 * settings.
 */
package com.pridarel;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

public class CodeEntryTest {

    @Test
    public void shortAndWrongCodesAreRefused() throws Throwable {
        Host.run(CodeEntryTest.class, "codes");
    }

    public static void codes() throws Exception {
        Host.choose(3);
        Host.assertShows(MoreMenu.class);
        MoreMenu more = (MoreMenu) Host.current();
        String[] codes = {"1234", "26121299"};
        for (int i = 0; i < codes.length; i++) {
            Host.choose(3);
            Host.assertShows(CellInputBox.class);
            ((CellInputBox) Host.current()).setString(codes[i]);
            Host.command(SplashCanvas.helpCommand);
            Host.assertShows(Alert.class);
            assertFalse(GameState.correct);
            GameState.loadGame();
            assertFalse(GameState.correct);
            // The alert is left by putting the more menu back on display, so that each pass starts
            // from it.
            SudokuStar.display.setCurrent(more);
            Host.assertShows(MoreMenu.class);
        }
    }
}
