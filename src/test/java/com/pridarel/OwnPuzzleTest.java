/*
 * Enters an own puzzle digit by digit and checks it from the edit menu at several stages, reading
 * the solver's status each time. Then it clears the grid, quits and continues the stored entry,
 * and completes and checks it to start play. The last step shows that a digit against the found
 * solution counts as a mistake.
 */
package com.pridarel;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.List;

import org.junit.Test;

public class OwnPuzzleTest {

    @Test
    public void anOwnPuzzleIsCheckedThenPlayed() throws Throwable {
        Host.run(OwnPuzzleTest.class, "ownPuzzle");
    }

    public static void ownPuzzle() throws Exception {
        String puzzle = Host.puzzleFromCursor();
        Host.newGame(4);
        assertTrue(SudokuCanvas.instance.isEntryMode());
        assertEquals(-1, GameState.level);

        // Ten digits from the cursor on; the solver's status for them is 3.
        Host.type(puzzle.substring(0, 10));
        assertEquals(3, check());
        dismiss();
        // The second edit menu item returns to the board with the digits kept.
        Host.choose(1);
        Host.assertShows(SudokuCanvas.class);
        // one more digit, then the digit left of the cursor again
        Host.type(puzzle.substring(10, 11));
        // Repeating the left neighbour's digit gives status 0.
        Host.press('0' + GameState.board[GameState.cursorRow][GameState.cursorCol - 1]);
        assertEquals(0, check());
        dismiss();
        // The third item empties the grid, as the zero count shows.
        Host.choose(2);
        Host.assertShows(SudokuCanvas.class);
        assertEquals(0, SudokuGenerator.countFilled(GameState.board));
        Host.type(puzzle.substring(0, 20));
        assertEquals(2, check());
        dismiss();
        Host.command(SplashCanvas.quitCommand);
        Host.assertShows(GameMenu.class);
        // Five items: continue is offered for the entry left.
        assertEquals(5, ((List) Host.current()).size());
        Host.choose(0);
        Host.assertShows(SudokuCanvas.class);

        // The other 61 digits complete the 81; the three zeros in them leave 78 givens.
        Host.type(puzzle.substring(20));
        Host.command(SplashCanvas.cancelCommand);
        Host.assertShows(EditMenu.class);
        Host.choose(0);
        for (int i = 0; i < 100 && SudokuCanvas.instance.isEntryMode(); i++) {
            Host.sleep(50);
        }
        assertFalse(SudokuCanvas.instance.isEntryMode());
        assertTrue(GameState.inProgress);
        assertEquals(78, SudokuGenerator.countFilled(GameState.givens));
        // a digit against the solution is a mistake
        Host.press('0' + SudokuGenerator.solution[4][4] % 9 + 1);
        assertEquals(1, GameState.errorCount);
    }

    /**
     * Kept by check so that dismiss can put the same menu back after its alert.
     */
    private static EditMenu menu;

    // checks the entry from its menu: the solver's outcome, shown in an alert
    private static int check() throws Exception {
        Host.command(SplashCanvas.cancelCommand);
        Host.assertShows(EditMenu.class);
        menu = (EditMenu) Host.current();
        Host.choose(0);
        Host.assertShows(Alert.class);
        return SudokuGenerator.status;
    }

    // the alert is dismissed: the menu is back
    private static void dismiss() {
        SudokuStar.display.setCurrent(menu);
        Host.assertShows(EditMenu.class);
    }
}
