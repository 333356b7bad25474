package com.pridarel;

/**
 * Background thread that shows the splash screen, saves the game
 * and exits the application.
 */
class ExitThread extends Thread {
    private final GameMenu owner;

    ExitThread(GameMenu owner) {
        this.owner = owner;
    }

    public void run() {
        SudokuCanvas.instance.showSplash();
        GameState.saveGame();
        SudokuStar.exitApp();
    }
}
