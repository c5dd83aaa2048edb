/*
 * Paddle sprite whose width and height fields cache the image's size.
 */
package unnamed;

import javax.microedition.lcdui.game.Sprite;

public final class Paddle extends Sprite {

    public int width = getWidth();
    public int height = getHeight();

    public Paddle() {
        super(AiController.loadImage("/res/gfx/rocket.png"));
    }
}
