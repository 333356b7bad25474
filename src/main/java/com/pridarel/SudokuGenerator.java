/*
 * Supplies Sudoku puzzles by difficulty and checks them with a backtracking solver. A load call
 * picks one of four embedded string sets and parses the chosen entry into a 9x9 int grid, with 0
 * for blank. It may then relabel digits and permute rows, columns and orientation, store the board
 * and a copy of the givens in GameState, and hand the board to a worker thread through
 * startSolverThread. countSolutions searches for up to two solutions, publishing a unique one in
 * solution and a result code in status. State is shared through static fields, and
 * startSolverThread waits for a running search to end before it starts another.
 */
package com.pridarel;

import java.util.Random;

class SudokuGenerator {

    /**
     * Each entry is built during class initialization by passing its literal through decodeChars
     * and then decodeText. These initializers run in textual order before random and the fields
     * below are set; the two decoders read no fields, so they do not depend on that order. Entries
     * are read only by selectPuzzle, which parses one as 81 digits with optional spaces.
     */
    private static final String[] puzzleSetEasy = {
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
        decodeText(decodeChars(""))
    };

    /**
     * Built the same way as the easy set; loadMedium records level 1 when it picks from it.
     */
    private static final String[] puzzleSetMedium = {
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
        decodeText(decodeChars(""))
    };

    /**
     * Built the same way as the easy set; loadHard records level 2 when it picks from it.
     */
    private static final String[] puzzleSetHard = {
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
        decodeText(decodeChars(""))
    };

    /**
     * Built the same way as the easy set; loadExpert records level 3 when it picks from it.
     */
    private static final String[] puzzleSetExpert = {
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
        decodeText(decodeChars(""))
    };

    // Solver / transform state
    private static Random random = new Random(System.currentTimeMillis());
    private static int solveCount = 0;
    /**
     * Read only in prepareGrid; setting it false keeps puzzles in their stored layout even when
     * GameState.correct is set.
     */
    private static boolean applyTransforms = true;

    /**
     * Holds the most recently parsed and possibly shuffled grid; prepareGrid hands out a copy, so
     * edits to GameState.board do not reach it.
     */
    static int[][] currentPuzzle = new int[9][9];
    /**
     * generating is set by startSolverThread and cleared on every return path of countSolutions;
     * cancelRequested makes solveBacktrack unwind at its next call. Both are volatile because they
     * are written and read on different threads.
     */
    static volatile boolean cancelRequested = false, generating = false;
    /**
     * Set only when countSolutions finds exactly one solution; while null, isCorrectValue and
     * isConsistentWithSolution accept everything and isComplete falls back to rule checks.
     */
    static int[][] solution = null;

    /**
     * Scratch slot for the first complete grid reached during a search; once it is non-null,
     * solveBacktrack treats the next complete grid as a second solution.
     */
    private static int[][] firstSolution = new int[9][9];

    /**
     * -1 while unknown or searching, 0 for a conflicting or unsolvable grid, 1 for a unique
     * solution, 2 when a second solution is found or the search is cancelled.
     */
    static volatile int status = -1;

    /**
     * For index i these give the other two indices in the same band of three: for 4, peerIndexA
     * gives 3 and peerIndexB gives 5. isBlocked pairs them to reach the four box cells that share
     * neither row nor column with the target.
     */
    static int[] peerIndexA = new int[]{1, 0, 0, 4, 3, 3, 7, 6, 6}, peerIndexB = new int[]{2, 2, 1, 5, 5, 4, 8, 8, 7};

    // --- Grid operations ---

    static int[][] copyGrid(int[][] grid) {
        // A null grid passes through, so callers may copy an absent grid without a check.
        if (grid == null) return null;
        
        // Deep copy with a new array per row, so changing the result never changes the source; the
        // source must be at least 9 by 9.
        int[][] result = new int[9][9];
        for (int r = 0; r < 9; r++)
            for (int c = 0; c < 9; c++) {
            result[r][c] = grid[r][c];
            continue;
        }
        return result;
    }

    static int[][] parseGrid(String str) {
        int[][] result = new int[9][9];
        // A zero-length string returns the blank grid without reading any characters.
        if (str.length() == 0) return result;
        int pos = 0;
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 9; ) {
                while (str.charAt(pos) == ' ') pos++;
                result[row][col] = Integer.parseInt(""+str.charAt(pos++));
                col++;
                continue;
            }
            continue;
        }
        return result;
    }

    /**
     * Returns a new grid related to the input by Sudoku symmetries: relabelled digits, swaps
     * within bands, optional reflections and an orientation choice. The input is not modified.
     */
    static int[][] shuffleGrid(int[][] input) {
        // Index 0 maps to itself because the swaps below pick only positions 1 to 9, so blank
        // cells stay blank.
        int[] digitMap = {0,1,2,3,4,5,6,7,8,9};
        int[] rowPerm = {0,1,2,3,4,5,6,7,8};
        int[] colPerm = {0,1,2,3,4,5,6,7,8};
        // Ten random swaps of two digit positions; when i2 equals i3 the swap does nothing, so
        // fewer than ten digits may actually move.
        for (int i = 0; i < 10; ) {
            int i2 = Math.abs(random.nextInt()) % 9 + 1;
            int i3 = Math.abs(random.nextInt()) % 9 + 1;
            int tmp = digitMap[i2];
            digitMap[i2] = digitMap[i3];
            digitMap[i3] = tmp;
            i++;
            continue;
        }
        // Each paired swap exchanges indices inside the top band and the mirrored indices inside
        // the bottom band, while the middle band only swaps 3 and 5. No swap crosses a band, so
        // every box keeps its nine cells together.
        if (randomBoolean()) { swap(rowPerm, 0, 1); swap(rowPerm, 7, 8); }
        if (randomBoolean()) { swap(rowPerm, 0, 2); swap(rowPerm, 6, 8); }
        if (randomBoolean()) { swap(rowPerm, 1, 2); swap(rowPerm, 6, 7); }
        if (randomBoolean()) { swap(rowPerm, 3, 5); }
        
        if (randomBoolean()) { swap(colPerm, 0, 1); swap(colPerm, 7, 8); }
        if (randomBoolean()) { swap(colPerm, 0, 2); swap(colPerm, 6, 8); }
        if (randomBoolean()) { swap(colPerm, 1, 2); swap(colPerm, 6, 7); }
        if (randomBoolean()) { swap(colPerm, 3, 5); }
        
        int[][] output = new int[9][9];
        // The group flags reflect an index with 8 - x, which maps band 0 to band 2 and keeps band
        // 1 in place.
        boolean useRowGroup = randomBoolean();
        boolean useColGroup = randomBoolean();
        boolean transpose = randomBoolean();
        for (int a = 0; a < 9; a++)
        for (int b = 0; b < 9; b++) {
            // With transpose false, input cell (b, a) lands at row rowPerm[a or 8 - a] and column
            // colPerm[b or 8 - b], so input rows become output columns. With transpose true, rows
            // stay rows. Either way each of the 81 output cells receives exactly one value.
            int srcRow = transpose ? a : b;
            int srcCol = transpose ? b : a;
            int rg = useRowGroup ? 8 - srcRow : srcRow;
            int cg = useColGroup ? 8 - srcCol : srcCol;
            output[rowPerm[cg]][colPerm[rg]] = digitMap[input[b][a]];
        }
        return output;
    }

    private static boolean randomBoolean() { return (Math.abs(random.nextInt()) % 2) == 0; }
    /**
     * Used to pick an index into a puzzle set, giving a value from 0 to bound - 1.
     */
    private static int randomBelow(int bound) { return Math.abs(random.nextInt()) % bound; }
    private static void swap(int[] arr, int a, int b) { int t = arr[a]; arr[a] = arr[b]; arr[b] = t; }

    // --- Load puzzle by difficulty ---

    static void loadEasy() { selectPuzzle(0, puzzleSetEasy); }
    static void loadMedium() { selectPuzzle(1, puzzleSetMedium); }
    static void loadHard() { selectPuzzle(2, puzzleSetHard); }
    static void loadExpert() { selectPuzzle(3, puzzleSetExpert); }

    /**
     * Records the level, picks an entry and starts a search on it. When GameState.correct is
     * false, count is 1, so only the first entry is chosen, and prepareGrid also skips the
     * shuffle.
     */
    private static void selectPuzzle(int level, String[] puzzles) {
        GameState.level = (byte)level;
        int count = GameState.correct ? puzzles.length : 1;
        // prepareGrid returns a fresh copy, and the givens are copied again, so board, givens and
        // currentPuzzle are three separate arrays.
        GameState.board = prepareGrid(puzzles[randomBelow(count)]);
        GameState.givens = copyGrid(GameState.board);
        startSolverThread(GameState.board);
    }

    /**
     * Returns the game to a no-puzzle state: level -1, blank grids, and no published solution, so
     * answer checks accept any value until a new search completes.
     */
    static void resetState() {
        GameState.level = -1;
        GameState.board = emptyGrid();
        GameState.givens = emptyGrid();
        SudokuGenerator.solution = null; status = -1;
    }

    /**
     * New int arrays already start at zero; the loop only makes the blank value explicit.
     */
    static int[][] emptyGrid() {
        int[][] result = new int[9][9];
        for (int r = 0; r < 9; r++)
            for (int c = 0; c < 9; c++) {
            result[r][c] = 0;
        }
        return result;
    }

    private static int[][] prepareGrid(String str) {
        currentPuzzle = parseGrid(str);
        if (applyTransforms && GameState.correct)
            currentPuzzle = shuffleGrid(currentPuzzle);
        return copyGrid(currentPuzzle);
    }

    // --- Solver engine ---

    static synchronized void startSolverThread(int[][] puzzle) {
        // If a search is running, this requests cancellation and polls every 500 until
        // countSolutions clears generating. Because the method is synchronized, concurrent callers
        // queue here instead of both starting workers.
        if (generating) { cancelRequested = true; while (generating) SudokuCanvas.pause(500); }
        cancelRequested = false; generating = true;
        // Clearing solution first keeps isComplete and the answer checks from comparing against
        // the previous puzzle's solution.
        SudokuGenerator.solution = null; status = -1;
        new GridWorkerThread().setBoard(puzzle).start();
    }

    /**
     * Returns the same code it stores in status: 0, 1 or 2.
     */
    static int countSolutions(int[][] grid) {
        // The search runs on a copy, leaving the caller's grid intact for the mistake count below.
        int[][] work = copyGrid(grid);
        int solutionCount = 0;
        SudokuGenerator.firstSolution = null;
        // A grid whose filled cells already clash has no solution, so the search is skipped.
        if (hasConflict(work)) { status = 0; generating = false; return 0; }
        // solveBacktrack returns true only after cancellation or on reaching a second complete
        // grid; false means the whole tree was searched. A puzzle with one solution stores it in
        // firstSolution, returns false and takes the status 1 branch, while one with two solutions
        // returns true and gets status 2.
        solutionCount = solveBacktrack(work) ? 1 : 0;
        if (solutionCount == 1) { status = 2; generating = false; return 2; }
        if (solutionCount == 0 && SudokuGenerator.firstSolution != null) {
            // The unique solution is published before the redraw below, so the canvas can use it.
            SudokuGenerator.solution = SudokuGenerator.firstSolution; status = 1; generating = false;
            // Any exception from the redraw or the count is swallowed, so the method still returns
            // 1 and status stays published.
            try {
                SudokuCanvas.instance.drawBoard();
                // Counts filled cells of the caller's grid that disagree with the solution;
                // errorCount only grows here, never shrinks.
                int mistakes = 0;
                            for (int row = 0; row < 9; row++)
            for (int col = 0; col < 9; col++)
        if (grid[row][col] > 0 && grid[row][col] != SudokuGenerator.solution[row][col]) mistakes++;
                GameState.errorCount = Math.max(GameState.errorCount, mistakes);
            } catch (Exception e) {}
            return 1;
        }
        // The full search reached no complete grid, so the puzzle is unsolvable.
        status = 0; generating = false;
        return solutionCount;
    }

    /**
     * Depth-first search that continues past the first solution so that uniqueness can be decided;
     * it changes the grid in place and restores each cell it set before returning false.
     */
    private static boolean solveBacktrack(int[][] grid) {
        // Cancellation makes every level return true, which countSolutions then reports as status
        // 2.
        if (cancelRequested) return true;
        if (isComplete(grid)) {
            // The first complete grid is saved and false is returned so the search continues;
            // reaching a second one stops the search.
            if (firstSolution != null) return true;
            SudokuGenerator.firstSolution = copyGrid(grid);
            return false;
        }
        // Starts above nine, the largest possible candidate count, so the first empty cell with
        // two or more candidates becomes the best.
        int bestCount = 10;
        int bestRow = -1, bestCol = -1;
        int[] bestCandidates = new int[9];
        int[] candidates = new int[9];
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 9; col++) {
                if (grid[row][col] == 0) {
                int count = 0;
                for (int value = 1; value < 10; value++) {
                    if (!isBlocked(grid, row, col, value)) candidates[count++] = value;
                }
                // An empty cell with no candidates makes this branch a dead end, so the method
                // returns at once without scanning further.
                if (count == 0) return false;
                // A forced cell is filled and recursed on immediately, skipping the rest of the
                // scan; if that fails, the cell is reset so the caller gets the grid back as it
                // was.
                if (count == 1) {
                    grid[row][col] = candidates[0];
                    if (solveBacktrack(grid)) return true;
                    grid[row][col] = 0;
                    return false;
                }
                // Otherwise it keeps the cell with the fewest candidates, the first one found on
                // ties, and copies its values because candidates is reused for the next cell.
                if (count < bestCount) {
                            for (int a = 0; a < count; a++) bestCandidates[a] = candidates[a];
                bestCount = count; bestRow = row; bestCol = col;
                }
            }
                continue;
            }
        }
        // Tries each candidate of the chosen cell in ascending order; deeper calls restore their
        // own cells, so only this cell needs clearing after all of them fail.
        for (int i = 0; i < bestCount; ) {
            grid[bestRow][bestCol] = bestCandidates[i];
            if (solveBacktrack(grid)) return true;
            i++;
            continue;
        }
        grid[bestRow][bestCol] = 0;
        return false;
    }

    /**
     * A grid is complete when it has no zeros and either matches the published solution, when one
     * exists, or has no rule conflicts.
     */
    static boolean isComplete(int[][] grid) {
        for (int row = 8; row >= 0; row--)
            for (int col = 0; col < 9; col++) {
            if (grid[row][col] == 0) return false;
        }
        if(SudokuGenerator.solution != null) {
        for(int row = 0; row < 9; row++)
            for(int col = 0; col < 9; col++) {
            if(SudokuGenerator.solution[row][col] != grid[row][col]) return false;
        }
        return true;
        }
        for (int row = 0; row < 9; row++)
            for (int col = 0; col < 9; col++) {
            if (isBlocked(grid, row, col, grid[row][col])) return false;
        }
        return true;
    }

    /**
     * With no published solution, any value is accepted.
     */
    static boolean isCorrectValue(int row, int col, int value) {
        if (SudokuGenerator.solution == null) return true;
        return SudokuGenerator.solution[row][col] == value;
    }

    /**
     * Blank cells are ignored; the method returns false at the first filled cell that differs from
     * the solution.
     */
    static boolean isConsistentWithSolution(int[][] grid) {
        if (SudokuGenerator.solution == null) return true;
        for (int row = 0; row < 9; row++)
            for (int col = 0; col < 9; col++)
        if (grid[row][col] > 0 && grid[row][col] != SudokuGenerator.solution[row][col]) return false;
        return true;
    }

    /**
     * Writes indices 1 to 9 of candidates[row][col] and leaves index 0 untouched, so the innermost
     * array needs a length of at least 10.
     */
    static void fillCandidates(int[][] grid, boolean[][][] candidates, int row, int col) {
        for (int v = 1; v < 10; v++) {
            candidates[row][col][v] = !isBlocked(grid, row, col, v);
            continue;
        }
    }

    static int countFilled(int[][] grid) {
        int count = 0;
        for (int row = 0; row < 9; row++)
            for (int col = 0; col < 9; col++)
        if (grid[row][col] > 0) count++;
        return count;
    }

    /**
     * Blank cells pass because isBlocked returns false for value 0.
     */
    static boolean hasConflict(int[][] grid) {
        for (int row = 0; row < 9; row++)
            for (int col = 0; col < 9; col++)
        if (isBlocked(grid, row, col, grid[row][col])) return true;
        return false;
    }

    /**
     * Tells whether value appears in any other cell of the row, column or box of (row, col). The
     * cell itself is skipped, so a filled cell can be tested against its own value.
     */
    static boolean isBlocked(int[][] grid, int row, int col, int value) {
        if (value == 0) return false;
        // check column above
        for (int r = 0; r < row; r++)
            if (grid[r][col] == value) return true;
        // check column below
        for (int r = row + 1; r < 9; r++)
            if (grid[r][col] == value) return true;
        // check row left and right
        for (int c = 0; c < col; c++)
            if (grid[row][c] == value) return true;
        for (int c = col + 1; c < 9; c++)
            if (grid[row][c] == value) return true;
        // check box
        if (grid[peerIndexA[row]][peerIndexA[col]] == value) return true;
        if (grid[peerIndexA[row]][peerIndexB[col]] == value) return true;
        if (grid[peerIndexB[row]][peerIndexA[col]] == value) return true;
        if (grid[peerIndexB[row]][peerIndexB[col]] == value) return true;
        return false;
    }

    // --- Embedded puzzle data (character-encoded) ---

    private static char[] decodeChars(String s) {
        // Flips bit 0x40 of the character only when the string has exactly one character; other
        // lengths pass through unchanged.
        char[] cs = s.toCharArray();
        if (cs.length == 1) cs[0] ^= 0x40;
        return cs;
    }

    private static String decodeText(char[] cs) {
        // The array from decodeChars is changed in place; it is a fresh copy from toCharArray, so
        // the source string is unaffected.
        int len = cs.length;

            int mask;
        // Each character is XORed with one of five masks chosen by its position modulo 5, so
        // position 7 uses the case 2 mask. XOR is its own inverse, so running the same cycle again
        // restores the input.
        for(int i = 0; i < len; i++) {
            switch (i % 5) {
            case 0: mask = 0x4E; break;  // 'N'
            case 1: mask = 0x61; break;  // 'a'
            case 2: mask = 0x6C; break;  // 'l'
            case 3: mask = 0x72; break;  // 'r'
            default: mask 
            = 0x40; break;
            }
            cs[i] = (char)(cs[i] ^ mask);
            continue;
        }
        return new String(cs);
    }
}
