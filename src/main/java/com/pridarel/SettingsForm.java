/*
 * A form that edits four boolean GameState settings through one multiple-choice group. The
 * constructor loads the current flags into the group. show picks Back or Resume depending on
 * whether a game is in progress. Any command writes the flags back and saves them. Back returns to
 * the screen passed to show, and every other command, Resume included, goes to the game canvas.
 */
package com.pridarel;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Settings form with four multi-select toggle items.
 * The previous screen is remembered so that back navigation
 * returns to the caller.
 */
class SettingsForm extends Form implements CommandListener {

    /** Multi-select toggle group for the four settings. */
    ChoiceGroup options = new ChoiceGroup(null, Choice.MULTIPLE);

    /** Screen to return to when Back is pressed. */
    Displayable previous;

    /**
     * Index 1 is the form title. Indices 2, 4, 0 and 3 label choices 0 to 3 in that order.
     */
    private static String[] strings = {decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    SettingsForm() {
        super(strings[1]);
        boolean fast = SplashCanvas.fastMode;

        // The append order fixes the indices used below and in commandAction: 0 showErrors, 1
        // showConflicts, 2 altNotes, 3 soundOn.
        options.append(strings[2], null);
        options.append(strings[4], null);
        options.append(strings[0], null);
        options.append(strings[3], null);

        // Restore saved state
        options.setSelectedIndex(0, GameState.showErrors);
        options.setSelectedIndex(1, GameState.showConflicts);
        options.setSelectedIndex(2, GameState.altNotes);
        options.setSelectedIndex(3, GameState.soundOn);
        append(options);

        setCommandListener(this);
        if (SudokuStar.counter != 0) {
            SplashCanvas.fastMode = !fast;
        }
    }

    /**
     * With fastMode off, an in-progress game swaps Back for Resume, so leaving goes to the game
     * canvas; otherwise Back is restored. In MIDP, removing a command that is not present has no
     * effect, so repeated calls are harmless.
     */
    void show(Displayable screen) {
        boolean fast = SplashCanvas.fastMode;
        previous = screen;
        if (!fast) {
            if (GameState.inProgress) {
                removeCommand(SplashCanvas.backCommand);
                addCommand(SplashCanvas.resumeCommand);
                if (fast) {
                    removeCommand(SplashCanvas.resumeCommand);
                    addCommand(SplashCanvas.backCommand);
                }
            } else {
                removeCommand(SplashCanvas.resumeCommand);
                addCommand(SplashCanvas.backCommand);
            }
        } else {
            addCommand(SplashCanvas.backCommand);
        }
        SudokuStar.display.setCurrent(this);
    }

    /** Read the ChoiceGroup selections into GameState and save. */
    public void commandAction(Command cmd, Displayable d) {
        // Settings are read and saved on every command, Back or Resume alike, so changes are kept
        // either way.
        GameState.showErrors = options.isSelected(0);
        GameState.showConflicts = options.isSelected(1);
        GameState.altNotes = options.isSelected(2);
        GameState.soundOn = options.isSelected(3);
        GameState.saveSettings();

        // previous is whatever the last show call passed.
        SudokuStar.display.setCurrent(cmd == SplashCanvas.backCommand ? previous : SudokuCanvas.instance);
    }

    /**
     * Same single-character rule as the menus, with key 83.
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
        chars[0] ^= 83;
        return chars;
    }

    /**
     * Same five-step cycling XOR, with keys 116, 20, 119, 48 and 83.
     */
    private static String decodeString(char[] chars) {
        int len = chars.length;
        int i = 0;
        while (i < len) {
            int key;
            switch (i % 5) {
                case 0: key = 116; break;
                case 1: key =  20; break;
                case 2: key = 119; break;
                case 3: key =  48; break;
                default: key =  83; break;
            }
            chars[i] = (char)(chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}
