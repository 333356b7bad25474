/*
 * A full-screen launch canvas that also owns the commands, anchor and images other screens share;
 * the static initializer builds them before any screen uses them. loadResources draws a first
 * title image and loads the saved game while keeping that frame up at least 1.5 seconds. It then
 * swaps in the full image set, repaints and holds another 1.5 seconds. paint centres the title on
 * white and adds the footer below it unless GameState.correct is set.
 */
package com.pridarel;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Splash screen canvas shown at application launch.
 * Also holds the commands shared by the other screens.
 */
public class SplashCanvas extends Canvas {

    // ---- Shared commands ----
    static Command backCommand;
    static Command selectCommand;
    static Command resumeCommand;
    static Command exitCommand;
    static Command confirmCommand;
    static Command cancelCommand;
    static Command quitCommand;
    static Command helpCommand;

    /** Image anchor for centered image drawing: HCENTER | VCENTER = 3. */
    static int anchor;

    // ---- Splash images ----
    static Image titleImage;
    static Image footerImage;
    static Image bannerImage;

    /**
     * Screen size is captured once in the constructor and reused by every paint.
     */
    private int width;
    private int height;
    /**
     * Set just before loadGame, so the minimum splash time counts from the first frame.
     */
    private long startTime;

    public static boolean fastMode = false;

    private static String[] strings = {decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars(""))};

    static {
        // Back, resume, confirm, cancel and help use type BACK, and exit and quit use EXIT, all at
        // priority 1. The device places each command by its type.
        backCommand    = new Command(decodeString(decodeChars("")), Command.BACK, 1);
        selectCommand  = new Command(decodeString(decodeChars("")), Command.SCREEN, 1);
        resumeCommand  = new Command(decodeString(decodeChars("")), Command.BACK, 1);
        exitCommand    = new Command(decodeString(decodeChars("")), Command.EXIT, 1);
        confirmCommand = new Command(decodeString(decodeChars("")), Command.BACK, 1);
        cancelCommand  = new Command(decodeString(decodeChars("")), Command.BACK, 1);
        quitCommand    = new Command(decodeString(decodeChars("")), Command.EXIT, 1);
        helpCommand    = new Command(decodeString(decodeChars("")), Command.BACK, 1);

        // With this anchor, the point passed to drawImage is the image's centre.
        anchor = Graphics.HCENTER | Graphics.VCENTER;
    }

    public SplashCanvas() {
        // Full-screen mode is set first so that the width and height read next are measured in it.
        setFullScreenMode(true);
        width  = getWidth();
        height = getHeight();
    }

    /** Show splash screen and load resources, then update display. */
    void loadResources() {
        // A missing resource falls back to a 1x1 image, so paint always has a title to draw.
        try {
            titleImage = Image.createImage(strings[3]);
        } catch (Exception e) {
            titleImage = Image.createImage(1, 1);
        }

        // A null footer keeps paint from drawing one in the first frame.
        footerImage = null;
        SudokuStar.display.setCurrent(this);
        // serviceRepaints blocks until paint has run, so the first frame is visible before
        // loadGame starts.
        repaint();
        serviceRepaints();

        // Load the game state, keeping the splash up for at least 1.5 seconds
        startTime = System.currentTimeMillis();
        GameState.loadGame();
        // If loadGame takes 400 ms, remaining is 1100 and the thread sleeps that long. If it takes
        // over 1500 ms, there is no sleep.
        long remaining = startTime + 1500L - System.currentTimeMillis();

        if (!fastMode) {
            if (remaining > 0) {
                try {
                    Thread.sleep(remaining);
                } catch (Exception e) {
                }
            }

            try {
                titleImage  = Image.createImage(strings[0]);
                footerImage = Image.createImage(strings[2]);
                bannerImage = Image.createImage(strings[1]);
            } catch (Exception e) {
                // If any of the three loads fails, footer and banner share a 1x1 image, and
                // titleImage keeps the last image that loaded.
                footerImage = bannerImage = Image.createImage(1, 1);
            }
        }

        repaint();
        serviceRepaints();

        // A second fixed pause holds the final frame for 1.5 seconds before returning to the
        // caller.
        try {
            Thread.sleep(1500L);
        } catch (Exception e) {
        }
    }

    public void paint(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, width, height);
        g.setColor(0, 0, 0);

        int cx = width / 2;
        int cy = height / 2;
        // The footer centre is placed at cy plus half the title height plus the footer height. A
        // 40-pixel title and 20-pixel footer put the footer centre 40 pixels below cy, leaving a
        // 10-pixel gap under the title.
        int halfTitleH = titleImage.getHeight() / 2;

        // Draw the main title image centered
        g.drawImage(titleImage, cx, cy, anchor);

        // When GameState.correct is true, paint stops after the title.
        boolean hidden = GameState.correct;
        if (!fastMode) {
            if (hidden) {
                return;
            }
            hidden = GameState.correct;
        }
        if (!hidden && footerImage != null) {
            g.drawImage(footerImage, cx, cy + halfTitleH + footerImage.getHeight(), anchor);
        }
    }

    /**
     * Same single-character rule as the menus, with key 61.
     */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        int len;
        do {
            len = chars.length;
            if (len != 1) {
                return chars;
            }
        } while (len == 0);
        // a single character is masked with the fixed key
        chars[0] ^= 61;
        return chars;
    }

    /**
     * Same five-step cycling XOR, with keys 74, 6, 58, 67 and 61.
     */
    private static String decodeString(char[] chars) {
        int len = chars.length;
        int i = 0;
        while (i < len) {
            int key;
            switch (i % 5) {
                case 0: key = 74; break;
                case 1: key =  6; break;
                case 2: key = 58; break;
                case 3: key = 67; break;
                default: key = 61; break;
            }
            chars[i] = (char)(chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}
