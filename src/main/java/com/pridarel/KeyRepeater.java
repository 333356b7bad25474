/*
 * Thread that repeats a cursor move on the Sudoku canvas for as long as the canvas's keyDown flag
 * stays set.
 */
package com.pridarel;

class KeyRepeater extends Thread {

    private final SudokuCanvas game;
    int action;

    KeyRepeater(SudokuCanvas canvas) {
        game = canvas;
    }

    /**
     * Returns this so the action can be set and the thread started in one expression.
     */
    KeyRepeater withAction(int value) {
        action = value;
        return this;
    }

    public void run() {
        do {
            if (!game.keyDown) {
                return;
            }
            SudokuCanvas.moveCursorOf(game, action);
            SudokuCanvas.selectCellOf(game, GameState.cursorRow, GameState.cursorCol);
            int i = 0;
            // Waits through up to five sleepThread calls of 50 between moves, rechecking keyDown
            // each time so a release ends the wait and run returns at the loop top.
            while (i < 5 && game.keyDown) {
                SudokuCanvas.sleepThread(this, 50);
                i++;
            }
        } while (true);
    }
}
