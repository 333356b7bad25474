/*
 * An implicit list menu that, with fastMode off, sends the player one of three ways: entry 0
 * checks the current board in a ResultAlertThread, entry 1 cancels generation and returns to the
 * shared game canvas, and entry 2 resets the generator and starts a new game. The quit command
 * sets the cancel flag and opens the game menu. The check thread later rewrites this list, so the
 * same commandAction keeps handling the new entries.
 */
package com.pridarel;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Menu list with three options: the first checks the current board in a
 * ResultAlertThread, the second returns to the game canvas, the third
 * resets the generator and starts a new game.
 */
public class EditMenu extends List implements CommandListener {

    /**
     * Index 4 is the list title. Indices 3, 2 and 1 become entries 0, 1 and 2 in show. Index 0 is
     * the title shown while a check runs.
     */
    private static String[] strings = {decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars(""))};

    /**
     * The select command is added only when not on the emulator. The list registers itself as
     * listener only when fastMode is off.
     */
    EditMenu() {
        super(strings[4], Choice.IMPLICIT);
        addCommand(SplashCanvas.quitCommand);
        if (!SplashCanvas.fastMode) {
            if (!SudokuStar.emulator) {
                addCommand(SplashCanvas.selectCommand);
                setSelectCommand(SplashCanvas.selectCommand);
            }
            setCommandListener(this);
        }
    }

    /**
     * Each call appends three more entries, so an instance should be shown once.
     */
    void show() {
        append(strings[3], null);
        append(strings[2], null);
        append(strings[1], null);
        SudokuStar.display.setCurrent(this);
    }

    public void commandAction(Command cmd, Displayable d) {
        boolean fast = SplashCanvas.fastMode;
        try {
            // The cancel flag lets a running generator stop before the game menu takes over.
            if (cmd == SplashCanvas.quitCommand) {
                SudokuGenerator.cancelRequested = true;
                new GameMenu().show(true);
                if (!fast) return;
            }

            int sel = getSelectedIndex();
            int value = sel;
            if (!fast) {
                // Entry 0 is ignored while the generator is still running. Otherwise the title
                // changes and the board check runs on its own thread.
                if (value == 0) {
                    if (SudokuGenerator.generating) return;
                    setTitle(strings[0]);
                    new ResultAlertThread(this).start();
                    if (!fast) return;
                }
                value = sel;
            }

            int expected = 1;
            // With sel 1, the canvas is resumed. With sel 2, expected becomes 2, value is forced
            // to 1 and control falls through to the new-game steps. Any other index returns.
            check: {
                if (!fast) {
                    if (value == expected) {
                        SudokuGenerator.cancelRequested = true;
                        SudokuStar.display.setCurrent(SudokuCanvas.instance);
                        if (!fast) return;
                    }
                    value = sel;
                    if (fast) break check;
                    expected = 2;
                }
                if (value != expected) return;
                value = 1;
            }
            // value is 1 here, so the cancel flag is set before the generator state is reset and a
            // fresh game canvas is built and shown.
            SudokuGenerator.cancelRequested = value != 0;
            SudokuGenerator.resetState();
            SudokuCanvas canvas = DifficultyMenu.startGame("");
            SudokuStar.display.setCurrent(canvas);
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Returns the array unchanged unless it holds exactly one character. That character is XORed
     * with 104 before decodeString applies its own key.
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
        chars[0] ^= 104;
        return chars;
    }

    /**
     * XORs each char in place with a key that cycles every five positions, then builds a String
     * from the array. For example, index 7 gives 7 % 5 = 2 and key 105.
     */
    private static String decodeString(char[] chars) {
        int len = chars.length;
        int i = 0;
        while (i < len) {
            int key;
            switch (i % 5) {
                case 0: key = 11; break;
                case 1: key = 82; break;
                case 2: key = 105; break;
                case 3: key = 17; break;
                default: key = 104; break;
            }
            chars[i] = (char)(chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}
