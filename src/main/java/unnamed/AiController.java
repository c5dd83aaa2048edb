/*
 * Steers the computer paddle and bounces the ball off it, and also provides image loading with a
 * placeholder fallback.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import main.Main;

public class AiController {

    /**
     * speed is pixels per update; paddleX keeps the paddle's sub-pixel x, which the caller must
     * set to the start position.
     */
    public float speed, paddleX;
    private Paddle paddle;
    private Ball ball;

    public AiController() {}

    /**
     * A failed load falls back to the placeholder image; if that load also fails, null is
     * returned.
     */
    public static Image loadImage(String path) {
        Image result = null;
        try {
            result = Image.createImage(path);
        } catch (IOException e) {
            try {
                result = Image.createImage("/res/img/null.png");
            } catch (IOException e1) {}
        }
        return result;
    }

    public AiController(Paddle paddle, Ball ball) {
        this.speed = 0.75f;
        this.paddle = paddle;
        this.ball = ball;
    }

    public void update() {
        //rocket AI
        if (ball.dy < 0 && ball.getY() < Main.SCREEN_HEIGHT / 2) {
            // It steers by comparing the ball's left edge with the paddle centre and stops 5
            // pixels from either side.
            if (ball.getX() < paddle.getX() + paddle.width / 2) {
                if (paddle.getX() > 5) {
                    paddleX -= speed;
                    paddle.setPosition((int) paddleX, paddle.getY());
                }
            } else if (ball.getX() > paddle.getX() + paddle.width / 2) {
                if (paddle.getX() < Main.SCREEN_WIDTH - paddle.width - 5) {
                    paddleX += speed;
                    paddle.setPosition((int) paddleX, paddle.getY());
                }
            }
            //rocket-ball collision
            if (paddle.collidesWith(ball, false) && ball.getY() < paddle.getY() + paddle.height + 1) {
                // Uses the same hit zones as the player paddle; flipping dy to positive sends the
                // ball downward.
                if (ball.getX() < paddle.getX() + paddle.width / 2) ball.dx = RandomUtil.randomRange(-1.0f, -0.5f, true);
                if (ball.getX() < paddle.getX() + paddle.width / 4) ball.dx = RandomUtil.randomRange(-1.5f, -1.0f, true);
                if (ball.getX() > paddle.getX() + paddle.width / 2) ball.dx = RandomUtil.randomRange(0.5f, 1.0f, false);
                if (ball.getX() > paddle.getX() + paddle.width - paddle.width / 4) ball.dx = RandomUtil.randomRange(1.0f, 1.5f, false);
                ball.dy = -ball.dy;
            }
        }
    }
}
