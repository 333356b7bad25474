/*
 * Shows a statistics alert in one of two forms and returns from it on any command. With no return
 * screen, or while a game is in progress, it reports the current game: a title chosen by level,
 * that level's solved count, play and notes times, the notes share, hints and mistakes; otherwise
 * it lists the four solved counts. The command offered in show and the destination in
 * commandAction follow the same order of checks on GameState.inProgress and returnScreen, so the
 * two must be kept in step.
 */
package com.pridarel;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class ResultScreen implements CommandListener {

    /**
     * Set by show and read later by commandAction; null means there is no screen to go back to.
     */
    static Displayable returnScreen;

    private static String[] strings = {
        decodeText(decodeChars("")),
        decodeText(decodeChars("")),
        decodeText(decodeChars("")),
        decodeText(decodeChars("")),
        decodeText(decodeChars("")),
        decodeText(decodeChars("")),
        decodeText(decodeChars("")),
        decodeText(decodeChars("")),
        decodeText(decodeChars("")),
        decodeText(decodeChars("")),
        decodeText(decodeChars("")),
        decodeText(decodeChars("")),
        decodeText(decodeChars("")),
        decodeText(decodeChars("")),
        decodeText(decodeChars("")),
    };

    ResultScreen() {
    }

    void show(Displayable returnTo) {
        returnScreen = returnTo;
        Alert result;

        // A null returnTo forces the current-game form even with no game running.
        if (returnScreen == null || GameState.inProgress) {
            // Levels 1, 2, 3 and -1 each pick their own title; any other level keeps the entry at
            // index 7.
            String title = strings[7];
            if (GameState.level == 1) {
                title = strings[13];
            } else if (GameState.level == 2) {
                title = strings[4];
            } else if (GameState.level == 3) {
                title = strings[8];
            } else if (GameState.level == -1) {
                title = strings[3];
            }

            String playTime = formatTime(GameState.elapsedSeconds);
            String notesTime = formatTime(GameState.notesSeconds);
            int hints = GameState.hintCount;
            int mistakes = GameState.errorCount;

            // Level -1 is clamped to index 0 so the array read stays in range; levels 1 to 3 read
            // their own slots.
            int index = GameState.level;
            if (index < 0) {
                index = 0;
            }
            int record = GameState.solvedCounts[index];

            // The count is added to the title only when positive and the level is not -1, so level
            // -1 never shows the solvedCounts[0] it read.
            if (record > 0 && GameState.level != -1) {
                result = new Alert(title + strings[6] + record + "");
            } else {
                result = new Alert(title);
            }

            // The notes share is in tenths of a percent: 1000 * notes / (elapsed + 1), where + 1
            // avoids dividing by zero on a zero timer. E.g. notes 30 and elapsed 119 give 30000 /
            // 120 = 250, which twoDigits turns into 25.
            result.setString(strings[5] + playTime + strings[10] + notesTime
                            + " " + twoDigits(1000 * GameState.notesSeconds / (GameState.elapsedSeconds + 1)) + "" + strings[14] + hints + strings[11] + mistakes);
        } else {
            result = new Alert(strings[1]);
            result.setString(strings[2] + GameState.solvedCounts[0] + strings[12] + GameState.solvedCounts[1] + strings[0] + GameState.solvedCounts[2]
                    + strings[9] + GameState.solvedCounts[3]);
        }

        // On an emulator commands are left as the Alert has them; otherwise exactly one of resume,
        // confirm or back is added and the other two removed.
        if (SudokuStar.emulator) {
        } else if (GameState.inProgress) {
            result.removeCommand(SplashCanvas.backCommand);
            result.removeCommand(SplashCanvas.confirmCommand);
            result.addCommand(SplashCanvas.resumeCommand);
        } else if (returnScreen == null) {
            result.removeCommand(SplashCanvas.backCommand);
            result.addCommand(SplashCanvas.confirmCommand);
            result.removeCommand(SplashCanvas.resumeCommand);
        } else {
            result.addCommand(SplashCanvas.backCommand);
            result.removeCommand(SplashCanvas.confirmCommand);
            result.removeCommand(SplashCanvas.resumeCommand);
        }

        result.setImage(null);
        result.setCommandListener(this);
        result.setTimeout(Alert.FOREVER);
        SudokuStar.display.setCurrent(result);
    }

    /**
     * Same checks as show, in the same order: in progress returns to the Sudoku canvas, no return
     * screen opens the menu with show(false), otherwise the saved screen comes back.
     */
    public void commandAction(Command command, Displayable alert) {
        if (GameState.inProgress) {
            SudokuStar.display.setCurrent(SudokuCanvas.instance);
            return;
        }

        if (returnScreen == null) {
            new GameMenu().show(false);
            return;
        }

        SudokuStar.display.setCurrent(returnScreen);
    }

    /**
     * Turns a tenths value into text with at most one decimal: 47 gives 4.7, 40 gives 4, and from
     * 100 up only the whole part is kept, e.g. 253 gives 25.
     */
    private static String twoDigits(int value) {
        int tens = value / 10;
        int unit = value % 10;
        if ((tens < 10) && (unit != 0)) {
            return tens + "." + unit;
        } else {
            return tens + "";
        }
    }

    /**
     * Gives m:ss under an hour and h:mm:ss from an hour up; minutes are taken mod 60 so they roll
     * into hours. E.g. 3725 gives 1:02:05 and 125 gives 2:05.
     */
    private static String formatTime(int time) {
        String result;
        int sec = time % 60;
        int min = (time / 60) % 60;
        int hours = time / 3600;
        String secStr = sec < 10 ? "0" + sec : "" + sec;
        String minStr = min < 10 ? "0" + min : "" + min;
        if (hours > 0) {
            result = hours + ":" + minStr + ":" + secStr;
        } else {
            result = min + ":" + secStr;
        }
        return result;
    }

    // Strings are stored XOR-encrypted; single-character strings get an extra key.
    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        int length;
        // Only one-character input reaches the extra XOR with 0x34.
        do {
            length = chars.length;
            if (length != 1) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 0x34;
        return chars;
    }

    private static String decodeText(char[] chars) {
        int i = 0;
        while (i < chars.length) {
            int key;
            // E.g. position 8 gives 8 % 5 = 3 and key 0x72.
            switch (i % 5) {
                case 0: key = 0x7F; break;
                case 1: key = 0x6A; break;
                case 2: key = 0x66; break;
                case 3: key = 0x72; break;
                default: key = 0x34; break;
            }
            chars[i] ^= key;
            i++;
        }
        return new String(chars);
    }
}
