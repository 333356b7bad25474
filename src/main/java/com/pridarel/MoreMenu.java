/*
 * Provides a secondary menu that opens result, alert or cell-input screens, each given this menu
 * so it can return here. show records the screen to go back to and appends the four items, and
 * commandAction maps the selected index to a screen. Back restores the stored previous
 * Displayable.
 */
package com.pridarel;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class MoreMenu extends List implements CommandListener {
    
    /**
     * Set true only when the constructor registers the listener, meaning outside fast mode.
     */
    boolean enabled;
    
    /**
     * The screen passed to show; Back makes it current again.
     */
    Displayable previous;
    
    private static String[] labels = new String[] {
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
        decode(encode("")),
    };
    
    /**
     * Back is always added. The select command is added only outside fast mode and off the
     * emulator.
     */
    MoreMenu() {
        super(labels[4], Choice.IMPLICIT);
        
        addCommand(SplashCanvas.backCommand);
        
        if(!SplashCanvas.fastMode) {
            if(!SudokuStar.emulator) {
                addCommand(SplashCanvas.selectCommand);
                this.setSelectCommand(SplashCanvas.selectCommand);
            }
        
            enabled = true;
            this.setCommandListener(this);
        }
    }
    
    /**
     * Index 0..3 maps to labels 1, 3, 2, 0. Calling show twice on one instance would duplicate the
     * items.
     */
    void show(Displayable previous) {
        this.previous = previous;
        
        append(labels[1], null);
        append(labels[3], null);
        append(labels[2], null);
        append(labels[0], null);
        
        SudokuStar.display.setCurrent(this);
    }
    
    public void commandAction(Command c, Displayable d) {
        boolean disabled = SplashCanvas.fastMode;
        try {
            if(c == SplashCanvas.backCommand) {
                SudokuStar.display.setCurrent(previous);
                if(!disabled) return;
            }
            
            int sel = getSelectedIndex();
            int target = 1;
            
            if(!disabled) {
                if(sel == 0) {
                    new ResultScreen().show(this);
                    if(!disabled) return;
                }
                
                // Indices 1 and 2 open the same AlertScreen, differing only in the boolean flag:
                // false for index 1, true for index 2.
                if(sel == 1) {
                    new AlertScreen().show(this, false);
                    if(!disabled) return;
                }
                
                if(sel == 2) {
                    new AlertScreen().show(this, true);
                    if(!disabled) return;
                }
                
                // Index 3 opens CellInputBox. In fast mode target stays 1, so index 1 opens it
                // instead, and Back also falls through to this check.
                target = 3;
            }
            
            if(sel == target) {
                // Exceptions raised while opening any of these screens are swallowed, and the menu
                // stays current.
                new CellInputBox().show(this);
            }
        }
        catch(Exception e) {
            
        }
    }
    
// Decodes the XOR-masked menu labels.
private static String decode(char[] a) {for(int b=0;b<a.length;b++) a[b] ^= (b % 5 == 0 ? 74 : b % 5 == 1 ? 10 : b % 5 == 2 ? 70 : b % 5 == 3 ? 80 : 63); return new String(a);}private static char[] encode(String s) {char[] char1 = s.toCharArray(); char[] char2 = char1; if(char1.length < 2) {if(char1.length == 0) return char1; char2[0] ^= 63;} return char2;} }
