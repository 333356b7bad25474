package com.pridarel;

class SaveThread extends Thread {

    private final SudokuCanvas game;

    SaveThread(SudokuCanvas canvas) {
        game = canvas;
    }

    public void run() {
        SudokuCanvas.animateOf(game);
    }
}
