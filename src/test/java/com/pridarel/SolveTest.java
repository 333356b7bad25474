package com.pridarel;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.List;

import org.junit.Test;

public class SolveTest {

    @Test
    public void solvingEndsTheGameWithItsResult() throws Throwable {
        Host.run(SolveTest.class, "solve");
    }

    public static void solve() throws Exception {
        Host.newGame(1);
        // all but the cursor's cell played; a second of play passes before the last digit
        int[][] solved = Host.solved();
        for (int r = 0; r < 9; r++) {
            for (int c = 0; c < 9; c++) {
                GameState.board[r][c] = r == 4 && c == 4 ? 0 : solved[r][c];
            }
        }
        // Over a second passes, so the game has play time before the last digit.
        Host.sleep(1100);
        Host.press('0' + solved[4][4]);
        assertFalse(GameState.inProgress);
        assertEquals(1, GameState.solvedCounts[1]);

        // the result: play time and time with candidates as m:ss, their share in per cent
        GameState.elapsedSeconds = 199;
        GameState.notesSeconds = 9;
        // A key after the end brings up the result.
        Host.press('1');
        Host.assertShows(Alert.class);
        // 199 s is 3:19, 9 s is 0:09, and 9 of 199 is about 4.5 per cent. The values run together
        // at the start of the text.
        assertTrue(((Alert) Host.current()).getString().startsWith("3:190:09 4.5"));
        Host.command(SplashCanvas.confirmCommand);
        Host.assertShows(GameMenu.class);
        // Four items: no continue once the game is over.
        assertEquals(4, ((List) Host.current()).size());
    }
}
