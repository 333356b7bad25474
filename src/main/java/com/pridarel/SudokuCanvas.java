/*
 * Draws a 9x9 number puzzle into an off-screen image and copies that image, centred, to the screen
 * in paint. Key presses place or clear digits, toggle pencil marks, move the cursor, take back
 * moves and ask for hints. Board, givens, marks and cursor live in static GameState fields, while
 * the candidate table notes is kept here. Each change of a cell runs through setCellValue, which
 * writes the board before it updates the candidates of the cell's row, column and box and redraws
 * them. layout must run before any drawing, because it builds the buffer and its graphics object.
 * Elapsed play and note time are summed into GameState by pauseSession, and completing the board
 * starts music and a colour animation.
 */
package com.pridarel;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Game screen that owns the off-screen board image, the candidate table and the timers, and turns
 * key presses and soft commands into changes of the shared GameState.
 */
class SudokuCanvas extends Canvas implements CommandListener {
    /**
     * Set to the most recently constructed canvas by the constructor.
     */
    static SudokuCanvas instance;

    // candidate digits per cell, index 1..9
    private boolean[][][] notes = new boolean[9][9][10];

    // off-screen board image
    private Image buffer;
    /**
     * Null until layout has run; drawBackground and drawBoard return early while it is null, and
     * every other drawing method writes through it.
     */
    private Graphics bufferGraphics;

    private int canvasWidth;
    private int canvasHeight;
    /**
     * Each margin is 1 or 0; drawGrid draws the matching outer frame line only when the margin is
     * 1.
     */
    private int marginLeft;
    private int marginRight;
    private int marginTop;
    private int marginBottom;

    private int symbolWidth;
    private int symbolHeight;
    private int noteWidth;
    private int noteHeight;
    /**
     * Gap A sits before the note grid inside a cell and gap B after it; each is 0 or 1 and both
     * widen the cell.
     */
    private int widthGapA;
    private int widthGapB;
    private int heightGapA;
    private int heightGapB;
    /**
     * Space between the three note columns and rows in a cell, and part of blockWidth; it drops to
     * 0 on very small full screens.
     */
    private int borderWidth;
    private int blockWidth;
    private int blockHeight;
    private int cellWidth;
    private int cellHeight;

    /**
     * Size of the off-screen buffer, which paint centres on the canvas.
     */
    private int boardWidth;
    private int boardHeight;

    private String symbolImagePath;
    private Image symbolImage;
    /**
     * Colour variants of the symbol strip, all rebuilt by tintImage on every layout.
     */
    private Image redImage;
    private Image greenImage;
    private Image blueImage;
    private Image pinkImage;
    private String noteImagePath;
    private String hintImagePath;
    private Image noteImage;
    private Image noteBlueImage;
    private Image noteYellowImage;
    private Image hintImage;
    private Image hintBlueImage;
    private Image hintYellowImage;

    /**
     * Set only by layout and never cleared here; once true, no soft commands exist, commandAction
     * ignores input and menus open from keyReleased instead.
     */
    private boolean fullScreen = false;
    /**
     * While true, typed digits are also written to the givens and the cursor moves on after each
     * entry.
     */
    private boolean entryMode = false;

    /**
     * Start of the running timing span, or 0 when no span runs; pauseSession adds the span to the
     * totals and restarts it.
     */
    private long sessionStartMillis;
    private long noteStartMillis;
    /**
     * Set by keyPressed when a digit changes a cell and consumed by drawCell, so the nine-copies
     * blink happens once per placement.
     */
    private boolean digitPlaced = false;
    /**
     * Raised by every key press and cleared in showNotify, so a key released after coming from
     * another screen cannot open a menu.
     */
    private boolean keyHeld = false;
    private boolean exiting = false;
    /**
     * Raised by "0" on an empty cell; while raised, the next digit toggles a pencil mark instead
     * of filling the cell.
     */
    private boolean digitPending = false;

    boolean keyDown = false;
    /**
     * Set when a key press has no board action; in full screen keyReleased then opens a menu.
     */
    boolean actionPending = false;

    Player musicPlayer = null;
    /**
     * While true, any key or command ends the music, and animateBoard stops at its next step.
     */
    private boolean musicActive = false;

    /**
     * Registers this canvas as instance and starts in entry mode when the title equals one entry
     * of the string table and no game is in progress; any exception during setup is swallowed.
     */
    SudokuCanvas(String title) {
        instance = this;
        setSkipNotify(false);
        try {
            setCommandListener(this);
            updateCommands(title.equals(strings[8]) && !GameState.inProgress);
            layout();
        } catch (Exception ignored) {
        }
    }

    /**
     * Switching into entry mode resets all timers and counters. In full screen no commands are
     * shown, so the method stops after storing the mode; otherwise entry mode offers cancel in
     * place of confirm, and exit is added unless running in the emulator.
     */
    void updateCommands(boolean entry) {
        entryMode = entry;
        if (entry) {
            resetTimers();
        }
        if (fullScreen) {
            return;
        }
        if (entryMode) {
            removeCommand(SplashCanvas.confirmCommand);
            addCommand(SplashCanvas.cancelCommand);
        } else {
            addCommand(SplashCanvas.confirmCommand);
            removeCommand(SplashCanvas.cancelCommand);
        }
        if (!SudokuStar.emulator) {
            addCommand(SplashCanvas.exitCommand);
        }
    }

    boolean isEntryMode() {
        return entryMode;
    }

    // picks glyph sizes and spacing from the screen size and builds the board buffer
    private void layout() {
        canvasWidth = getWidth();
        canvasHeight = getHeight();

        // Sizes are picked from the shorter side, so the square board fits in either orientation.
        int size = Math.min(canvasWidth, canvasHeight);

        marginBottom = 1;
        marginTop = 1;
        marginRight = 1;
        marginLeft = 1;

        heightGapA = 0;
        widthGapA = 0;
        heightGapB = 0;
        widthGapB = 0;
        borderWidth = 1;

        // small screens always switch to full screen
        if (size < 127 || (SudokuStar.emulator && getKeyName(-5).equals(strings[10]))) {
            // Full screen hides the soft keys, so all commands and the listener are dropped and
            // the menu is reached through keyReleased instead.
            if (!fullScreen) {
                setFullScreenMode(true);
                removeCommand(SplashCanvas.cancelCommand);
                removeCommand(SplashCanvas.exitCommand);
                removeCommand(SplashCanvas.confirmCommand);
                setCommandListener(null);
                fullScreen = true;
                // a new size comes back through sizeChanged, which lays out again
                if (getWidth() != canvasWidth || getHeight() != canvasHeight) {
                    return;
                }
            }
            // Full screen may give more room, so the size is read again before the thresholds
            // below are applied.
            canvasWidth = getWidth();
            canvasHeight = getHeight();
            size = Math.min(canvasWidth, canvasHeight);
            // Below 109 pixels the note borders are dropped, and the hint strip replaces the note
            // strip for pencil marks in drawNotes.
            if (size < 109) {
                borderWidth = 0;
                GameState.altNotes = true;
            }
            // Below 91 pixels the margins go to 0, which also makes drawGrid leave out the outer
            // frame.
            if (size < 91) {
                marginBottom = 0;
                marginTop = 0;
                marginRight = 0;
                marginLeft = 0;
            }
        }

        // Digit glyph sizes come in three tiers; the first matching tier wins, so 160 gets 10x14
        // and 130 gets 8x11.
        if (size >= 154) {
            symbolWidth = 10;
            symbolHeight = 14;
            symbolImagePath = strings[16];
        } else if (size >= 127) {
            symbolWidth = 8;
            symbolHeight = 11;
            symbolImagePath = strings[18];
        } else {
            symbolWidth = 7;
            symbolHeight = 7;
            symbolImagePath = strings[15];
        }

        // Within each note tier, gap B is added 9 pixels above the tier's lower bound and gap A 18
        // above it, because each extra gap pixel widens all nine cells and so the board by 9.
        if (size >= 163) {
            noteHeight = 5;
            noteWidth = 5;
            noteImagePath = strings[9];
            hintImagePath = strings[11];
            if (size >= 172) {
                heightGapB = 1;
                widthGapB = 1;
            }
            if (size >= 181) {
                heightGapA = 1;
                widthGapA = 1;
            }
        } else if (size >= 136) {
            noteHeight = 4;
            noteWidth = 4;
            noteImagePath = strings[12];
            hintImagePath = strings[14];
            if (size >= 145) {
                heightGapB = 1;
                widthGapB = 1;
            }
            if (size >= 154) {
                heightGapA = 1;
                widthGapA = 1;
            }
        } else {
            noteHeight = 3;
            noteWidth = 3;
            noteImagePath = strings[17];
            hintImagePath = strings[13];
            if (size >= 118) {
                heightGapB = 1;
                widthGapB = 1;
            }
            if (size >= 127) {
                heightGapA = 1;
                widthGapA = 1;
            }
        }

        // For size 160: notes 4, border 1 and both gaps 1 give blockWidth 3*4+2 = 14, cellWidth
        // 16, and boardWidth 8+9*16+1+1 = 154, which fits. The 8 holds the one-pixel lines between
        // the nine cells, and the margins hold the outer frame.
        blockWidth = 3 * noteWidth + 2 * borderWidth;
        blockHeight = 3 * noteHeight + 2 * borderWidth;
        cellWidth = blockWidth + widthGapA + widthGapB;
        cellHeight = blockHeight + heightGapA + heightGapB;
        boardWidth = 8 + 9 * cellWidth + marginLeft + marginRight;
        boardHeight = 8 + 9 * cellHeight + marginTop + marginBottom;

        // where a strip can't be loaded, a blank one of the size that is clipped from stands in
        try {
            symbolImage = Image.createImage(symbolImagePath);
        } catch (Exception ignored) {
            // The blank strip has ten glyph slots, because drawSymbol clips slot v for digit v, so
            // digits 1 to 9 still fall inside it.
            symbolImage = Image.createImage(10 * symbolWidth, symbolHeight);
        }
        try {
            noteImage = Image.createImage(noteImagePath);
            hintImage = Image.createImage(hintImagePath);
        } catch (Exception ignored) {
            // A single blank strip serves both notes and hints when either resource fails to load.
            noteImage = hintImage = Image.createImage(10 * noteWidth, noteHeight);
        }

        // Black pixels of the strip become the first colour and white pixels stay white, so each
        // call yields one coloured copy of the digits.
        redImage = tintImage(symbolImage, 0xff, 0x00, 0x00, 0xff, 0xff, 0xff);
        greenImage = tintImage(symbolImage, 0x00, 0x80, 0x00, 0xff, 0xff, 0xff);
        blueImage = tintImage(symbolImage, 0x00, 0x00, 0xff, 0xff, 0xff, 0xff);
        pinkImage = tintImage(symbolImage, 0xff, 0xa0, 0xa0, 0xff, 0xff, 0xff);
        noteBlueImage = tintImage(noteImage, 0x00, 0x00, 0xff, 0xff, 0xff, 0xff);
        noteYellowImage = tintImage(noteImage, 0xe0, 0xe0, 0x00, 0xff, 0xff, 0xff);
        hintBlueImage = tintImage(hintImage, 0x00, 0x00, 0xff, 0xff, 0xff, 0xff);
        hintYellowImage = tintImage(hintImage, 0xe0, 0xe0, 0x00, 0xff, 0xff, 0xff);

        // The buffer must exist before initBoard, because every drawing method writes through
        // bufferGraphics.
        buffer = Image.createImage(boardWidth, boardHeight);
        bufferGraphics = buffer.getGraphics();
        initBoard();
    }

    /**
     * Recomputes the candidates of all 81 cells from the current board, then draws the whole board
     * with its cursor.
     */
    private void initBoard() {
        for (int r = 0; r < 9; r++) {
            for (int c = 0; c < 9; c++) {
                SudokuGenerator.fillCandidates(GameState.board, notes, r, c);
            }
        }
        drawBackground();
        drawBoard();
        drawCursor(GameState.cursorRow, GameState.cursorCol);
        repaint();
    }

    /**
     * Fills the buffer with white from the origin over canvasWidth by canvasHeight and pushes it
     * to the screen at once.
     */
    void drawBackground() {
        Graphics g = bufferGraphics;
        if (g == null) {
            return;
        }
        bufferGraphics.setColor(0xffffff);
        g.fillRect(0, 0, canvasWidth, canvasHeight);
        flushDisplay();
    }

    /**
     * Full redraw of the board. refreshNotes comes last so its highlights are not painted over by
     * drawCell, and drawCursor redraws the grid and the red outline.
     */
    void drawBoard() {
        Graphics g = bufferGraphics;
        if (g == null) {
            return;
        }
        bufferGraphics.setColor(0xffffff);
        g.fillRect(0, 0, boardWidth, boardHeight);
        drawGrid();
        for (int r = 0; r < 9; r++) {
            for (int c = 0; c < 9; c++) {
                drawCell(r, c);
            }
        }
        drawCursor(GameState.cursorRow, GameState.cursorCol);
        refreshNotes();
    }

    /**
     * Grey lines go between cells, then black lines at box edges and the frame are drawn over
     * them, so crossings of the two stay black. It locks the graphics object like the other
     * clip-changing methods and restores the colour it found.
     */
    private void drawGrid() {
        synchronized (bufferGraphics) {
            int savedColor = bufferGraphics.getColor();
            bufferGraphics.setColor(0xc8c8c8);

            int x1 = columnX(1);
            bufferGraphics.drawLine(x1, 0, x1, boardHeight);
            int x2 = columnX(2);
            bufferGraphics.drawLine(x2, 0, x2, boardHeight);
            int x4 = columnX(4);
            bufferGraphics.drawLine(x4, 0, x4, boardHeight);
            int x5 = columnX(5);
            bufferGraphics.drawLine(x5, 0, x5, boardHeight);
            int x7 = columnX(7);
            bufferGraphics.drawLine(x7, 0, x7, boardHeight);
            int x8 = columnX(8);
            bufferGraphics.drawLine(x8, 0, x8, boardHeight);

            int y1 = rowY(1);
            bufferGraphics.drawLine(0, y1, boardWidth, y1);
            int y2 = rowY(2);
            bufferGraphics.drawLine(0, y2, boardWidth, y2);
            int y4 = rowY(4);
            bufferGraphics.drawLine(0, y4, boardWidth, y4);
            int y5 = rowY(5);
            bufferGraphics.drawLine(0, y5, boardWidth, y5);
            int y7 = rowY(7);
            bufferGraphics.drawLine(0, y7, boardWidth, y7);
            int y8 = rowY(8);
            bufferGraphics.drawLine(0, y8, boardWidth, y8);

            // block borders and, where margins allow, the outer frame
            bufferGraphics.setColor(0x000000);
            if (marginLeft == 1) {
                int x0 = columnX(0);
                bufferGraphics.drawLine(x0, 0, x0, boardHeight);
            }
            if (marginRight == 1) {
                int x9 = columnX(9);
                bufferGraphics.drawLine(x9, 0, x9, boardHeight);
            }
            int x3 = columnX(3);
            bufferGraphics.drawLine(x3, 0, x3, boardHeight);
            int x6 = columnX(6);
            bufferGraphics.drawLine(x6, 0, x6, boardHeight);
            if (marginTop == 1) {
                int y0 = rowY(0);
                bufferGraphics.drawLine(0, y0, boardWidth, y0);
            }
            if (marginBottom == 1) {
                int y9 = rowY(9);
                bufferGraphics.drawLine(0, y9, boardWidth, y9);
            }
            int y3 = rowY(3);
            bufferGraphics.drawLine(0, y3, boardWidth, y3);
            int lastY = rowY(6);
            bufferGraphics.drawLine(0, lastY, boardWidth, lastY);
            bufferGraphics.setColor(savedColor);
        }
    }

    /**
     * Left grid line of column col. With marginLeft 1 and cellWidth 16, column 0's line is at x 0
     * and column 1's at 1+17-1 = 17, so cell 0 covers x 1 to 16. Passing 9 gives the right frame
     * line.
     */
    private int columnX(int col) {
        return marginLeft + col * (cellWidth + 1) - 1;
    }

    /**
     * Same rule as columnX for rows: the cells are cellHeight tall, with one line pixel between
     * them.
     */
    private int rowY(int row) {
        return marginTop + row * (cellHeight + 1) - 1;
    }

    /**
     * Picks how a cell is drawn, in order of priority. An empty cell shows its notes or stays
     * blank. A value is red when error display is on and it differs from the solution, then pink
     * for a conflicting given or red for a conflicting player digit, then plain for a given, and
     * otherwise the player colour.
     */
    private void drawCell(int r, int c) {
        int v = GameState.board[r][c];

        if (v == 0) {
            if (GameState.notesMode) {
                drawNotes(r, c);
                return;
            }
            clearCell(r, c);
            return;
        }
        if (GameState.showErrors && !SudokuGenerator.isCorrectValue(r, c, v)) {
            drawSymbol(r, c, v, redImage);
            return;
        }
        if (GameState.showConflicts && SudokuGenerator.isBlocked(GameState.board, r, c, v)) {
            if (GameState.givens[r][c] > 0) {
                drawSymbol(r, c, v, pinkImage);
                return;
            }
            drawSymbol(r, c, v, redImage);
            return;
        }
        if (GameState.givens[r][c] > 0) {
            drawSymbol(r, c, v, symbolImage);
            return;
        }
        // A player digit is green only when a solution is known and error display is on; in every
        // other case it is blue.
        Image pendingImage = greenImage;
        if (SudokuGenerator.solution != null) {
            if (!GameState.showErrors) {
                pendingImage = blueImage;
            }
        } else {
            pendingImage = blueImage;
        }
        // Counts every cell holding this value, the cell itself included, so the count reaches 9
        // when the digit is used up.
        int frequency = 0;
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                if (GameState.board[i][j] == v) {
                    frequency++;
                }
            }
        }
        if (frequency < 9) {
            drawSymbol(r, c, v, pendingImage);
            return;
        }
        drawSymbol(r, c, v, pendingImage);
        if (r != GameState.cursorRow) {
            return;
        }
        if (c != GameState.cursorCol) {
            return;
        }
        if (!digitPlaced) {
            return;
        }
        digitPlaced = false;
        if (SudokuGenerator.isComplete(GameState.board)) {
            return;
        }
        // blink the digit that has just been placed for the ninth time
        try {
            // Two cycles of 100 ms blank and 100 ms shown, each frame flushed so the change is
            // actually painted before the sleep.
            for (int i = 0; i < 2; i++) {
                flushDisplay();
                pause(100);
                clearCell(r, c);
                flushDisplay();
                pause(100);
                drawSymbol(r, c, v, pendingImage);
            }
            flushDisplay();
        } catch (Exception ignored) {
        }
    }

    /**
     * Sleeps the calling thread; an interruption just ends the sleep early.
     */
    static void pause(int ms) {
        sleepThread(Thread.currentThread(), ms);
    }

    static void sleepThread(Thread t, int ms) {
        try {
            Thread.sleep(ms);
        } catch (Exception ignored) {
        }
    }

    /**
     * Fills only the cell's interior, starting one pixel past its grid lines, so borders and the
     * cursor outline are kept.
     */
    private void clearCell(int r, int c) {
        synchronized (bufferGraphics) {
            bufferGraphics.setColor(0xffffff);
            bufferGraphics.fillRect(columnX(c) + 1, rowY(r) + 1, cellWidth, cellHeight);
        }
    }

    /**
     * Pale red fill that marks a cell with no possible value; unlike clearCell it does not lock
     * the graphics object.
     */
    private void highlightCell(int r, int c) {
        bufferGraphics.setColor(0xffd0d0);
        bufferGraphics.fillRect(columnX(c) + 1, rowY(r) + 1, cellWidth, cellHeight);
    }

    // the symbol strip holds all digits side by side; clip out the wanted one
    private void drawSymbol(int r, int c, int v, Image img) {
        clearCell(r, c);
        // Centres the glyph in the cell; with cellWidth 16 and symbolWidth 10 the glyph starts 3
        // pixels in.
        int offsetX = columnX(c) + 1 + (cellWidth - symbolWidth) / 2;
        int offsetY = rowY(r) + 1 + (cellHeight - symbolHeight) / 2;
        synchronized (bufferGraphics) {
            bufferGraphics.setClip(offsetX, offsetY, symbolWidth, symbolHeight);
            // The strip is shifted left by v slots so slot v lies under the clip; for v 3 and
            // width 10 it is drawn 30 pixels left of the cell, and the clip is reset to the whole
            // board afterwards.
            bufferGraphics.drawImage(img, offsetX - v * symbolWidth, offsetY, Graphics.TOP | Graphics.LEFT);
            bufferGraphics.setClip(0, 0, boardWidth, boardHeight);
        }
    }

    /**
     * Draws each candidate digit d in a 3x3 layout inside the cell: d 5 goes to row 1, column 1
     * and d 7 to row 2, column 0. Player marks are blue and other candidates yellow, and altNotes
     * picks the hint strip instead of the note strip.
     */
    private void drawNotes(int r, int c) {
        if (!GameState.notesMode) {
            return;
        }
        clearCell(r, c);
        int offsetX = columnX(c) + 1 + widthGapA;
        int offsetY = rowY(r) + 1 + heightGapA;
        synchronized (bufferGraphics) {
            for (int d = 1; d < 10; d++) {
                if (!notes[r][c][d]) {
                    continue;
                }
                int rowBase = (d - 1) / 3;
                int itemX = offsetX + (d - 1) % 3 * (noteWidth + borderWidth);
                int itemY = offsetY + rowBase * (noteHeight + borderWidth);
                bufferGraphics.setClip(itemX, itemY, noteWidth, noteHeight);
                Image noteImg = null;
                if (!GameState.altNotes) {
                    noteImg = GameState.marks[r][c][d] ? noteBlueImage : noteYellowImage;
                }
                if (GameState.altNotes) {
                    noteImg = GameState.marks[r][c][d] ? hintBlueImage : hintYellowImage;
                }
                bufferGraphics.setClip(itemX, itemY, noteWidth, noteHeight);
                bufferGraphics.drawImage(noteImg, itemX - d * noteWidth, itemY, Graphics.TOP | Graphics.LEFT);
            }
            bufferGraphics.setClip(0, 0, boardWidth, boardHeight);
        }
        repaint();
    }

    // a neighbour's candidates change when a value is replaced in its row, column or box
    private void updateNote(int r, int c, int oldVal, int newVal) {
        // The board already holds the new value, so the old value becomes a candidate again only
        // if no peer still blocks it, and the new value is no longer possible here.
        if (!SudokuGenerator.isBlocked(GameState.board, r, c, oldVal)) {
            notes[r][c][oldVal] = true;
        }
        if (newVal > 0) {
            notes[r][c][newVal] = false;
        }
        drawCell(r, c);
    }

    /**
     * Writes the board first, because updateNote judges candidates against the new board. It then
     * touches the 20 peers: 8 in the column, 8 in the row and the 4 box cells that share neither.
     * An unchanged value returns at once and redraws nothing.
     */
    private void setCellValue(int r, int c, int newVal) {
        int oldVal = GameState.board[r][c];

        if (oldVal == newVal) {
            return;
        }
        GameState.board[r][c] = newVal;
        if (entryMode) {
            GameState.givens[r][c] = newVal;
        }
        for (int i = 0; i < 9; i++) {
            if (i != r) {
                updateNote(i, c, oldVal, newVal);
            }
        }
        for (int i = 0; i < 9; i++) {
            if (i != c) {
                updateNote(r, i, oldVal, newVal);
            }
        }
        int baseRow = 3 * (r / 3);
        int baseCol = 3 * (c / 3);
        for (int row = baseRow; row < baseRow + 3; row++) {
            for (int col = baseCol; col < baseCol + 3; col++) {
                if (row == r || col == c) {
                    continue;
                }
                updateNote(row, col, oldVal, newVal);
            }
        }
        refreshBlock(r, c);
        drawCell(r, c);
        flushDisplay();
    }

    // marks cells that have neither a value nor any candidate left
    private void refreshNotes() {
        // Only runs while conflict display is on; cells are judged by hasCandidate.
        if (!GameState.showConflicts) {
            return;
        }
        for (int r = 0; r < 9; r++) {
            for (int c = 0; c < 9; c++) {
                if (!hasCandidate(r, c)) {
                    highlightCell(r, c);
                }
            }
        }
    }

    /**
     * Checks the same 20 peers as setCellValue and highlights those left without any value or
     * candidate; the changed cell itself is skipped and redrawn by the caller.
     */
    private void refreshBlock(int r, int c) {
        if (!GameState.showConflicts) {
            return;
        }
        for (int j = 0; j < 9; j++) {
            if (j != r && !hasCandidate(j, c)) {
                highlightCell(j, c);
            }
        }
        for (int j = 0; j < 9; j++) {
            if (j != c && !hasCandidate(r, j)) {
                highlightCell(r, j);
            }
        }
        int baseRow = 3 * (r / 3);
        int baseCol = 3 * (c / 3);
        for (int row = baseRow; row < baseRow + 3; row++) {
            for (int col = baseCol; col < baseCol + 3; col++) {
                if (row == r || col == c) {
                    continue;
                }
                if (!hasCandidate(row, col)) {
                    highlightCell(row, col);
                }
            }
        }
    }

    /**
     * A filled cell always counts as having a candidate, so only empty cells with an all-false
     * notes entry are highlighted.
     */
    private boolean hasCandidate(int r, int c) {
        if (GameState.board[r][c] > 0) {
            return true;
        }
        for (int d = 1; d < 10; d++) {
            if (notes[r][c][d]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Menus open on release only in full screen and only when the press on this canvas set
     * actionPending. exiting is raised so that hideNotify skips its save when the menu takes over
     * the display.
     */
    protected void keyReleased(int keyCode) {
        keyDown = false;
        if (!fullScreen) {
            return;
        }
        if (!keyHeld) {
            return;
        }
        if (!actionPending) {
            return;
        }
        exiting = true;
        if (entryMode) {
            new EditMenu().show();
            return;
        }
        new GameMenu().show(GameState.inProgress);
    }

    /**
     * Handles one key in this order: ending the win music, leaving the board untouched when no
     * game or entry is active, "0" and digits, star for take-back, pound for notes mode, direction
     * keys, and finally hint or menu keys.
     */
    protected void keyPressed(int keyCode) {
        GameState.markActivity();

        keyHeld = true;
        actionPending = false;
        // While the win music plays, any key ends it and goes to the result screen, and the key
        // does nothing else.
        if (musicActive) {
            stopMusic();
            musicActive = false;
            new ResultScreen().show(null);
            return;
        }
        // With no game and no puzzle being entered, a key only arms the menu for keyReleased, and
        // only in full screen.
        if (!GameState.inProgress && !entryMode) {
            if (!fullScreen) {
                return;
            }
            actionPending = true;
            return;
        }
        keyDown = true;

        int row = GameState.cursorRow;
        int col = GameState.cursorCol;

        // given cells can only be changed while a puzzle is being entered
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9 && GameState.givens[row][col] > 0 && !entryMode) {
            return;
        }
        // Clearing a filled cell records the move as (row, col, old value, 0); in entry mode the
        // cursor then moves on to the next cell.
        if (keyCode == KEY_NUM0) {
            if (GameState.board[row][col] > 0) {
                MoveStack.push(row, col, GameState.board[row][col], 0);
                setCellValue(row, col, 0);
                digitPending = false;
                if (!entryMode) {
                    return;
                }
                advanceCursor();
                return;
            }
            // In entry mode "0" on an empty cell skips it without recording a move.
            if (entryMode) {
                setCellValue(row, col, 0);
                digitPending = false;
                advanceCursor();
                return;
            }
            // "0" on an empty cell: the next digit toggles a pencil mark
            digitPending = true;
            return;
        }
        if (keyCode >= KEY_NUM1 && keyCode <= KEY_NUM9) {
            // The key codes for 0 to 9 are consecutive, so KEY_NUM5 gives 5.
            int pushedValue = keyCode - KEY_NUM0;
            if (!digitPending) {
                // A move is recorded even when the digit equals the current value, but the error
                // count and the blink flag change only when the value really changes, and entered
                // givens are never counted as errors.
                MoveStack.push(row, col, GameState.board[row][col], pushedValue);
                if (pushedValue != GameState.board[row][col]) {
                    digitPlaced = true;
                    if (!entryMode && !SudokuGenerator.isCorrectValue(row, col, pushedValue)) {
                        GameState.errorCount++;
                    }
                }
                setCellValue(row, col, pushedValue);
                // In entry mode the cursor stays on a digit that clashes with its row, column or
                // box, so the clash can be fixed at once.
                if (entryMode) {
                    if (!SudokuGenerator.isBlocked(GameState.board, row, col, pushedValue)) {
                        advanceCursor();
                    }
                    return;
                }
                // On completion the music and animation start, time is summed and saved at once,
                // the undo history is cleared, and the solved count for the level rises only once
                // per game and only for a timed game with a known level.
                if (SudokuGenerator.isComplete(GameState.board)) {
                    startMusic();
                    pauseSession(true, true);
                    MoveStack.reset();
                    if (GameState.inProgress) {
                        GameState.inProgress = false;
                        if (GameState.elapsedSeconds > 0 && GameState.level > -1) {
                            GameState.solvedCounts[GameState.level]++;
                        }
                    }
                } else {
                    // Without completion, time is summed only once a minute of the current span
                    // has passed, and it is saved in the background.
                    pauseSession(false, false);
                }
                return;
            }
            // The mark move is stored with the digit negated and the new mark state, which lets
            // takeBack tell it apart from a value change.
            boolean currentlySet = !GameState.marks[row][col][pushedValue];
            MoveStack.push(row, col, -pushedValue, currentlySet ? 1 : 0);
            GameState.marks[row][col][pushedValue] = currentlySet;
            drawNotes(row, col);
            digitPending = false;
            return;
        }
        // Any other key cancels a pending pencil-mark entry.
        digitPending = false;
        // KEY_STAR is passed on as the action; moveCursor maps it to takeBack.
        if (keyCode == KEY_STAR) {
            new KeyRepeater(this).withAction(KEY_STAR).start();
            return;
        }
        if (keyCode == KEY_POUND) {
            // Notes time runs only while notes mode is on in a game in progress; leaving notes
            // mode sums that time and stops its span.
            GameState.notesMode = !GameState.notesMode;
            if (GameState.inProgress) {
                if (GameState.notesMode) {
                    noteStartMillis = System.currentTimeMillis();
                } else {
                    pauseSession(false, true);
                    noteStartMillis = 0;
                }
            }
            drawBoard();
            repaint();
            return;
        }
        int gameAction = getGameAction(keyCode);
        if (gameAction == UP || gameAction == DOWN || gameAction == LEFT || gameAction == RIGHT) {
            new KeyRepeater(this).withAction(gameAction).start();
            return;
        }
        String keyName = "";
        try {
            keyName = getKeyName(keyCode);
        } catch (Exception ignored) {
        }
        // Keys that matchesKey rejects arm the full-screen menu instead of asking for a hint.
        if (!matchesKey(gameAction, keyName)) {
            actionPending = true;
            return;
        }
        if (!GameState.inProgress) {
            return;
        }
        // The hint count rises on every request, even when highlightHint finds no cell and leaves
        // the cursor where it is.
        GameState.hintCount = GameState.hintCount + 1;
        highlightHint();
        repaint();
    }

    // decides from the key name whether a key requests a hint
    private static boolean matchesKey(int gameAction, String keyName) {
        // Tests the key name against entries of the string table, and the first test that decides
        // wins, so the rejecting tests must stay ahead of the accepting ones. Any key other than
        // FIRE is accepted only by the early name tests, and FIRE falls through to true when
        // nothing else matched.
        if (containsIgnoreCase(keyName, strings[1])) {
            return false;
        }
        if (containsIgnoreCase(keyName, strings[6])) {
            return false;
        }
        if (containsIgnoreCase(keyName, strings[4])) {
            return true;
        }
        if (containsIgnoreCase(keyName, strings[7])) {
            return true;
        }
        if (containsIgnoreCase(keyName, strings[3])) {
            return true;
        }
        String lowerKey = keyName.toLowerCase();
        if (lowerKey.equals(strings[2])) {
            return true;
        }
        if (gameAction != FIRE && containsIgnoreCase(keyName, strings[0])) {
            return false;
        }
        if (gameAction != FIRE) {
            return false;
        }
        if (lowerKey.startsWith(strings[2])) {
            return true;
        }
        if (lowerKey.startsWith(strings[5])) {
            return false;
        }
        if (containsIgnoreCase(lowerKey, strings[2])) {
            return true;
        }
        if (containsIgnoreCase(lowerKey, strings[5])) {
            return false;
        }
        return true;
    }

    /**
     * An empty needle never matches, and any exception, such as a null key name, counts as no
     * match.
     */
    private static boolean containsIgnoreCase(String s, String needle) {
        boolean match;
        try {
            match = needle.length() > 0 && s.toLowerCase().indexOf(needle.toLowerCase()) > -1;
        } catch (Exception ignored) {
            match = false;
        }
        return match;
    }

    /**
     * Moves the cursor one cell with wrap-around, so UP from row 0 gives row 8. It only updates
     * the cursor fields and draws nothing; the star action runs a take-back instead.
     */
    private void moveCursor(int action) {
        if (action == UP) {
            GameState.cursorRow = GameState.cursorRow - 1;
            GameState.cursorRow = GameState.cursorRow < 0 ? 8 : GameState.cursorRow;
            return;
        }
        if (action == DOWN) {
            GameState.cursorRow = GameState.cursorRow + 1;
            GameState.cursorRow = GameState.cursorRow > 8 ? 0 : GameState.cursorRow;
            return;
        }
        if (action == LEFT) {
            GameState.cursorCol = GameState.cursorCol - 1;
            GameState.cursorCol = GameState.cursorCol < 0 ? 8 : GameState.cursorCol;
            return;
        }
        if (action == RIGHT) {
            GameState.cursorCol = GameState.cursorCol + 1;
            GameState.cursorCol = GameState.cursorCol > 8 ? 0 : GameState.cursorCol;
            return;
        }
        if (action == KEY_STAR) {
            takeBack();
        }
    }

    // takes back the last recorded move; the first call only moves the cursor to it
    private void takeBack() {
        // Each record is read as row, column, then the earlier value, or the negated digit of a
        // mark toggle. An empty history just centres the cursor on cell (4, 4).
        int[] moveState = MoveStack.pop();
        if (moveState == null) {
            selectCell(4, 4);
            return;
        }
        int r = GameState.cursorRow != moveState[0] ? 1 : 0;
        int c = GameState.cursorCol != moveState[1] ? 1 : 0;
        // When the cursor is not on the move's cell, the cursor is moved there and the record is
        // pushed back, so the next call undoes it.
        if ((r | c) != 0) {
            selectCell(moveState[0], moveState[1]);
            MoveStack.push(moveState);
            return;
        }
        // A filled cell gets its earlier value back, and a negative entry toggles that mark back
        // instead.
        if (GameState.board[moveState[0]][moveState[1]] > 0) {
            setCellValue(moveState[0], moveState[1], moveState[2]);
            return;
        }
        if (moveState[2] < 0) {
            GameState.marks[moveState[0]][moveState[1]][-moveState[2]] = !GameState.marks[moveState[0]][moveState[1]][-moveState[2]];
            drawCell(moveState[0], moveState[1]);
            repaint();
            return;
        }
        setCellValue(moveState[0], moveState[1], moveState[2]);
    }

    // takes back moves until the board agrees with the solution
    void takeBackWrongMoves() {
        if (SudokuGenerator.solution == null) {
            return;
        }
        // Each take-back may only move the cursor, so one move can need two turns of this loop.
        while (!SudokuGenerator.isConsistentWithSolution(GameState.board)) {
            takeBack();
        }
    }

    /**
     * Soft commands exist only outside full screen. While the win music plays, any command just
     * ends it and shows the result screen.
     */
    public void commandAction(Command cmd, Displayable displayable) {
        if (fullScreen) {
            return;
        }
        try {
            if (musicActive) {
                stopMusic();
                musicActive = false;
                new ResultScreen().show(null);
                return;
            }
            // Exit clears both grids when a puzzle was being entered, so a half-entered puzzle is
            // not saved. hideNotify is called directly to sum the time before saving and leaving
            // the app.
            if (cmd == SplashCanvas.exitCommand) {
                showSplash();
                if (entryMode) {
                    GameState.givens = SudokuGenerator.emptyGrid();
                    GameState.board = SudokuGenerator.emptyGrid();
                }
                hideNotify();
                GameState.saveGame();
                SudokuStar.exitApp();
                return;
            }
            if (cmd == SplashCanvas.confirmCommand) {
                // exiting stops hideNotify from saving when the menu replaces this screen.
                exiting = true;
                new GameMenu().show(GameState.inProgress);
                return;
            }
            if (cmd == SplashCanvas.cancelCommand) {
                exiting = true;
                new EditMenu().show();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Moves the cursor in reading order and wraps from the last cell to the first, so (2, 8) goes
     * to (3, 0) and (8, 8) goes to (0, 0).
     */
    private void advanceCursor() {
        GameState.cursorCol = GameState.cursorCol + 1;
        if (GameState.cursorCol > 8) {
            GameState.cursorCol = 0;
            GameState.cursorRow = GameState.cursorRow + 1;
            if (GameState.cursorRow > 8) {
                GameState.cursorRow = 0;
            }
        }
        selectCell(GameState.cursorRow, GameState.cursorCol);
    }

    private void selectCell(int r, int c) {
        GameState.cursorRow = r;
        GameState.cursorCol = c;
        drawCursor(GameState.cursorRow, GameState.cursorCol);
    }

    /**
     * Redrawing the grid first paints over the old cursor outline with grid colours. The red
     * rectangle then lies on the cell's four grid lines, since it starts at columnX and spans
     * cellWidth + 1.
     */
    private void drawCursor(int r, int c) {
        drawGrid();
        bufferGraphics.setColor(0xff0000);
        bufferGraphics.drawRect(columnX(c), rowY(r), cellWidth + 1, cellHeight + 1);
        flushDisplay();
    }

    // moves the cursor to the easiest empty cell found after the current one
    private void highlightHint() {
        // a cell that is the last empty one in its column, row or box
        int cursorIndex = 9 * GameState.cursorRow + GameState.cursorCol;
        // Each scan starts one cell after the cursor and wraps; from (8, 8), index 80, the first
        // cell looked at is (80 + 0 + 1) % 81 = 0. The scans run from easiest to hardest, and the
        // first cell found ends the search.
        for (int offset = 0; offset < 81; offset++) {
            int idx = (cursorIndex + offset + 1) % 81;
            int r = idx / 9;
            int c = idx % 9;
            if (GameState.board[r][c] > 0) {
                continue;
            }
            boolean lastEmpty = true;
            for (int i = 0; i < 9 && lastEmpty; i++) {
                if (i != r && GameState.board[i][c] == 0) {
                    lastEmpty = false;
                }
            }
            if (lastEmpty) {
                selectCell(r, c);
                return;
            }
            lastEmpty = true;
            for (int j = 0; j < 9 && lastEmpty; j++) {
                if (j != c && GameState.board[r][j] == 0) {
                    lastEmpty = false;
                }
            }
            if (lastEmpty) {
                selectCell(r, c);
                return;
            }
            lastEmpty = true;
            int startRow = 3 * (r / 3);
            int startCol = 3 * (c / 3);
            for (int blockRow = startRow; blockRow < startRow + 3 && lastEmpty; blockRow++) {
                for (int blockCol = startCol; blockCol < startCol + 3 && lastEmpty; blockCol++) {
                    if ((blockRow != r || blockCol != c) && GameState.board[blockRow][blockCol] == 0) {
                        lastEmpty = false;
                    }
                }
            }
            if (lastEmpty) {
                selectCell(r, c);
                return;
            }
        }

        // a cell with exactly one candidate
        cursorIndex = 9 * GameState.cursorRow + GameState.cursorCol;
        // An empty cell whose notes hold exactly one digit has a single possible value.
        for (int offset = 0; offset < 81; offset++) {
            int idx = (cursorIndex + offset + 1) % 81;
            int r = idx / 9;
            int c = idx % 9;
            if (GameState.board[r][c] > 0) {
                continue;
            }
            int candidateCount = 0;
            for (int d = 1; d < 10; d++) {
                if (notes[r][c][d]) {
                    candidateCount++;
                }
            }
            if (candidateCount == 1) {
                selectCell(r, c);
                return;
            }
        }

        // a candidate that fits nowhere else in its column, row or box
        cursorIndex = 9 * GameState.cursorRow + GameState.cursorCol;
        for (int offset = 0; offset < 81; offset++) {
            int idx = (cursorIndex + offset + 1) % 81;
            int r = idx / 9;
            int c = idx % 9;
            if (GameState.board[r][c] > 0) {
                continue;
            }
            // A candidate counts as hidden when no other empty cell in the same column, row or box
            // still lists it.
            for (int d = 1; d < 10; d++) {
                if (!notes[r][c][d]) {
                    continue;
                }
                boolean hiddenSingle = true;
                for (int i = 0; i < 9; i++) {
                    if (i != r && GameState.board[i][c] <= 0 && notes[i][c][d]) {
                        hiddenSingle = false;
                    }
                }
                if (hiddenSingle) {
                    selectCell(r, c);
                    return;
                }
                hiddenSingle = true;
                for (int j = 0; j < 9; j++) {
                    if (j != c && GameState.board[r][j] <= 0 && notes[r][j][d]) {
                        hiddenSingle = false;
                    }
                }
                if (hiddenSingle) {
                    selectCell(r, c);
                    return;
                }
                hiddenSingle = true;
                int startRow = 3 * (r / 3);
                int startCol = 3 * (c / 3);
                for (int blockRow = startRow; blockRow < startRow + 3; blockRow++) {
                    for (int blockCol = startCol; blockCol < startCol + 3; blockCol++) {
                        if (blockCol == c && blockRow == r) {
                            continue;
                        }
                        if (GameState.board[blockRow][blockCol] <= 0 && notes[blockRow][blockCol][d]) {
                            hiddenSingle = false;
                        }
                    }
                }
                if (hiddenSingle) {
                    selectCell(r, c);
                    return;
                }
            }
        }

        // otherwise the cell with the fewest candidates
        for (int target = 2; target < 10; target++) {
            cursorIndex = 9 * GameState.cursorRow + GameState.cursorCol;
            for (int offset = 0; offset < 81; offset++) {
                int idx = (cursorIndex + offset + 1) % 81;
                int r = idx / 9;
                int c = idx % 9;
                if (GameState.board[r][c] > 0) {
                    continue;
                }
                int candidateCount = 0;
                for (int d = 1; d < 10; d++) {
                    if (notes[r][c][d]) {
                        candidateCount++;
                    }
                }
                if (candidateCount == target) {
                    selectCell(r, c);
                    return;
                }
            }
        }
    }

    /**
     * musicActive is set before the animation starts, because animateBoard stops as soon as it
     * turns false.
     */
    private void startMusic() {
        musicActive = true;
        createPlayer();
        new WinAnimation(this).start();
    }

    /**
     * Plays the music resource only with sound on; a failure at any step leaves no music, and
     * musicPlayer may still hold the player created before the failure.
     */
    private void createPlayer() {
        if (GameState.soundOn) {
            try {
                musicPlayer = Manager.createPlayer(getClass().getResourceAsStream(strings[20]), strings[19]);
                musicPlayer.realize();
                musicPlayer.addPlayerListener(new PlayerEventListener(this));
                musicPlayer.start();
            } catch (Exception ignored) {
            }
        }
    }

    private void stopMusic() {
        try {
            // Stops, frees and closes the player, then drops it; with sound off the player is left
            // as it is.
            if (GameState.soundOn) {
                if (musicPlayer == null) {
                    return;
                }
                try {
                    musicPlayer.stop();
                    musicPlayer.deallocate();
                    musicPlayer.close();
                } catch (Exception ignored) {
                }
                musicPlayer = null;
            }
        } catch (Exception ignored) {
        }
    }

    // redraws the solved board row by row and then column by column while the music plays
    private void animateBoard() {
        // Each of three passes redraws the rows in snake order, with colours mirrored about the
        // middle row, then the columns the same way. Every step is flushed, and checking
        // musicActive after it lets a key press end the animation within one cell.
        for (int pass = 0; pass < 3; pass++) {
            for (int c = 0; c < 9; c++) {
                drawSymbol(0, c, GameState.board[0][c], greenImage);
                flushDisplay();
                if (!musicActive) {
                    return;
                }
            }
            for (int c = 8; c >= 0; c--) {
                drawSymbol(1, c, GameState.board[1][c], redImage);
                flushDisplay();
                if (!musicActive) {
                    return;
                }
            }
            for (int c = 0; c < 9; c++) {
                drawSymbol(2, c, GameState.board[2][c], blueImage);
                flushDisplay();
                if (!musicActive) {
                    return;
                }
            }
            for (int c = 8; c >= 0; c--) {
                drawSymbol(3, c, GameState.board[3][c], pinkImage);
                flushDisplay();
                if (!musicActive) {
                    return;
                }
            }
            for (int c = 0; c < 9; c++) {
                drawSymbol(4, c, GameState.board[4][c], symbolImage);
                flushDisplay();
                if (!musicActive) {
                    return;
                }
            }
            for (int c = 8; c >= 0; c--) {
                drawSymbol(5, c, GameState.board[5][c], pinkImage);
                flushDisplay();
                if (!musicActive) {
                    return;
                }
            }
            for (int c = 0; c < 9; c++) {
                drawSymbol(6, c, GameState.board[6][c], blueImage);
                flushDisplay();
                if (!musicActive) {
                    return;
                }
            }
            for (int c = 8; c >= 0; c--) {
                drawSymbol(7, c, GameState.board[7][c], redImage);
                flushDisplay();
                if (!musicActive) {
                    return;
                }
            }
            for (int c = 0; c < 9; c++) {
                drawSymbol(8, c, GameState.board[8][c], greenImage);
                flushDisplay();
                if (!musicActive) {
                    return;
                }
            }
            for (int r = 0; r < 9; r++) {
                drawSymbol(r, 0, GameState.board[r][0], greenImage);
                flushDisplay();
                if (!musicActive) {
                    return;
                }
            }
            for (int r = 8; r >= 0; r--) {
                drawSymbol(r, 1, GameState.board[r][1], redImage);
                flushDisplay();
                if (!musicActive) {
                    return;
                }
            }
            for (int r = 0; r < 9; r++) {
                drawSymbol(r, 2, GameState.board[r][2], blueImage);
                flushDisplay();
                if (!musicActive) {
                    return;
                }
            }
            for (int r = 8; r >= 0; r--) {
                drawSymbol(r, 3, GameState.board[r][3], pinkImage);
                flushDisplay();
                if (!musicActive) {
                    return;
                }
            }
            for (int r = 0; r < 9; r++) {
                drawSymbol(r, 4, GameState.board[r][4], symbolImage);
                flushDisplay();
                if (!musicActive) {
                    return;
                }
            }
            for (int r = 8; r >= 0; r--) {
                drawSymbol(r, 5, GameState.board[r][5], pinkImage);
                flushDisplay();
                if (!musicActive) {
                    return;
                }
            }
            for (int r = 0; r < 9; r++) {
                drawSymbol(r, 6, GameState.board[r][6], blueImage);
                flushDisplay();
                if (!musicActive) {
                    return;
                }
            }
            for (int r = 8; r >= 0; r--) {
                drawSymbol(r, 7, GameState.board[r][7], redImage);
                flushDisplay();
                if (!musicActive) {
                    return;
                }
            }
            for (int r = 0; r < 9; r++) {
                drawSymbol(r, 8, GameState.board[r][8], greenImage);
                flushDisplay();
                if (!musicActive) {
                    return;
                }
            }
        }
    }

    /**
     * Clears both timing spans and the time, error and hint totals for a new game.
     */
    void resetTimers() {
        sessionStartMillis = 0;
        noteStartMillis = 0;
        GameState.elapsedSeconds = 0;
        GameState.notesSeconds = 0;
        GameState.errorCount = 0;
        GameState.hintCount = 0;
    }

    /**
     * serviceRepaints waits for the pending paint, so buffer changes are on screen before a
     * following pause.
     */
    void flushDisplay() {
        try {
            repaint();
            serviceRepaints();
        } catch (Exception ignored) {
        }
    }

    /**
     * Clears the whole canvas, then centres the buffer on it using the anchor from SplashCanvas.
     */
    protected void paint(Graphics g) {
        try {
            g.setColor(0xffffff);
            g.fillRect(0, 0, canvasWidth, canvasHeight);
            g.drawImage(buffer, canvasWidth / 2, canvasHeight / 2, SplashCanvas.anchor);
        } catch (Exception ignored) {
        }
    }

    /**
     * A new size runs layout again, which rebuilds the strips, the tinted images and the buffer,
     * and redraws.
     */
    protected void sizeChanged(int w, int h) {
        try {
            canvasWidth = w;
            canvasHeight = h;
            layout();
        } catch (Exception ignored) {
        }
    }

    /**
     * When raised, showNotify only clears the screen and does not restart timers or redraw the
     * board.
     */
    static void setSkipNotify(boolean skip) {
        skipNotify = skip;
    }

    private static boolean skipNotify = false;

    /**
     * Coming back to this screen clears the flags of the last visit. Timing spans restart only if
     * none is running, and the notes span only in notes mode.
     */
    protected void showNotify() {
        exiting = false;
        keyHeld = false;

        drawBackground();
        if (skipNotify) {
            return;
        }
        try {
            long now = System.currentTimeMillis();
            if (GameState.inProgress && sessionStartMillis == 0) {
                sessionStartMillis = now;
            }
            if (GameState.inProgress && noteStartMillis == 0 && GameState.notesMode) {
                noteStartMillis = now;
            }
            drawBoard();
            drawCursor(GameState.cursorRow, GameState.cursorCol);
            repaint();
        } catch (Exception ignored) {
        }
    }

    /**
     * Leaving the screen sums and saves the time, and ends both spans so that showNotify starts
     * new ones. The game is saved too, unless a menu is replacing this screen.
     */
    protected void hideNotify() {
        drawBackground();
        pauseSession(true, true);
        sessionStartMillis = 0;
        noteStartMillis = 0;
        if (!exiting) {
            GameState.saveGame();
        }
    }

    // adds the running time to the totals; unless always, only once a minute has passed
    private void pauseSession(boolean saveNow, boolean always) {
        // Unless always, a span of 60 s or less is left running; a span of 90 s is summed as 90
        // seconds and restarted from now.
        long now = System.currentTimeMillis();
        if (!always) {
            if (now - sessionStartMillis <= 60000) {
                return;
            }
        }
        if (sessionStartMillis > 0) {
            // Whole seconds are added and the start moves to now, so the fraction is dropped; a
            // 1.9 s span adds 1.
            GameState.elapsedSeconds = (int) (GameState.elapsedSeconds + (now - sessionStartMillis) / 1000);
            sessionStartMillis = now;
        }
        if (noteStartMillis > 0) {
            GameState.notesSeconds = (int) (GameState.notesSeconds + (now - noteStartMillis) / 1000);
            noteStartMillis = now;
        }
        // saveNow saves at once; otherwise a low-priority thread does the saving so key handling
        // is not held up.
        if (saveNow) {
            GameState.saveStats();
            return;
        }
        Thread saver = new SaveStatsThread(this);
        saver.setPriority(Thread.MIN_PRIORITY);
        saver.start();
    }

    /**
     * Draws the title centred on the board, with the banner above it and, unless GameState.correct
     * is set, the footer below it, then holds the picture for a second. In full screen it pauses
     * half a second before and after clearing.
     */
    void showSplash() {
        try {
            if (fullScreen) {
                pause(500);
            }
            drawBackground();
            if (fullScreen) {
                pause(500);
            }
            int centerX = boardWidth / 2;
            int centerY = boardHeight / 2;
            int halfTitleHeight = SplashCanvas.titleImage.getHeight() / 2;
            bufferGraphics.drawImage(SplashCanvas.titleImage, centerX, centerY, SplashCanvas.anchor);
            if (!GameState.correct) {
                bufferGraphics.drawImage(SplashCanvas.footerImage, centerX, centerY + halfTitleHeight + SplashCanvas.footerImage.getHeight(), SplashCanvas.anchor);
            }
            bufferGraphics.drawImage(SplashCanvas.bannerImage, centerX, centerY - halfTitleHeight - SplashCanvas.bannerImage.getHeight(), SplashCanvas.anchor);
            flushDisplay();
            pause(1000);
        } catch (Exception ignored) {
        }
    }

    // maps a grey-scale image onto a gradient from the dark to the light colour
    static Image tintImage(Image source, int darkR, int darkG, int darkB, int lightR, int lightG, int lightB) {
        // Only the lowest byte of each pixel is read as brightness. At 0 it gives the dark colour
        // and at 255 the light one; for dark (255, 0, 0) and light white, 128 gives green
        // (255*128)/255 = 128 and red 255.
        int w = source.getWidth();
        int h = source.getHeight();
        int[] rgb = new int[w * h];
        source.getRGB(rgb, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int idx = x + y * w;
                int lum = rgb[idx] & 0xff;
                int r = darkR * (0xff - lum) + lightR * lum;
                int g = darkG * (0xff - lum) + lightG * lum;
                int b = darkB * (0xff - lum) + lightB * lum;
                rgb[idx] = (r / 255 << 16) | (g / 255 << 8) | (b / 255);
            }
        }
        // Alpha processing is off, so the returned image is fully opaque.
        return Image.createRGBImage(rgb, w, h, false);
    }

    /**
     * These static forwards give code outside the class access to the private animation, cursor
     * and music methods of a given canvas.
     */
    static void animateOf(SudokuCanvas canvas) {
        canvas.animateBoard();
    }

    static void moveCursorOf(SudokuCanvas canvas, int action) {
        canvas.moveCursor(action);
    }

    static void selectCellOf(SudokuCanvas canvas, int r, int c) {
        canvas.selectCell(r, c);
    }

    static void stopMusicOf(SudokuCanvas canvas) {
        canvas.stopMusic();
    }

    /**
     * Built once when the class loads; entries are used by index for the image and music
     * resources, the media type, key-name checks and the entry-mode title.
     */
    private static String[] strings = new String[] {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    /**
     * A one-character string gets an extra XOR with 0x38 before decodeString is applied.
     */
    private static char[] decodeChars(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1) { c[0] ^= 0x38; }
        return c;
    }

    /**
     * Each character is XORed with a five-value key chosen by its position modulo 5, and the array
     * is changed in place before it becomes the string.
     */
    private static String decodeString(char[] c) {
        int k = 0;
        while (k < c.length) {
            int m;
            switch (k % 5) {
                case 0: m = 0x41; break;
                case 1: m = 0x16; break;
                case 2: m = 0x1f; break;
                case 3: m = 0x08; break;
                default: m = 0x38; break;
            }
            c[k] ^= m;
            k++;
        }
        return new String(c);
    }
}
