/*
 * MIDlet entry point holding app-wide static state: the Display, the running instance, the
 * emulator flag and today's date as year offset from 2000, month and day. The constructor fills
 * these once; startApp loads resources and shows the game menu on the first start, and on later
 * starts reinstalls a fresh canvas if one was showing. The started flag links the lifecycle:
 * destroyApp sets it again so the next startApp repeats the first-start setup.
 */
package com.pridarel;

import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class SudokuStar extends MIDlet {

    static Display display;
    static SudokuStar app;
    /**
     * True until the first startApp does its setup, and set again by destroyApp.
     */
    static boolean started = true;
    static int yearOffset;
    static int month;
    static int day;
    static boolean emulator;
    public static int counter = 0;

    private static String[] strings = {
        decodeText(decodeChars("")),
        decodeText(decodeChars("")),
        decodeText(decodeChars("")),
        decodeText(decodeChars("")),
        decodeText(decodeChars("")),
        decodeText(decodeChars("")),
        decodeText(decodeChars("")),
    };

    public SudokuStar() {
        app = this;
        emulator = detectEmulator();
        // Reads the date in the time zone named by table entry 4; Calendar.MONTH is zero-based,
        // hence the + 1, so month runs 1 to 12.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(strings[4]));
        yearOffset = cal.get(Calendar.YEAR) - 2000;
        month = cal.get(Calendar.MONTH) + 1;
        day = cal.get(Calendar.DAY_OF_MONTH);
        display = Display.getDisplay(this);
    }

    public void startApp() {
        if (started) {
            new SplashCanvas().loadResources();
        }

        String title = strings[6];
        // Read from whatever canvas SudokuCanvas.instance holds, before the new canvas is
        // constructed.
        if (SudokuCanvas.instance != null && SudokuCanvas.instance.isEntryMode()) {
            title = strings[5];
        }

        SudokuCanvas game = new SudokuCanvas(title);

        if (started) {
            started = false;

            // The menu is told a game can be resumed only when one is flagged in progress and its
            // board has at least one filled cell and is not complete.
            boolean menu = GameState.inProgress;
            if (menu) {
                int filled = SudokuGenerator.countFilled(GameState.board);
                menu = (filled > 0) && !SudokuGenerator.isComplete(GameState.board);
            }

            new GameMenu().show(menu);
        } else if (display.getCurrent() instanceof SudokuCanvas) {
            display.setCurrent(game);
        }
    }

    public void pauseApp() {
        SudokuCanvas game = SudokuCanvas.instance;
        if (game == null) {
            return;
        }
        // Pausing forwards to the canvas's hideNotify; with no canvas there is nothing to do.
        game.hideNotify();
    }

    public void destroyApp(boolean unconditional) {
        started = true;
    }

    public static void exitApp() {
        // destroyApp runs first so started is reset before the MIDlet reports itself destroyed.
        app.destroyApp(true);
        app.notifyDestroyed();
        app = null;
    }

    /**
     * A system property decides first: lowercased, containing table entry 1 means a device and
     * entry 2 an emulator. Otherwise a blank canvas is asked for the name of key code 0xFFFFFFFA
     * and compared with entry 0; any exception counts as not an emulator.
     */
    private static boolean detectEmulator() {
        String platform = System.getProperty(strings[3]);
        if (platform != null) {
            platform = platform.toLowerCase();
            if (platform.indexOf(strings[1]) > -1) {
                return false;
            }
            if (platform.indexOf(strings[2]) > -1) {
                return true;
            }
        }

        Canvas probe = new EmptyCanvas();
        try {
            if (probe.getKeyName(0xFFFFFFFA).equals(strings[0])) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    // Strings are stored XOR-encrypted; single-character strings get an extra key.
    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        int length;
        // Only one-character input reaches the extra XOR with 0x5F.
        do {
            length = chars.length;
            if (length != 1) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 0x5F;
        return chars;
    }

    private static String decodeText(char[] chars) {
        int i = 0;
        while (i < chars.length) {
            int key;
            // Positions 2 and 3 share key 0x65; e.g. position 9 gives 9 % 5 = 4 and key 0x5F.
            switch (i % 5) {
                case 0: key = 0x54; break;
                case 1: key = 0x4D; break;
                case 2: key = 0x65; break;
                case 3: key = 0x65; break;
                default: key = 0x5F; break;
            }
            chars[i] ^= key;
            i++;
        }
        return new String(chars);
    }
}
