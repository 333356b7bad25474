/*
 * Checks that pausing and starting the app again builds a new canvas that takes the display and
 * resumes the game with its level, board, pencil marks and moves unchanged.
 */
package com.pridarel;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class PauseTest {

    @Test
    public void aPausedGameResumesAsItWas() throws Throwable {
        Host.run(PauseTest.class, "pauseAndResume");
    }

    public static void pauseAndResume() throws Exception {
        Host.newGame(3);
        // The three keys leave mark 2 and the digit 4 in cell (4, 4) as two moves, which are
        // checked after the resume.
        Host.type("024");
        int[][] board = SudokuGenerator.copyGrid(GameState.board);
        SudokuCanvas before = SudokuCanvas.instance;

        SudokuStar.app.pauseApp();
        SudokuStar.app.startApp();
        // A different instance shows that startApp built the board again rather than reusing it.
        assertTrue(SudokuCanvas.instance != before);
        // the new canvas takes the display in the host's own time
        for (int i = 0; i < 100 && Host.current() != SudokuCanvas.instance; i++) {
            Host.sleep(50);
        }
        assertTrue(Host.current() == SudokuCanvas.instance);
        assertFalse(SudokuCanvas.instance.isEntryMode());
        assertTrue(GameState.inProgress);
        assertEquals(3, GameState.level);
        assertTrue(Arrays.deepEquals(board, GameState.board));
        assertTrue(GameState.marks[4][4][2]);
        assertEquals(2, GameState.moveHistory.size());
    }
}
