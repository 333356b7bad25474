package com.pridarel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Boots the game in MicroEmulator once per JVM, as the phone starts it, and runs
 * a test's body in the host's own class loader, where the game's statics live.
 * The other methods are for those bodies: keys, menu choices and soft keys.
 */
public class Host {

    private static ClassLoader loader;

    /**
     * Boots only once per JVM, with the MIDlet class as the last argument. The body runs through
     * the MIDlet's class loader, so it sees the same statics as the game.
     */
    static void run(Class test, String body, String... hostArgs) throws Throwable {
        if (loader == null) {
            String[] args = new String[hostArgs.length + 1];
            System.arraycopy(hostArgs, 0, args, 0, hostArgs.length);
            args[hostArgs.length] = "com.pridarel.SudokuStar";
            Headless.main(args);
            loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        }
        try {
            Class.forName(test.getName(), true, loader).getMethod(body).invoke(null);
        } catch (InvocationTargetException e) {
            // Throws the body's own failure rather than the reflection wrapper.
            throw e.getCause();
        }
    }

    static Displayable current() {
        return SudokuStar.display.getCurrent();
    }

    // the display changes in the host's own time: waits up to five seconds for a screen of the class
    static boolean shows(Class screen) {
        for (int i = 0; i < 100 && !screen.isInstance(current()); i++) {
            sleep(50);
        }
        return screen.isInstance(current());
    }

    // picks an item of the list on display, once a list is on display
    static void choose(int index) throws Exception {
        assertShows(List.class);
        ((List) current()).setSelectedIndex(index, true);
        command(SplashCanvas.selectCommand);
    }

    // from the main menu: a new game, at the level menu's item
    static void newGame(int item) throws Exception {
        choose(0);
        assertShows(DifficultyMenu.class);
        choose(item);
        assertShows(SudokuCanvas.class);
    }

    static void assertShows(Class screen) {
        if (!shows(screen)) {
            throw new AssertionError(current() + " is on display, not a " + screen.getName());
        }
    }

    // a soft key: the command must stand on the screen on display
    static void command(Command command) throws Exception {
        Displayable screen = current();
        // The screen's commands and listener are reached by reflection. The listener is then
        // called on this thread, as a soft key press would call it.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        commands.setAccessible(true);
        listener.setAccessible(true);
        if (!((java.util.Vector) commands.invoke(screen)).contains(command)) {
            throw new AssertionError("no such command on " + screen);
        }
        ((CommandListener) listener.invoke(screen)).commandAction(command, screen);
    }

    // presses and releases keys on the board; an arrow or * acts in a thread of its own,
    // so it is held until it has acted once
    static void press(int... keys) {
        for (int i = 0; i < keys.length; i++) {
            SudokuCanvas canvas = SudokuCanvas.instance;
            // A negative code or * is treated as held.
            boolean held = keys[i] < 0 || keys[i] == '*';
            int before = moveState();
            canvas.keyPressed(keys[i]);
            // Waits up to 1 s (20 × 50 ms) for the cursor or the move count to change. After
            // release it waits 200 ms so the repeat can stop.
            for (int t = 0; t < 20 && held && moveState() == before; t++) {
                sleep(50);
            }
            canvas.keyReleased(keys[i]);
            sleep(held ? 200 : 0);
        }
    }

    // one key for each digit
    static void type(String digits) {
        for (int i = 0; i < digits.length(); i++) {
            press(digits.charAt(i));
        }
    }

    static int key(int gameAction) {
        return SudokuCanvas.instance.getKeyCode(gameAction);
    }

    // a solved grid, row by row
    static int[][] solved() {
        int[][] grid = new int[9][9];
        for (int r = 0; r < 9; r++) {
            for (int c = 0; c < 9; c++) {
                // Row 0 holds 1 to 9. Each row starts 3 later, and each band of three rows 1 more:
                // row 3 starts at (9 + 1) % 9 + 1 = 2.
                grid[r][c] = (3 * r + r / 3 + c) % 9 + 1;
            }
        }
        return grid;
    }

    // the solved grid less three cells, as typed in entry mode from the first cursor (4, 4) on
    static String puzzleFromCursor() {
        StringBuffer digits = new StringBuffer();
        int[][] grid = solved();
        // i runs from 40 to 120, giving cells 40 to 80 and then 0 to 39. Cells 0, 40 and 80 are
        // typed as 0, which makes the three blanks.
        for (int i = 40; i < 121; i++) {
            int cell = i % 81;
            digits.append(cell % 40 == 0 ? 0 : grid[cell / 9][cell % 9]);
        }
        return digits.toString();
    }

    private static int moveState() {
        // row * 9 + col lies between 0 and 80, so adding 100 per move means a cursor step and a
        // new move both change the value. The cursor at (4, 4) with 2 moves gives 240.
        return GameState.cursorRow * 9 + GameState.cursorCol + 100 * GameState.moveHistory.size();
    }

    static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }
}
