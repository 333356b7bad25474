/*
 * Builds the main menu and routes each selection to another screen: a new puzzle through
 * DifficultyMenu, help or an alert, settings, more options, or quitting. show decides which items
 * exist, and commandAction has to undo that layout to recover a fixed index. When inGame is true,
 * an extra first item resumes SudokuCanvas.instance. On the emulator, exit is a list item;
 * elsewhere it is a command. Quitting sets a skip flag on the canvas, shows it and hands off to an
 * ExitThread.
 */
package com.pridarel;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class GameMenu extends List implements CommandListener {
    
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
        decode(encode("")),
    };
    
    /**
     * Uses labels[8] as the title, and registers the select command and listener only outside fast
     * mode.
     */
    GameMenu() {
        super(labels[8], Choice.IMPLICIT);
        
        if(!SplashCanvas.fastMode) {
            if(!SudokuStar.emulator) {
                
                addCommand(SplashCanvas.selectCommand);
                this.setSelectCommand(SplashCanvas.selectCommand);
            }
        
            this.setCommandListener(this);
        }
    }
    
    /**
     * In fast mode nothing is appended and no exit command is added, so the list stays empty.
     */
    void show(boolean inGame) {
        boolean disabled = SplashCanvas.fastMode;
        if(!disabled) {
            // This optional first item is why commandAction decrements sel when inGame is true.
            if(inGame) append(labels[7], null);
            append(labels[5], null);
            append(labels[4], null);
            append(labels[3], null);
            append(labels[6], null);
        }
        
        if(!disabled) {
            if(!SudokuStar.emulator) {
                addCommand(SplashCanvas.exitCommand);
            }
            else append(labels[2], null);
        }
        
        this.inGame = inGame;
        
        SudokuStar.display.setCurrent(this);
    }
    
    public void commandAction(Command c, Displayable d) {
        boolean disabled = SplashCanvas.fastMode;
        try {
            if(c == SplashCanvas.exitCommand) {
                quit();
                if(!disabled) return;
            }
            
            int sel = getSelectedIndex();
            int target = 1;
            
            if(!disabled) {
                // Shifts indices so that the layout matches the case without a resume item. For
                // example, with inGame true, picking index 0 gives -1 (resume) and index 5 gives 4
                // (exit).
                if(inGame) sel--;
                
                if(sel == -1) {
                    SudokuStar.display.setCurrent(SudokuCanvas.instance);
                    if(!disabled) return;
                }
                
                if(sel == 0) {
                    new DifficultyMenu().show(inGame);
                    if(!disabled) return;
                }
                
                // A fresh game opens HelpMenu. Otherwise an alert with labels[1] as title and
                // labels[0] as text stays up until dismissed, because of Alert.FOREVER.
                if(sel == 1) {
                    if(GameState.fresh) {
                        new HelpMenu().showScreen(this);
                        if(!disabled) return;
                    }
                    Alert alert = new Alert(labels[1]);
                    alert.setTimeout(Alert.FOREVER);
                    alert.setString(labels[0]);
                    SudokuStar.display.setCurrent(alert);
                    if(!disabled) return;
                }
                
                if(sel == 2) {
                    new SettingsForm().show(this);
                    if(!disabled) return;
                }
                
                if(sel == 3) {
                    new MoreMenu().show(this);
                    if(!disabled) return;
                }
                
                target = 4;
            }
            else sel = inGame ? 1 : 0;
            
            if(sel == target) quit();
        }
        catch(Exception e) {
        }
    }
    
    /**
     * Sets the skip flag and shows the canvas before starting the thread, so the exit runs with
     * the canvas current rather than this menu.
     */
    private void quit() {
        SudokuCanvas.setSkipNotify(true);
        SudokuStar.display.setCurrent(SudokuCanvas.instance);
        new ExitThread(this).start();
    }
    
// Decodes the XOR-masked menu labels.
private static String decode(char[] a) {for(int b=0;b<a.length;b++) a[b] ^= (b % 5 == 0 ? 3 : b % 5 == 1 ? 46 : b % 5 == 2 ? 73 : b % 5 == 3 ? 55 : 77); return new String(a);}private static char[] encode(String s) {char[] char1 = s.toCharArray(); char[] char2 = char1; if(char1.length < 2) {if(char1.length == 0) return char1; char2[0] ^= 77;} return char2;} }
