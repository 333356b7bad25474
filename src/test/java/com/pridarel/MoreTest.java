/*
 * Walks the more menu: each of its first three items opens an alert that the back command leaves
 * for the menu again, and its fourth item opens the code entry box.
 */
package com.pridarel;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

public class MoreTest {

    @Test
    public void moreShowsStatisticsTextsAndCodeEntry() throws Throwable {
        Host.run(MoreTest.class, "more");
    }

    public static void more() throws Exception {
        Host.choose(3);
        Host.assertShows(MoreMenu.class);
        for (int item = 0; item < 3; item++) {
            Host.choose(item);
            Host.assertShows(Alert.class);
            Host.command(SplashCanvas.backCommand);
            Host.assertShows(MoreMenu.class);
        }
        Host.choose(3);
        Host.assertShows(CellInputBox.class);
    }
}
