/*
 * Waits in the background for the solver after a HelpMenu choice, redrawing the menu as a progress
 * screen every half second, then runs the chosen option. It starts the solver on the givens itself
 * when the generator is not already running. It stops early once HelpMenu.running is cleared by
 * the back command.
 */
package com.pridarel;

/**
 * Background thread that waits for the solver to finish, refreshing the
 * menu with a progress line, and then runs the selected menu option.
 */
class LoadingThread extends Thread {
    private final HelpMenu menu;

    /**
     * Index 0 is the title set during the wait, and index 1 is the starting progress line.
     */
    private static String[] strings = {decodeString(decodeChars("")), decodeString(decodeChars(""))};

    LoadingThread(HelpMenu menu) {
        this.menu = menu;
    }

    public void run() {
        if (!SudokuGenerator.generating) {
            SudokuGenerator.startSolverThread(GameState.givens);
        }
        menu.setTitle(strings[0]);
        String progress = strings[1];
        // The loop treats status -1 as still working, and any other value ends the wait.
        while (SudokuGenerator.status == -1) {
            progress = progress + "";
            // The list is cleared and rebuilt on each pass, leaving one blank line and the
            // progress text.
            menu.deleteAll();
            menu.append(" ", null);
            menu.append(progress, null);
            SudokuCanvas.sleepThread(this, 500);
            // Back sets running to false, so the thread returns without running an option.
            if (!HelpMenu.running) return;
        }
        HelpMenu.dispatchOption(menu, HelpMenu.selectedIndex);
    }

    /**
     * Same single-character rule as the menus, with key 117.
     */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        int len;
        do {
            len = chars.length;
            if (len != 1) {
                return chars;
            }
        } while (len == 0);
        // a single character is masked with the fixed key
        chars[0] ^= 117;
        return chars;
    }

    private static String decodeString(char[] chars) {
        int len = chars.length;
        int i = 0;
        while (i < len) {
            int key;
            switch (i % 5) {
                case 0: key = 20; break;
                case 1: key = 76; break;
                case 2: key = 106; break;
                case 3: key = 79; break;
                default: key = 117; break;
            }
            chars[i] = (char)(chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}
