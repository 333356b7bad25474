/*
 * Shows a modal LCDUI Alert reporting an outcome, then hands the display back when any command is
 * chosen. show records the screen to return to in the static previous, picks commands from the
 * game's running state, builds the title and body text from a string table decoded once at class
 * load, and displays the alert with no timeout. commandAction returns to the Sudoku canvas while a
 * game is in progress, and otherwise to previous.
 */
package com.pridarel;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class AlertScreen implements CommandListener {

    private String title;
    private String message;
    /**
     * Shared by all instances; each show call overwrites it and commandAction reads it, so the
     * latest show decides where the alert returns.
     */
    static Displayable previous;

    /**
     * Built once when the class loads, each entry passed through decodeChars then decodeText;
     * entries are used by index below, so reordering changes the text shown.
     */
    private static String[] strings = {
        decodeText(decodeChars("")),
        decodeText(decodeChars("")),
        decodeText(decodeChars("")),
        decodeText(decodeChars("")),
        decodeText(decodeChars("")),
        decodeText(decodeChars("")),
        decodeText(decodeChars("")),
        decodeText(decodeChars("")),
    };

    /**
     * Both texts are rebuilt on each call; the entries at index 1 and 0 are inserted only when
     * GameState.correct is false, so one alert follows that flag.
     */
    private void buildText() {
        StringBuffer titleBuffer = new StringBuffer();
        titleBuffer.append(strings[4]);
        String titleSuffix = !GameState.correct ? strings[1] : "";
        title = titleBuffer.append(titleSuffix).append(strings[3]).toString();

        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append(strings[5]);
        String bodyPrefix = !GameState.correct ? strings[0] : "";
        message = bodyBuffer.append(bodyPrefix).append(strings[2]).toString();
    }

    AlertScreen() {
    }

    void show(Displayable returnTo, boolean success) {
        previous = returnTo;

        Alert alert = new Alert(success ? strings[7] : strings[6]);
        // On an emulator the command set is left as is; on a device a game in progress gets resume
        // and otherwise back, with the other one removed so only one appears.
        if (SudokuStar.emulator) {
        } else if (GameState.inProgress) {
            alert.addCommand(SplashCanvas.resumeCommand);
            alert.removeCommand(SplashCanvas.backCommand);
        } else {
            alert.removeCommand(SplashCanvas.resumeCommand);
            alert.addCommand(SplashCanvas.backCommand);
        }

        alert.setImage(null);
        alert.setCommandListener(this);
        // FOREVER keeps the alert up until a command is chosen, which routes control through
        // commandAction.
        alert.setTimeout(Alert.FOREVER);
        // Must run before setString, since it fills title and message from the current GameState.
        buildText();

        alert.setString(success ? title : message);
        SudokuStar.display.setCurrent(alert);
    }

    public void commandAction(Command command, Displayable alert) {
        // Which command was pressed is ignored; the destination depends only on
        // GameState.inProgress.
        SudokuStar.display.setCurrent(GameState.inProgress ? SudokuCanvas.instance : previous);
    }

    // Strings are stored XOR-encrypted; single-character strings get an extra key.
    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        int length;
        // The loop body runs at most once: any length other than one returns at once, so only
        // one-character input reaches the extra XOR below.
        do {
            length = chars.length;
            if (length != 1) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 0x16;
        return chars;
    }

    private static String decodeText(char[] chars) {
        int i = 0;
        while (i < chars.length) {
            int key;
            // Keys repeat every five positions, e.g. position 7 gives 7 % 5 = 2 and key 0x39; XOR
            // is its own inverse, so the same cycle applied twice restores the input.
            switch (i % 5) {
                case 0: key = 0x34; break;
                case 1: key = 0x7A; break;
                case 2: key = 0x39; break;
                case 3: key = 0x44; break;
                default: key = 0x16; break;
            }
            chars[i] ^= key;
            i++;
        }
        return new String(chars);
    }
}
