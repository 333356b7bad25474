package com.pridarel;

class InitThread extends Thread {

    private final SudokuCanvas game;

    InitThread(SudokuCanvas canvas) {
        game = canvas;
    }

    public void run() {
        GameState.initialize();
    }
}
