/*
 * Thread whose run passes its canvas to SudokuCanvas.animateOf, so the animation runs off the
 * caller's thread.
 */
package com.pridarel;

class WinAnimation extends Thread {

    private final SudokuCanvas game;

    WinAnimation(SudokuCanvas canvas) {
        game = canvas;
    }

    public void run() {
        SudokuCanvas.animateOf(game);
    }
}
