/*
 * Thread that calls GameState.saveStats off the caller's thread; run never uses the stored canvas.
 */
package com.pridarel;

class SaveStatsThread extends Thread {

    private final SudokuCanvas game;

    SaveStatsThread(SudokuCanvas canvas) {
        game = canvas;
    }

    public void run() {
        GameState.saveStats();
    }
}
