package com.pridarel;

import static org.junit.Assert.*;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class StartTest {

    @Test
    public void startShowsTheMainMenu() throws Throwable {
        Host.run(StartTest.class, "start");
    }

    public static void start() {
        Host.assertShows(GameMenu.class);
        // new game, help, settings and more: no continue while no game is in progress
        assertEquals(4, ((List) Host.current()).size());
        // The canvas exists from the start, before any game begins.
        assertNotNull(SudokuCanvas.instance);
    }
}
