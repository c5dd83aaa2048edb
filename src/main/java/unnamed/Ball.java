/*
 * Ball sprite carrying a float position and a velocity applied once per pass.
 */
package unnamed;

import javax.microedition.lcdui.game.Sprite;

public final class Ball extends Sprite {

    public float dx = 0.5f, dy = 0.5f, x, y;

    public Ball() {
        super(AiController.loadImage("/res/gfx/ball.png"));
    }
}
