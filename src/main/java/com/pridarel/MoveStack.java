/*
 * Keeps an undo history as a stack in the shared Vector GameState.moveHistory, each entry four
 * ints: row, column, old value, new value.
 */
package com.pridarel;

import java.util.Vector;

class MoveStack {

    static void push(int row, int col, int oldValue, int newValue) {
        int[] entry = new int[4];
        entry[0] = row;
        entry[1] = col;
        entry[2] = oldValue;
        entry[3] = newValue;
        push(entry);
    }

    static void push(int[] entry) {
        GameState.moveHistory.addElement(entry);
    }

    /**
     * Returns and removes the most recent entry, or null when the history is empty.
     */
    static int[] pop() {
        if (GameState.moveHistory.size() == 0) {
            return null;
        }

        int[] entry = (int[]) GameState.moveHistory.lastElement();
        GameState.moveHistory.removeElementAt(GameState.moveHistory.size() - 1);
        return entry;
    }

    static void reset() {
        // Replaces the Vector with a new one rather than clearing it.
        GameState.moveHistory = new Vector();
    }
}
