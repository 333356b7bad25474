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
        Host.assertShows(SetupMenu.class);
        for (int item = 0; item < 3; item++) {
            Host.choose(item);
            Host.assertShows(Alert.class);
            Host.command(SplashCanvas.backCommand);
            Host.assertShows(SetupMenu.class);
        }
        Host.choose(3);
        Host.assertShows(CellInputBox.class);
    }
}
