package com.pridarel;

import static org.junit.Assert.*;

import org.junit.Test;

public class LevelGameTest {

    @Test
    public void aLevelGameStartsInPlayOnAnEmptyGrid() throws Throwable {
        // on a small screen that full screen mode leaves the same size
        Host.run(LevelGameTest.class, "levelGame", "--device", "org/microemu/device/default/small.xml");
    }

    public static void levelGame() throws Exception {
        Host.newGame(2);
        assertFalse(SudokuCanvas.instance.isEntryMode());
        assertTrue(GameState.inProgress);
        assertEquals(2, GameState.level);
        // the hidden puzzle loads blank; the solver finds more than one solution for it
        assertEquals(0, SudokuGenerator.countFilled(GameState.board));
        // The solver works while the status is -1: wait up to 100 polls of 50 ms, five seconds,
        // before reading it.
        for (int i = 0; i < 100 && SudokuGenerator.status == -1; i++) {
            Host.sleep(50);
        }
        assertEquals(2, SudokuGenerator.status);
        // the board is laid out and takes a digit
        Host.type("5");
        // The digit lands in the centre cell, where the cursor starts.
        assertEquals(5, GameState.board[4][4]);
    }
}
