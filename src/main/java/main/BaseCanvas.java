/*
 * Full-screen canvas base; construction copies the screen size into Main's shared fields and
 * applies Main.main_font, which must already be set.
 */
package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public class BaseCanvas extends GameCanvas implements Runnable {

    protected boolean initialized = false;
    protected Graphics graphics;
    protected int keyCode;
    private int lastKey;

    public BaseCanvas() {
        super(false);
        setFullScreenMode(true);
        Main.SCREEN_WIDTH = getWidth();
        Main.SCREEN_HEIGHT = getHeight();
        graphics = getGraphics();
        graphics.setFont(Main.main_font);
    }

    protected void render() {}

    protected void keyPressed(int keyCode) {
        lastKey = this.keyCode;
        this.keyCode = keyCode;
    }

    protected void keyReleased(int key) {
        // Releasing the newest key falls back to the key held before it: hold Left, press Right,
        // release Right, and keyCode is Left again.
        if (key == lastKey) lastKey = 0;
        if (key == keyCode) keyCode = lastKey;
    }

    protected void update() {}

    protected void init() {}

    public void run() {}
}
