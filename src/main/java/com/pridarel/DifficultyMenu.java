/*
 * Lets the player choose how a new puzzle is generated and then starts it. show fills an implicit
 * list, and commandAction maps the chosen index to a SudokuGenerator loader. startGame then resets
 * the shared static GameState and builds the SudokuCanvas that is made current. The usual order
 * is: load the generator, call startGame, call GameState.begin, then show the canvas. The inGame
 * flag is carried through so that Back rebuilds GameMenu in the same mode.
 */
package com.pridarel;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class DifficultyMenu extends List implements CommandListener {
    
    /**
     * Set by show and handed back to GameMenu.show on Back, so that menu knows whether to offer
     * its extra first item.
     */
    boolean inGame;
    
    private static String[] labels = new String[] {
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
    };
    
    /**
     * The title comes from labels[2]. Back is always added. The select command and this listener
     * are registered only when SplashCanvas.fastMode is off, and the select command only when not
     * running on the emulator.
     */
    DifficultyMenu() {
        super(labels[2], Choice.IMPLICIT);
        
        addCommand(SplashCanvas.backCommand);
        
        if(!SplashCanvas.fastMode) {
            if(!SudokuStar.emulator) {
                
                addCommand(SplashCanvas.selectCommand);
                this.setSelectCommand(SplashCanvas.selectCommand);
            }
            
            this.setCommandListener(this);
        }
    }
    
    /**
     * Each call appends five more items, so it is meant to be called once per new instance.
     */
    void show(boolean inGame) {
        this.inGame = inGame;
        
        // List index 0..4 maps to labels 7, 3, 6, 5, 4. commandAction relies on this order: 0
        // easy, 1 medium, 2 hard, 3 expert, 4 reset.
        append(labels[7], null);
        append(labels[3], null);
        append(labels[6], null);
        append(labels[5], null);
        append(labels[4], null);
        
        SudokuStar.display.setCurrent(this);
    }
    
    public void commandAction(Command c, Displayable d) {
        boolean disabled = SplashCanvas.fastMode;
        try {
            // Back returns here in normal mode. In fast mode it falls through and also starts a
            // game.
            if(c == SplashCanvas.backCommand) {
                new GameMenu().show(inGame);
                if(!disabled) return;
            }
            
            // This reads -1 if nothing is selected; that value matches none of the cases below and
            // reaches the final startGame with the generator left as it is.
            int sel = getSelectedIndex();
            int target = 1;
            
            if(!disabled) {
                // Index 4 calls resetState instead of a loader and, unlike the other cases, skips
                // GameState.begin.
                if(sel == 4) {
                    SudokuGenerator.resetState();
                    
                    SudokuCanvas canvas = startGame("");
                    
                    SudokuStar.display.setCurrent(canvas);
                    return;
                }
                
                if(sel == 0) {
                    SudokuGenerator.loadEasy();
                    if(!disabled) {
                        SudokuCanvas canvas = startGame("");
                        
                        GameState.begin();
                        
                        SudokuStar.display.setCurrent(canvas);
                        return;
                    }
                }
                
                if(sel == 1) {
                    SudokuGenerator.loadMedium();
                    if(!disabled) {
                        SudokuCanvas canvas = startGame("");
                        
                        GameState.begin();
                        
                        SudokuStar.display.setCurrent(canvas);
                        return;
                    }
                }
                
                if(sel == 2) {
                    SudokuGenerator.loadHard();
                    if(!disabled) {
                        SudokuCanvas canvas = startGame("");
                        
                        GameState.begin();
                        
                        SudokuStar.display.setCurrent(canvas);
                        return;
                    }
                }
                
                // After indices 0, 1, 2 and 4 have returned, index 3 selects expert. In fast mode
                // target stays 1, so index 1 loads expert instead.
                target = 3;
            }
            
            if(sel == target) {
                SudokuGenerator.loadExpert();
            }
            
            // Any exception from a loader or from startGame is swallowed by the catch below,
            // leaving the current screen unchanged.
            SudokuCanvas canvas = startGame("");
            
            GameState.begin();
            
            SudokuStar.display.setCurrent(canvas);
        }
        catch(Exception e) {
            
        }
    }
    
    /**
     * Clears saved, board and state in GameState, places the cursor and builds a canvas with fresh
     * timers. An empty name means a new game, and every call in these files passes "".
     */
    static SudokuCanvas startGame(String name) {
        boolean newGame = name.equals("");
        
        GameState.saved = false;
        
        GameState.resetBoard();
        GameState.clearState();
        
        // A new game gets the cursor at row 1, column 1 in fast mode and at 4, 4 otherwise. A
        // non-empty name puts it at 0, 0.
        int cursor = newGame ? 1 : 0;
        if(!SplashCanvas.fastMode) cursor = newGame ? 4 : 0;
        GameState.cursorRow = cursor;
        GameState.cursorCol = cursor;
        
        GameState.fresh = newGame;
        
        // The canvas title is labels[1] for a new game and labels[0] otherwise.
        SudokuCanvas canvas = new SudokuCanvas(newGame ? labels[1] : labels[0]);
        canvas.resetTimers();
        
        return canvas;
    }
    
// Decodes the XOR-masked menu labels.
private static String decode(char[] a) {for(int b=0;b<a.length;b++) a[b] ^= (b % 5 == 0 ? 43 : b % 5 == 1 ? 94 : b % 5 == 2 ? 125 : b % 5 == 3 ? 127 : 22); return new String(a);}private static char[] encode(String s) {char[] char1 = s.toCharArray(); char[] char2 = char1; if(char1.length < 2) {if(char1.length == 0) return char1; char2[0] ^= 22;} return char2;} }
