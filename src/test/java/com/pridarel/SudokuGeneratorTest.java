/*
 * Checks the grid rules of the generator directly: candidates after a digit, completeness with and
 * without a known solution, and that shuffling keeps a solved grid complete.
 */
package com.pridarel;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

// the grid rules, outside the host
public class SudokuGeneratorTest {

    /**
     * The solution is static and shared, so it is cleared after each test.
     */
    @After
    public void noSolution() {
        SudokuGenerator.solution = null;
    }

    @Test
    public void aDigitLeavesTheCandidatesOfItsRowColumnAndBox() {
        int[][] grid = SudokuGenerator.emptyGrid();
        grid[4][4] = 5;
        boolean[][][] candidates = new boolean[9][9][10];
        // The first five cells share a row, a column or a box with (4, 4); the last two share
        // none.
        int[][] cells = {{4, 0}, {0, 4}, {3, 3}, {5, 5}, {3, 5}, {0, 0}, {6, 3}};
        for (int i = 0; i < cells.length; i++) {
            SudokuGenerator.fillCandidates(grid, candidates, cells[i][0], cells[i][1]);
            // Digit 5 stays a candidate only in the cells that do not see (4, 4), those from index
            // 5 on.
            assertEquals("cell " + i, i >= 5, candidates[cells[i][0]][cells[i][1]][5]);
            assertTrue(candidates[cells[i][0]][cells[i][1]][4]);
        }
    }

    @Test
    public void aGridIsCompleteWhenFullAndFreeOfConflictsOrEqualToTheSolution() {
        int[][] grid = Host.solved();
        assertTrue(SudokuGenerator.isComplete(grid));
        grid[0][0] = 0;
        assertFalse(SudokuGenerator.isComplete(grid));
        // two columns swapped within a box: full, no conflict, yet not the solution once one is known
        int[][] other = Host.solved();
        for (int r = 0; r < 9; r++) {
            int t = other[r][0];
            other[r][0] = other[r][1];
            other[r][1] = t;
        }
        assertTrue(SudokuGenerator.isComplete(other));
        SudokuGenerator.solution = Host.solved();
        assertFalse(SudokuGenerator.isComplete(other));
        assertTrue(SudokuGenerator.isComplete(Host.solved()));
        // Copying a digit within row 0 makes a conflict, so the grid is not complete without a
        // solution.
        other[0][0] = other[0][1];
        SudokuGenerator.solution = null;
        assertFalse(SudokuGenerator.isComplete(other));
    }

    @Test
    public void shufflingKeepsASolvedGridSolved() {
        // Fifty shuffles of the same grid, each checked with no solution set.
        for (int i = 0; i < 50; i++) {
            int[][] shuffled = SudokuGenerator.shuffleGrid(Host.solved());
            assertTrue(SudokuGenerator.isComplete(shuffled));
        }
    }
}
