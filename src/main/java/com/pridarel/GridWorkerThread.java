package com.pridarel;

/**
 * Thread that counts the solutions of a board.
 */
class GridWorkerThread extends Thread {
    int[][] board;

    Thread setBoard(int[][] board) {
        this.board = board;
        return this;
    }

    public void run() {
        SudokuGenerator.countSolutions(board);
    }
}
