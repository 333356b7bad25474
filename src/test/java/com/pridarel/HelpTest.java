/*
 * Plays the help menu: first from the start menu, where its item shows an alert, then during an
 * own puzzle, where its three items take back the wrong digits, restart to the entry mode and show
 * the solution. It ends with a level game whose blank puzzle leaves the board as played.
 */
package com.pridarel;

import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

public class HelpTest {

    @Test
    public void helpTakesBackRestartsAndSolves() throws Throwable {
        Host.run(HelpTest.class, "help");
    }

    public static void help() throws Exception {
        Host.assertShows(GameMenu.class);
        GameMenu menu = (GameMenu) Host.current();
        // Before a game the main menu has no continue item, so help is item 1 here and item 2 in
        // helpItem.
        Host.choose(1);
        Host.assertShows(Alert.class);
        SudokuStar.display.setCurrent(menu);
        Host.assertShows(GameMenu.class);

        // The fifth level item opens a puzzle of the player's own in entry mode.
        Host.newGame(4);
        Host.type(Host.puzzleFromCursor());
        Host.command(SplashCanvas.cancelCommand);
        Host.assertShows(EditMenu.class);
        Host.choose(0);
        // The check runs in its own time; the loop waits up to five seconds for play to start.
        for (int i = 0; i < 100 && !GameState.inProgress; i++) {
            Host.sleep(50);
        }
        int right = SudokuGenerator.solution[4][4];
        // Two digits that are never the solution digit: for right = 8, it types 9 then 1.
        Host.type("" + (right % 9 + 1) + ((right + 1) % 9 + 1));

        helpItem(0);
        assertEquals(0, GameState.board[4][4]);
        // After the take back, cell (4, 4) is empty again and the board is still checked against
        // the solution.
        assertTrue(SudokuGenerator.isConsistentWithSolution(GameState.board));

        helpItem(1);
        assertTrue(SudokuCanvas.instance.isEntryMode());
        assertTrue(Arrays.deepEquals(GameState.givens, GameState.board));

        Host.command(SplashCanvas.cancelCommand);
        Host.assertShows(EditMenu.class);
        // Quitting from the edit menu puts the main menu on display, where helpItem continues.
        Host.command(SplashCanvas.quitCommand);
        helpItem(2);
        assertTrue(Arrays.deepEquals(SudokuGenerator.solution, GameState.board));

        // a level game's blank puzzle has no single solution: showing it keeps the board
        Host.command(SplashCanvas.confirmCommand);
        Host.assertShows(GameMenu.class);
        Host.newGame(0);
        Host.press('7');
        helpItem(2);
        assertEquals(7, GameState.board[4][4]);
        assertEquals(1, SudokuGenerator.countFilled(GameState.board));
    }

    // from the board: the main menu, its help item (after continue), then the item of the help menu
    private static void helpItem(int index) throws Exception {
        if (Host.current() instanceof SudokuCanvas) {
            Host.command(SplashCanvas.confirmCommand);
        }
        Host.assertShows(GameMenu.class);
        Host.choose(2);
        Host.assertShows(HelpMenu.class);
        Host.choose(index);
        Host.assertShows(SudokuCanvas.class);
    }
}
