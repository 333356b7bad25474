package com.pridarel;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlayTest {

    @Test
    public void keysPlayTheBoard() throws Throwable {
        Host.run(PlayTest.class, "play");
    }

    @Test
    public void hintsAndTakeBacks() throws Throwable {
        Host.run(PlayTest.class, "rules");
    }

    public static void play() throws Exception {
        Host.newGame(0);

        Host.press('5');
        assertEquals(5, GameState.board[4][4]);
        // 0 on a filled cell clears it.
        Host.press('0');
        assertEquals(0, GameState.board[4][4]);
        // 0 then a digit marks that candidate instead of entering it.
        Host.press('0', '3');
        assertTrue(GameState.marks[4][4][3]);
        Host.press('#');
        assertTrue(GameState.notesMode);

        // The cursor starts at (4,4).
        Host.press(Host.key(Canvas.RIGHT));
        assertEquals(5, GameState.cursorCol);
        // a held arrow repeats
        SudokuCanvas.instance.keyPressed(Host.key(Canvas.DOWN));
        // The press moves once; only the repeat can reach row 6 within 60 polls, three seconds,
        // before the release stops it.
        for (int i = 0; i < 60 && GameState.cursorRow < 6; i++) {
            Host.sleep(50);
        }
        SudokuCanvas.instance.keyReleased(Host.key(Canvas.DOWN));
        assertEquals(6, GameState.cursorRow);

        // * first goes to the last move's cell, then takes the move back
        Host.press('*');
        assertEquals(4, GameState.cursorRow);
        assertEquals(4, GameState.cursorCol);
        assertTrue(GameState.marks[4][4][3]);
        Host.press('*');
        assertFalse(GameState.marks[4][4][3]);

        // FIRE moves to a hint and counts it
        Host.press(Host.key(Canvas.FIRE));
        assertEquals(1, GameState.hintCount);
        assertFalse(GameState.cursorRow == 4 && GameState.cursorCol == 4);
    }

    // a cell that is the last empty one of a row, column or box comes before a cell with a single
    // candidate, each searched from the cell after the cursor on; * takes back values and clears
    public static void rules() {
        int[][] board = Host.solved();
        // Only (0,3) is empty in column 3, and only (1,1) in row 1. (0,0) shares row, column and
        // box with other holes, so it is none of these.
        board[0][0] = board[0][3] = board[1][1] = board[3][0] = 0;
        GameState.board = board;
        GameState.givens = SudokuGenerator.emptyGrid();
        GameState.inProgress = true;
        // The search starts after (8,8), so it wraps round to (0,0).
        GameState.cursorRow = 8;
        GameState.cursorCol = 8;
        // A new canvas takes up the state set above.
        new SudokuCanvas("");
        Host.press(Host.key(Canvas.FIRE));
        assertEquals(3, GameState.cursorCol);
        Host.press(Host.key(Canvas.FIRE));
        assertEquals(1, GameState.cursorRow);
        assertEquals(1, GameState.cursorCol);

        // a clear gets back its own old value, though the move before it was on another cell
        Host.press('5', Host.key(Canvas.RIGHT), '3', Host.key(Canvas.LEFT), '0', '*');
        assertEquals(5, GameState.board[1][1]);
        assertEquals(3, GameState.board[1][2]);
        assertEquals(2, GameState.moveHistory.size());
        // The first * goes to (1,2), the second takes back 3 and restores the solved 6.
        Host.press('*', '*');
        assertEquals(6, GameState.board[1][2]);
        Host.press('*', '*');
        assertEquals(0, GameState.board[1][1]);
        // With no move left, * puts the cursor back at the centre.
        Host.press('*');
        assertEquals(4, GameState.cursorRow);
        assertEquals(4, GameState.cursorCol);
    }
}
