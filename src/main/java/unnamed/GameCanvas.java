/*
 * A MIDP canvas that turns key presses into a bitmask of held keys, passes each change to the
 * attached listener and draws an int pixel buffer to the screen. keyPressed and keyReleased set or
 * clear the bit from mapKey and notify only when the mask really changes. Showing the canvas
 * resumes the listener and releases held keys; hiding it pauses the listener and, when a MIDlet
 * was given, releases keys and calls resumeRequest on it.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas {


    public MidletCanvasAdapter hardwareKeyListener = null;
    private MIDlet midlet = null;
    public IntBitmap buffer = null;
    private int keyState = 0;
    private int prevKeyState = 0;

    public GameCanvas(MIDlet midlet) {
        this.midlet = midlet;
    }

    public final void showNotify() {
        if (hardwareKeyListener != null) {
            hardwareKeyListener.resume();
            releaseAllKeys();
        }
    }

    public final void hideNotify() {
        if (hardwareKeyListener != null) {
            hardwareKeyListener.pause();
        }
        if (this.midlet != null) {
            releaseAllKeys();
            this.midlet.resumeRequest();
        }
    }

    public final void keyPressed(int keyCode) {
        if (hardwareKeyListener != null) {
            prevKeyState = keyState;
            keyState |= mapKey(keyCode);
            if (keyState != prevKeyState) {
                hardwareKeyListener.setKeyState(keyState);
            }
        }
    }

    public final void keyReleased(int keyCode) {
        if (hardwareKeyListener != null) {
            prevKeyState = keyState;
            keyState &= ~mapKey(keyCode);
            if (keyState != prevKeyState) {
                hardwareKeyListener.setKeyState(keyState);
            }
        }
    }

    /**
     * keyState only becomes nonzero through the key handlers, which need a listener, so a listener
     * is set whenever this sends.
     */
    public final void releaseAllKeys() {
        if (keyState != 0) {
            prevKeyState = keyState;
            keyState = 0;
            hardwareKeyListener.setKeyState(keyState);
        }
    }

    /**
     * serviceRepaints blocks until the queued paint has run, so the buffer is on screen when this
     * returns.
     */
    public final void repaintNow() {
        repaint();
        serviceRepaints();
    }

    public final void repaintRegion(int x, int y, int w, int h) {
        repaint(x, y, w, h);
        serviceRepaints();
    }



    public GameCanvas() {
        this.buffer = null;
    }

    public final void createBuffer(int w, int h) {
        this.buffer = new IntBitmap(w, h);
        this.buffer.fill(0xFF000000);
    }

    public final void paint(Graphics g) {
        if (this.buffer != null) {
            g.drawRGB(this.buffer.pixels, 0, this.buffer.width, 0, 0, this.buffer.width, this.buffer.height, false);
        }
    }

    /**
     * Raw codes -6, -7 and -8/-10/-11 are tested before game actions and win over them. The bits
     * match KeyEvent's tests, e.g. -6 gives 128, its left soft key. Unmapped keys give 0, which
     * leaves the mask unchanged and sends nothing.
     */
    private final int mapKey(int keyCode) {
        int gameAction = this.getGameAction(keyCode);
        if (keyCode == -6) {
            return 128;
        }
        if (keyCode == -7) {
            return 256;
        }
        if (keyCode == -11 || keyCode == -10 || keyCode == -8) {
            return 32;
        }
        if (gameAction == UP) {
            return 1;
        }
        if (gameAction == DOWN) {
            return 2;
        }
        if (gameAction == LEFT) {
            return 4;
        }
        if (gameAction == RIGHT) {
            return 8;
        }
        if (gameAction == FIRE) {
            return 16;
        }
        return 0;
    }
}
