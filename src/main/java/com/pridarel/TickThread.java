package com.pridarel;

class TickThread extends Thread {

    private final SudokuCanvas game;
    int delay;

    TickThread(SudokuCanvas canvas) {
        game = canvas;
    }

    TickThread withDelay(int value) {
        delay = value;
        return this;
    }

    public void run() {
        do {
            if (!game.keyDown) {
                return;
            }
            SudokuCanvas.moveCursorOf(game, delay);
            SudokuCanvas.selectCellOf(game, GameState.cursorRow, GameState.cursorCol);
            int i = 0;
            while (i < 5 && game.keyDown) {
                SudokuCanvas.sleepThread(this, 50);
                i++;
            }
        } while (true);
    }
}
