package com.pridarel;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Menu list with three options. Depending on the selection and on the
 * solver status it starts a new game, runs an option directly, or waits
 * for the solver in a LoadingThread first.
 */
public class HelpMenu extends List implements CommandListener {

    HelpMenu self = this;
    /**
     * Set only outside fast mode, together with the listener.
     */
    boolean listReady;
    Displayable previousScreen;

    /** True while the menu waits for the solver. LoadingThread polls this. */
    static boolean running;

    /** Index of the last-selected menu option. Read by LoadingThread. */
    static int selectedIndex;

    /**
     * Index 0 is the title; the items are indices 1, 3 and 2 in list order.
     */
    private static String[] strings = {decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars(""))};

    HelpMenu() {
        super(strings[0], Choice.IMPLICIT);
        addCommand(SplashCanvas.backCommand);
        if (!SplashCanvas.fastMode) {
            if (!SudokuStar.emulator) {
                addCommand(SplashCanvas.selectCommand);
                setSelectCommand(SplashCanvas.selectCommand);
            }
            listReady = true;
            setCommandListener(this);
        }
    }

    /**
     * Remembers the screen that Back returns to. Each call appends three more items, so call it
     * once per menu.
     */
    void showScreen(Displayable screen) {
        previousScreen = screen;
        append(strings[1], null);
        append(strings[3], null);
        append(strings[2], null);
        SudokuStar.display.setCurrent(this);
    }

    public void commandAction(Command cmd, Displayable d) {
        boolean fast = SplashCanvas.fastMode;
        try {
            if (cmd == SplashCanvas.backCommand) {
                // Back also ends any wait by LoadingThread.
                running = false;
                SudokuStar.display.setCurrent(previousScreen);
                if (!fast) return;
            }

            // Every selection counts as a hint, even one that only waits. The index is kept in a
            // static field so that LoadingThread can read it later.
            GameState.onMenuSelect();
            selectedIndex = getSelectedIndex();
            int value = selectedIndex;
            int expected = 1;
            check: {
                if (!fast) {
                    // Item 1 puts the clues back as the board and starts the game again in entry
                    // mode.
                    if (value == expected) {
                        GameState.board = SudokuGenerator.copyGrid(GameState.givens);
                        SudokuCanvas canvas = DifficultyMenu.startGame("");
                        SudokuStar.display.setCurrent(canvas);
                        if (!fast) return;
                    }
                    // A status of 1 means the solver is done, so the option runs now. Any other
                    // status leaves the wait to LoadingThread.
                    value = SudokuGenerator.status;
                    if (fast) break check;
                    expected = 1;
                }
                // solver already finished: run the option right away
                if (value == expected) {
                    runOption(selectedIndex);
                    if (!fast) return;
                }
                value = 1;
            }
            // Value is always 1 here, so running is set before the thread starts.
            running = value != 0;
            new LoadingThread(this).start();
        } catch (Exception e) {
        }
    }

    // option 0 takes back the wrong moves and shows the game canvas;
    // option 2 loads the solution into the board and restarts the
    // game canvas; other options do nothing.
    private void runOption(int opt) {
        boolean fast = SplashCanvas.fastMode;
        int value = opt;
        if (!fast) {
            if (value == 0) {
                SudokuCanvas.instance.takeBackWrongMoves();
                SudokuStar.display.setCurrent(SudokuCanvas.instance);
                if (!fast) return;
            }
            value = opt;
        }
        if (!fast) {
            if (value != 2) return;
            // Without a solution, the board is kept as it is.
            if (SudokuGenerator.solution != null) GameState.board = SudokuGenerator.copyGrid(SudokuGenerator.solution);
            value = 0;
        }
        // Value is 0 here, so the game leaves the in-progress state. Its moves are dropped, so the
        // replaced board has no moves to take back.
        GameState.inProgress = (value & 1) != 0;
        SudokuCanvas.instance.resetTimers();
        SudokuCanvas.instance.updateCommands(false);
        GameState.resetPuzzle();
        SudokuStar.display.setCurrent(SudokuCanvas.instance);
    }

    // lets LoadingThread call the private runOption
    static void dispatchOption(HelpMenu menu, int opt) {
        menu.runOption(opt);
    }

    /**
     * A one-character string is masked with 19; a string of any other length is returned as it is.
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
        chars[0] ^= 19;
        return chars;
    }

    /**
     * Each character is XORed in place with 89, 32, 111, 23 and 19, chosen by index modulo 5. XOR
     * undoes itself.
     */
    private static String decodeString(char[] chars) {
        int len = chars.length;
        int i = 0;
        while (i < len) {
            int key;
            switch (i % 5) {
                case 0: key = 89; break;
                case 1: key = 32; break;
                case 2: key = 111; break;
                case 3: key = 23; break;
                default: key = 19; break;
            }
            chars[i] = (char)(chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}
