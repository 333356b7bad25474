/*
 * Plays a level game in a separate JVM that leaves by the exit command. Then it boots again on the
 * same home folder and checks that the settings, the board, the marks, the moves, the cursor and
 * the play time came back, and that continue resumes play.
 */
package com.pridarel;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.Test;

public class SaveTest {

    // the game is played and left in a JVM of its own, which stores it in the home folder given
    @Test
    public void aGameLeftByExitComesBackAfterANewStart() throws Throwable {
        // A new temporary folder, so no records from an earlier run are read.
        String home = Files.createTempDirectory("sudoku-home").toString();
        // The child runs this class's main with the same class path and passes the folder on.
        Process first = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), SaveTest.class.getName(), home).inheritIO().start();
        // Only a clean exit of the child counts before the stored records are read here.
        assertEquals(0, first.waitFor());
        System.setProperty("user.home", home);
        // The same file record store option as the child, so its stored records are read here.
        Host.run(SaveTest.class, "restored", "--rms", "file");
    }

    public static void main(String[] args) throws Throwable {
        System.setProperty("user.home", args[0]);
        Host.run(SaveTest.class, "playAndExit", "--rms", "file");
        System.exit(0);
    }

    public static void playAndExit() throws Exception {
        Host.choose(2);
        Host.assertShows(SettingsForm.class);
        ((SettingsForm) Host.current()).options.setSelectedIndex(1, true);
        Host.command(SplashCanvas.backCommand);
        Host.assertShows(GameMenu.class);
        Host.newGame(1);
        Host.type("024");
        Host.press(Host.key(Canvas.RIGHT));
        // Over one second of play, so the stored play time is above zero.
        Host.sleep(1100);
        Host.command(SplashCanvas.exitCommand);
    }

    public static void restored() throws Exception {
        Host.assertShows(GameMenu.class);
        // continue comes first
        assertEquals(5, ((List) Host.current()).size());
        assertTrue(GameState.showConflicts);
        assertEquals(1, GameState.level);
        assertEquals(4, GameState.board[4][4]);
        // A level game keeps no givens on the board, so none come back.
        assertEquals(0, SudokuGenerator.countFilled(GameState.givens));
        assertTrue(GameState.marks[4][4][2]);
        assertEquals(2, GameState.moveHistory.size());
        assertEquals(5, GameState.cursorCol);
        assertTrue(GameState.elapsedSeconds > 0);
        Host.choose(0);
        Host.assertShows(SudokuCanvas.class);
        assertFalse(SudokuCanvas.instance.isEntryMode());
        assertTrue(GameState.inProgress);
    }
}
