/*
 * Reads an eight-digit code typed as four two-key pairs, turns each pair into a keypad value, and
 * then either selects a board cell or checks the code against the current date. decodeCell maps
 * each pair to a number from the value table, commandAction combines the four numbers and sets the
 * shared GameState.correct flag, and an alert reports the outcome. The prompt and alert texts come
 * from a static table whose entries each pass through xorChars and then xorString when the class
 * loads.
 */
package com.pridarel;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Numeric text box that takes an entry of four key pairs and checks it
 * against the current date.
 */
class CellInputBox extends TextBox implements CommandListener {
    /**
     * Index 0 is the box title, indices 1 to 5 are alert titles and messages, and index 6 is
     * compared with the whole entry to detect the exit code.
     */
    private static String[] texts = {
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
    };
    /**
     * Screen the alert returns to when no game is in progress; set by show.
     */
    Displayable previousScreen;

    CellInputBox() {
        super(texts[0], "", 15, TextField.NUMERIC);
        addCommand(SplashCanvas.helpCommand);
        setCommandListener(this);
    }

    /**
     * Use this instead of setting the display directly, so commandAction knows which screen to go
     * back to.
     */
    void show(Displayable prev) {
        previousScreen = prev;
        SudokuStar.display.setCurrent(CellInputBox.this);
    }

    /**
     * The typed text is read and then cleared, so the next entry starts empty whatever the
     * outcome.
     */
    public void commandAction(Command c, Displayable s) {
        boolean _fastMode  = SplashCanvas.fastMode;
        String clickText = getString();
        setString("");

        // When not in fast mode, a code equal to texts[6] resets the cell selection and ends the
        // application without any check.
        boolean clickFish = clickText.equals(texts[6]);
        if(!_fastMode) {
            if (clickFish) {
                GameState.correct = false;
                GameState.cellRow = -1;
                GameState.cellCol = -1;
                SudokuStar.exitApp();
                return;
            }
        }

        // Only a full entry of four key pairs is checked, and only until one has been accepted
        if (!GameState.correct && clickText.length() == 8) {
            // Pairs are the year offset (or row), the month (or column), the day's tens digit and
            // its units digit.
            int selRow = 0;
            int selCol = 0;
            int month = 0;
            int day = 0;

            if (!_fastMode) {
                selRow = decodeCell(clickText.substring(0,2));
            }
            selCol = decodeCell(clickText.substring(2,4));
            month = decodeCell(clickText.substring(4,6));
            if (!_fastMode) {
                // The key valued 10 stands for the digit 0
                if (month == 10) {
                    month = 0;
                }
                day = decodeCell(clickText.substring(6,8));
            }
            if (!_fastMode) {
                if (day == 10) {
                    day = 0;
                }
                // For example, pairs giving 1 and 10 become 1*10 + 0 = 10.
                month = month * 10;
                day += month;
            }

            // A day of 99 selects the cell given by the first two pairs
            if (day == 99) {
                // Decoded values lie between 0 and 12, so the byte casts lose nothing.
                GameState.cellRow = (byte)selRow;
                GameState.cellCol = (byte)selCol;
                GameState.updateCell();
            } else {
                // Accept today's or yesterday's date, or the end of the month before
                month = SudokuStar.month;
                int curDay = SudokuStar.day;
                // The first pair must equal SudokuStar.yearOffset, the second the current month,
                // and the day today or yesterday; the other cases let a code for the previous
                // month's last day pass on the 1st, e.g. selCol 4, day 30 when month is 5 and day
                // is 1, and the last case crosses the year, so the offset must be one more than
                // the first pair.
                if((selCol == month && (day == curDay || day == (curDay-1)) && selRow == SudokuStar.yearOffset)
                   || ((selCol == 2) && (day == 28) && (month == 2) && (curDay == 29))
                   || ((selCol == 2) && (day == 28) && (month == 3) && (curDay == 1))
                   || ((selCol == 2) && (day == 29) && (month == 3) && (curDay == 1))
                   || ((selCol == 4) && (day == 30) && (month == 5) && (curDay == 1))
                   || ((selCol == 6) && (day == 30) && (month == 7) && (curDay == 1))
                   || ((selCol == 9) && (day == 30) && (month == 10) && (curDay == 1))
                   || ((selCol == 11) && (day == 30) && (month == 12) && (curDay == 1))
                   || ((selCol == 12) && (day == 31) && (month == 1) && (curDay == 1) && (SudokuStar.yearOffset == (selRow + 1))))
                {
                    GameState.correct = true;
                }
            }
        }

        // The alert stays up until dismissed, then shows the game canvas if a game is in progress,
        // otherwise previousScreen.
        Alert a = new Alert(texts[2]);
        a.setTimeout(Alert.FOREVER);
        if(!_fastMode) {
            // A finished game gets its own message and returns before the correct or incorrect
            // text is chosen.
            if (GameState.finished) {
                a.setString(texts[4]);
                if (!_fastMode) {
                    GameState.clear();
                    SudokuStar.display.setCurrent(a, GameState.inProgress ? SudokuCanvas.instance : previousScreen);
                    return;
                }
            }
        }
        if (GameState.correct) {
            a.setString(texts[1]);
        } else {
            a.setTitle(texts[5]);
            a.setString(texts[3]);
        }
        GameState.clear();
        SudokuStar.display.setCurrent(a, GameState.inProgress ? SudokuCanvas.instance : previousScreen);
    }

    /**
     * Indexes the value table by the first character's row and the second's column; a character
     * that matches no test leaves its index at 0. Returns 0 when both characters equal the decimal
     * text of the value found.
     */
    private int decodeCell(String cell) {
        boolean _fastMode = SplashCanvas.fastMode;
        // Value of each key, by row and column of the keypad
        int[][] bestGuess= {
            { 1,  2,  3},
            { 4,  5,  6},
            { 7,  8,  9},
            {12, 10, 11}
        };

	// Needs at least two characters or substring throws; callers pass only two-character slices of
	// an eight-character entry.
	String l = cell.substring(0,1);
        String r = cell.substring(1,2);
	int r1 = 0;
	int r2 = 0;

        // The first character picks the row
        if(!_fastMode) {
            if ((l.equals("") == true) || (l.equals("") == true) || (l.equals("") == true)) {
                r1 = 0;
            } else if((l.equals("") == true) || (l.equals("") == true) || (l.equals("") == true)) {
                r1 = 1;
            } else if((l.equals("") == true) || (l.equals("") == true) || (l.equals("") == true)){
                r1 = 2;
            } else if((l.equals("") == true) || (l.equals("") == true) || l.equals("") == true){
                r1 = 3;
            }
        }

        // The second character picks the column
        if(!_fastMode) {
            if ((r.equals("") == true) || (r.equals("") == true) || (r.equals("") == true) || (r.equals("") == true)) {
                r2 = 0;
            } else if ((r.equals("") == true) || (r.equals("") == true) || (r.equals("") == true) || (r.equals("") == true)) {
                r2 = 1;
            } else if ((r.equals("") == true) || (r.equals("") == true) || (r.equals("") == true) || (r.equals("") == true)) {
                r2 = 2;
            }
        }
        // Turns the value into text so it can be compared with the typed characters below.
        String key = new StringBuffer().append(bestGuess[r1][r2]).append("").toString();
        if(!_fastMode) {
            if (key.equals(l) && key.equals(r)) {
                return 0;
            }
        }
        return bestGuess[r1][r2];
    }

    // First step of decoding the string table: a single character is flipped with one key
    private static char[] xorChars(String str){
	// Empty or longer input comes back with its characters unchanged.
	char foo[] = str.toCharArray();
	if(foo.length == 1){
		foo[0] = (char)(foo[0] ^ 0xf);
	}
	return foo;
    }

    // Second step of decoding the string table: each character is flipped with one of five keys in turn
    private static String xorString(char[] str){
	// keySpot cycles 0 to 4, so index 5 reuses the first key and index 7 uses keySpot 2; the array
	// is changed in place before being copied into the returned String.
	int keySpot = 0;

	for(int i=0; i<str.length; i++){
		if(keySpot > 4){
			keySpot = 0;
		}
		switch(keySpot){
                case 0:
			str[i] = (char)(str[i] ^ 4);
                        break;
                case 1:
			str[i] = (char)(str[i] ^ 70);
		        break;
                case 2:
			str[i] = (char)(str[i] ^ 24);
		        break;
                case 3:
			str[i] = (char)(str[i] ^ 14);
		        break;
                default:
			str[i] = (char)(str[i] ^ 15);
		}
		keySpot += 1;
	}
	return new String(str);
    }
}
