/*
 * With fastMode off, checks the edited board in the background for EditMenu. It stores a copyGrid
 * of the board in currentPuzzle and starts the solver on it, unless ten or fewer cells are filled.
 * While status is -1, it shows a waiting screen in the menu. Status 1 returns to the game canvas
 * with the move stack reset and the game marked in progress. Any other status raises a modal alert
 * whose text depends on whether the status is 2 or 3, and the menu is rebuilt with new entries
 * that EditMenu handles by index.
 */
package com.pridarel;

import javax.microedition.lcdui.Alert;

/**
 * Background thread that copies the board into the solver, waits for the
 * result, and then either shows the game canvas or an alert describing
 * the outcome.
 */
class ResultAlertThread extends Thread {
    private final EditMenu menu;

    private static String[] strings = {decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars(""))};

    ResultAlertThread(EditMenu menu) {
        this.menu = menu;
    }

    public void run() {
        boolean fast = SplashCanvas.fastMode;
        int[][] puzzle;
        SudokuGenerator.currentPuzzle = SudokuGenerator.copyGrid(GameState.board);
        puzzle = SudokuGenerator.currentPuzzle;

        if (!fast) {
            // boards with ten or fewer filled cells are rejected
            if (SudokuGenerator.countFilled(puzzle) <= 10) {
                // Status 3 is set directly and no solver starts. The wait loop below ends at once,
                // and the status-3 message is chosen.
                SudokuGenerator.status = 3;
                if (fast) {
                    puzzle = SudokuGenerator.currentPuzzle;
                    SudokuGenerator.startSolverThread(puzzle);
                }
            } else {
                puzzle = SudokuGenerator.currentPuzzle;
                SudokuGenerator.startSolverThread(puzzle);
            }
        } else {
            SudokuGenerator.startSolverThread(puzzle);
        }

        String waitMsg = strings[0];
        while (true) {
            // While status is -1, the menu is rebuilt as two blank lines plus the waiting text,
            // then the thread sleeps 500 ms and polls again.
            if (SudokuGenerator.status == -1) {
                waitMsg = waitMsg + "";
                menu.deleteAll();
                menu.append(" ", null);
                menu.append(" ", null);
                menu.append(waitMsg, null);
                SudokuCanvas.sleepThread(this, 500);
                if (fast) break;
                continue;
            }
            int status = SudokuGenerator.status;
            if (!fast) {
                // Any finished status other than 1 leaves the loop for the alert path.
                if (status != 1) break;
                SudokuCanvas.instance.updateCommands(false);
                status = 1;
            }
            // status is 1 here, so inProgress becomes true before the move stack is reset and the
            // canvas is shown.
            GameState.inProgress = (status & 1) != 0;
            MoveStack.reset();
            SudokuStar.display.setCurrent(SudokuCanvas.instance);
            if (!fast) return;
            break;
        }

        // strings[8] is the default text. Status 2 picks strings[4] and status 3 picks strings[1].
        // For example, the ten-cell rejection above sets 3 and ends with strings[1].
        String resultMsg = strings[8];
        int status = SudokuGenerator.status;
        int code = 2;
        if (!fast) {
            if (status == code) {
                resultMsg = strings[4];
            }
            status = SudokuGenerator.status;
            code = 3;
        }
        if (status == code) {
            resultMsg = strings[1];
        }

        Alert alert = new Alert(strings[6]);
        alert.setImage(null);
        // Alert.FOREVER keeps the alert up until the user dismisses it.
        alert.setTimeout(Alert.FOREVER);
        alert.setString(resultMsg);
        SudokuStar.display.setCurrent(alert);
        // The new title and three entries replace the progress lines. Their order decides which
        // EditMenu branch each index triggers.
        menu.setTitle(strings[5]);
        menu.deleteAll();
        menu.append(strings[3], null);
        menu.append(strings[2], null);
        menu.append(strings[7], null);
    }

    /**
     * Same single-character rule as the menus, with key 108.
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
        chars[0] ^= 108;
        return chars;
    }

    /**
     * Same five-step cycling XOR, with keys 1, 22, 32, 37 and 108.
     */
    private static String decodeString(char[] chars) {
        int len = chars.length;
        int i = 0;
        while (i < len) {
            int key;
            switch (i % 5) {
                case 0: key = 1; break;
                case 1: key = 22; break;
                case 2: key = 32; break;
                case 3: key = 37; break;
                default: key = 108; break;
            }
            chars[i] = (char)(chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}
