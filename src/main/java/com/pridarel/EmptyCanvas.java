/*
 * Canvas subclass whose paint method leaves the screen untouched.
 */
package com.pridarel;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas that draws nothing.
 */
class EmptyCanvas extends Canvas {

    public void paint(Graphics g) {
    }
}
