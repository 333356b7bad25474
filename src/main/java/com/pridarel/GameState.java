/*
 * Keeps the whole game in static fields and copies it to and from one record store in three
 * records: settings at id 1, totals at id 2 and the game at id 3. loadGame reads the three in that
 * order, each in its own try, so a missing or short record stops only its own block and leaves the
 * fields it did not reach as they were. saveGame writes the game record and then the totals, and
 * saveSettings writes the settings alone. Each record is read field by field in the order it was
 * written, with no tags, so both sides must change together.
 */
package com.pridarel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * The state of the game: the board, the clues, the pencil marks, the moves,
 * the cursor, the level, the times and counts, the settings and the licence.
 * It is kept in one record store: a record for the settings, one for the
 * totals and one for the game.
 */
class GameState {

    /**
     * The digit of each cell by row and column; it is stored as one byte per cell.
     */
    static int[][] board = new int[9][9];
    // the clues: a value above zero is given
    static int[][] givens = new int[9][9];
    /**
     * Pencil marks per cell, indexed by digit; only indexes 1 to 9 are saved and loaded.
     */
    static boolean[][][] marks = new boolean[9][9][10];
    // moves as int[4]: row, column, old value, new value
    static Vector moveHistory = new Vector();
    static int cursorRow;
    static int cursorCol;
    // 0 to 3, or -1 for a puzzle of the player's own
    static byte level;

    /**
     * Stored in the game record; begin sets it and clearState clears it in memory only.
     */
    static boolean inProgress;
    static boolean notesMode;
    static boolean fresh;
    /**
     * Not stored: saveGame sets it once the game record is written, and markActivity clears it.
     */
    static boolean saved;
    static boolean finished;

    // settings
    static boolean showErrors;
    static boolean showConflicts;
    static boolean altNotes;
    static boolean soundOn;

    // licence: a code was accepted
    static boolean correct;
    /**
     * Stay -1 until a settings record is read or the fields are set; they are saved with the
     * settings.
     */
    static byte cellRow = -1;
    static byte cellCol = -1;

    /**
     * These counts and the per-level solved counts below make up the totals record.
     */
    static int elapsedSeconds;
    static int notesSeconds;
    static int errorCount;
    static int hintCount;
    static int[] solvedCounts = new int[4];

    /**
     * One store for all three records; the ids below are the record ids inside it.
     */
    private static final String STORE = "state";
    private static final int SETTINGS = 1;
    private static final int TOTALS = 2;
    private static final int GAME = 3;

    /**
     * On a first start no record exists, so each read throws, each block ends at once and the
     * fields keep their starting values.
     */
    static void loadGame() {
        try {
            DataInputStream in = read(SETTINGS);
            showErrors = in.readBoolean();
            showConflicts = in.readBoolean();
            altNotes = in.readBoolean();
            soundOn = in.readBoolean();
            correct = in.readBoolean();
            cellRow = in.readByte();
            cellCol = in.readByte();
        } catch (Exception e) {
        }
        try {
            DataInputStream in = read(TOTALS);
            elapsedSeconds = in.readInt();
            notesSeconds = in.readInt();
            errorCount = in.readInt();
            hintCount = in.readInt();
            for (int i = 0; i < 4; i++) {
                solvedCounts[i] = in.readInt();
            }
        } catch (Exception e) {
        }
        try {
            DataInputStream in = read(GAME);
            for (int r = 0; r < 9; r++) {
                for (int c = 0; c < 9; c++) {
                    // readByte sign-extends, which matches writeByte for any value from -128 to
                    // 127.
                    board[r][c] = in.readByte();
                    givens[r][c] = in.readByte();
                    for (int d = 1; d < 10; d++) {
                        marks[r][c][d] = in.readBoolean();
                    }
                }
            }
            MoveStack.reset();
            // The move count comes first as an int, then four bytes per move in the int[4] order
            // of moveHistory.
            for (int i = in.readInt(); i > 0; i--) {
                MoveStack.push(in.readByte(), in.readByte(), in.readByte(), in.readByte());
            }
            cursorRow = in.readByte();
            cursorCol = in.readByte();
            level = in.readByte();
            inProgress = in.readBoolean();
            fresh = in.readBoolean();
            notesMode = in.readBoolean();
        } catch (Exception e) {
        }
    }

    /**
     * The record is built in memory first, so a failure while building writes nothing.
     */
    static void saveGame() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int r = 0; r < 9; r++) {
                for (int c = 0; c < 9; c++) {
                    out.writeByte(board[r][c]);
                    out.writeByte(givens[r][c]);
                    for (int d = 1; d < 10; d++) {
                        out.writeBoolean(marks[r][c][d]);
                    }
                }
            }
            // writeByte keeps only the low eight bits; rows, columns and digits all fit in them.
            out.writeInt(moveHistory.size());
            for (int i = 0; i < moveHistory.size(); i++) {
                int[] move = (int[]) moveHistory.elementAt(i);
                for (int j = 0; j < 4; j++) {
                    out.writeByte(move[j]);
                }
            }
            out.writeByte(cursorRow);
            out.writeByte(cursorCol);
            out.writeByte(level);
            out.writeBoolean(inProgress);
            out.writeBoolean(fresh);
            out.writeBoolean(notesMode);
            write(GAME, bytes);
            // Reached only if the game record was written; an exception above skips both this call
            // and the saved flag.
            saveStats();
            saved = true;
        } catch (Exception e) {
        }
    }

    /**
     * Field order must match the totals block of loadGame: four ints, then one per level.
     */
    static void saveStats() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(elapsedSeconds);
            out.writeInt(notesSeconds);
            out.writeInt(errorCount);
            out.writeInt(hintCount);
            for (int i = 0; i < 4; i++) {
                out.writeInt(solvedCounts[i]);
            }
            write(TOTALS, bytes);
        } catch (Exception e) {
        }
    }

    /**
     * Field order must match the settings block of loadGame: five booleans, then two bytes.
     */
    static void saveSettings() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeBoolean(showErrors);
            out.writeBoolean(showConflicts);
            out.writeBoolean(altNotes);
            out.writeBoolean(soundOn);
            out.writeBoolean(correct);
            out.writeByte(cellRow);
            out.writeByte(cellCol);
            write(SETTINGS, bytes);
        } catch (Exception e) {
        }
    }

    /**
     * The store is created if absent; getRecord returns a copy of the record, so the stream still
     * works after the store is closed, and an id that is not there throws.
     */
    private static DataInputStream read(int id) throws Exception {
        RecordStore store = RecordStore.openRecordStore(STORE, true);
        try {
            return new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
        } finally {
            store.closeRecordStore();
        }
    }

    // the records are made empty in their order the first time, so each keeps its id
    private static synchronized void write(int id, ByteArrayOutputStream bytes) throws Exception {
        RecordStore store = RecordStore.openRecordStore(STORE, true);
        try {
            // Record ids in a new store start at 1 and rise by one per add; for write(3) on an
            // empty store, ids 1, 2 and 3 are added, the next id becomes 4, and the loop stops.
            while (store.getNextRecordID() <= id) {
                store.addRecord(null, 0, 0);
            }
            byte[] data = bytes.toByteArray();
            store.setRecord(id, data, 0, data.length);
        } finally {
            store.closeRecordStore();
        }
    }

    // a game at a level starts: it leaves the entry mode
    static void begin() {
        inProgress = true;
        SudokuCanvas.instance.updateCommands(false);
    }

    /**
     * Only the pencil marks get a new all-false array; board and givens stay as they are.
     */
    static void resetBoard() {
        marks = new boolean[9][9][10];
    }

    /**
     * The flag changes in memory; it reaches the store only with the next saveGame.
     */
    static void clearState() {
        MoveStack.reset();
        inProgress = false;
    }

    static void resetPuzzle() {
        MoveStack.reset();
    }

    // the help menu was used
    static void onMenuSelect() {
        hintCount++;
    }

    static void markActivity() {
        saved = false;
    }

    /**
     * Only the settings record is written, from the fields as they stand.
     */
    static void updateCell() {
        saveSettings();
    }

    static void clear() {
        saveSettings();
    }
}
