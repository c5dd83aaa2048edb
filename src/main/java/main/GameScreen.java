/*
 * Plays one match against the computer paddle on its own thread. run calls init, then loops while
 * GameState.state is GAME: it draws, reads keys and, once the ball is launched, moves the ball,
 * lets AiController steer its paddle and bounce the ball, bounces off the player paddle and scores
 * misses. A win or loss sets the state to FINISHED, which ends the loop, and then returns to the
 * menu.
 */
package main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import unnamed.AiController;
import unnamed.Ball;
import unnamed.Paddle;
import unnamed.RandomUtil;

public final class GameScreen extends BaseCanvas {

    private Image tableImage;
    private Image gridImage;
    private Image winImage;
    private Image loseImage;
    private Paddle paddle;
    private Paddle aiPaddle;
    private Ball ball;
    private AiController ai;
    private boolean ballLaunched = false;
    private int p_score;
    private int ai_score;

    protected final void render() {
        graphics.drawImage(tableImage, 0, 0, 0);
        graphics.drawImage(gridImage, 0, Main.SCREEN_HEIGHT / 2 - (gridImage.getHeight() / 2), 0);
        paddle.paint(graphics);
        aiPaddle.paint(graphics);
        ball.paint(graphics);
        graphics.setColor(0x00AA00);
        graphics.drawString(String.valueOf(p_score), 5, Main.SCREEN_HEIGHT - 5 - Main.FONT_HEIGHT, 0);
        graphics.setColor(0xAA0000);
        graphics.drawString(String.valueOf(ai_score), 5, 5, 0);
        flushGraphics();
    }

    protected final void update() {
        //Right
        if (keyCode == -4 || keyCode == Canvas.KEY_NUM6) {
            // The paddle moves one pixel per pass and stays between x=2 and 50 pixels short of the
            // right edge; until launch the ball rides along with it.
            if (paddle.getX() < Main.SCREEN_WIDTH - 50) {
                paddle.move(1, 0);
                if (!ballLaunched) ball.move(1, 0);
            }
        }
        //Left
        if (keyCode == -3 || keyCode == Canvas.KEY_NUM4) {
            if (paddle.getX() > 2) {
                paddle.move(-1, 0);
                if (!ballLaunched) ball.move(-1, 0);
            }
        }
        //Game start
        if (keyCode == -5 || keyCode == Canvas.KEY_NUM5) {
            if (!ballLaunched) {
                // Copies the sprite position into the float x, so movement continues from where
                // the ball rode on the paddle.
                ball.x = ball.getX();
                ball.dx = 1.0f;
                ball.dy = -1.0f;
                ballLaunched = true;
            }
        }
    }

    /**
     * Images and sprites are created only once, but positions are reset on every call: the player
     * paddle sits 8 pixels above the bottom, the AI paddle 8 from the top, and the ball is centred
     * on the player paddle.
     */
    protected final void init() {
        if (!initialized) {
            tableImage = AiController.loadImage("/res/gfx/table.png");
            gridImage = AiController.loadImage("/res/gfx/grid.png");
            winImage = AiController.loadImage("/res/gfx/win.png");
            loseImage = AiController.loadImage("/res/gfx/lost.png");
            paddle = new Paddle();
            aiPaddle = new Paddle();
            ball = new Ball();
            ai = new AiController(aiPaddle, ball);
        }
        paddle.setPosition(Main.SCREEN_WIDTH / 2 - paddle.getWidth() / 2, Main.SCREEN_HEIGHT - 8 - paddle.getHeight());
        aiPaddle.setPosition(Main.SCREEN_WIDTH / 2 - aiPaddle.getWidth() / 2, 8);
        ball.setPosition(Main.SCREEN_WIDTH / 2 - ball.getWidth() / 2, Main.SCREEN_HEIGHT - 8 - paddle.getHeight() - ball.getHeight());
        ball.x = Main.SCREEN_WIDTH / 2 - ball.getWidth() / 2;
        ball.y = Main.SCREEN_HEIGHT - 8 - paddle.getHeight() - ball.getHeight();
        ai.paddleX = Main.SCREEN_WIDTH / 2 - paddle.getWidth() / 2;
        initialized = true;
        // Startup sets LOADING before starting the thread, so switching to GAME here is what lets
        // the run loop begin.
        GameState.state = GameState.GAME;
    }

    public final void run() {
        init();
        while (GameState.state == GameState.GAME) {
            render();
            update();
            if (ballLaunched) {
                //Move ball & control
                ball.x += ball.dx;
                ball.y += ball.dy;
                ball.setPosition((int) ball.x, (int) ball.y);
                // Flipping only while dx still points at the wall keeps a ball inside the 6-pixel
                // margin from reversing on every pass.
                if (ball.x < 6 && ball.dx < 0 || ball.x > Main.SCREEN_WIDTH - ball.getWidth() - 6 && ball.dx > 0) ball.dx = -ball.dx;
                //Move rocket
                ai.update();
                //rocket-ball collision
                if (ball.dy > 0 && paddle.collidesWith(ball, false) && ball.getY() > paddle.getY() - ball.getHeight() - 1) {
                    // Later checks override earlier ones, using the ball's left edge: the left
                    // quarter gives dx from -1.5 to -1, the rest of the left half -1 to -0.5,
                    // mirrored on the right. For example, with paddle x=100 and width 40, a ball
                    // at x 105 gets about -1.2, and a ball at exactly 120 keeps its dx.
                    if (ball.getX() < paddle.getX() + paddle.width / 2) ball.dx = RandomUtil.randomRange(-1.0f, -0.5f, true);
                    if (ball.getX() < paddle.getX() + paddle.width / 4) ball.dx = RandomUtil.randomRange(-1.5f, -1.0f, true);
                    if (ball.getX() > paddle.getX() + paddle.width / 2) ball.dx = RandomUtil.randomRange(0.5f, 1.0f, false);
                    if (ball.getX() > paddle.getX() + paddle.width - paddle.width / 4) ball.dx = RandomUtil.randomRange(1.0f, 1.5f, false);
                    ball.dy = -ball.dy;
                }
                //Ball loss
                if (ball.getY() > Main.SCREEN_HEIGHT - ball.getHeight()) {
                    // The ball is sent back up at half speed rather than being reset onto a
                    // paddle.
                    ball.dy = -0.5f;
                    ai_score++;
                }
                if (ball.getY() < 0) {
                    ball.dy = 0.5f;
                    p_score++;
                }
                //Match end
                if (ai_score >= 11 && ai_score - p_score >= 2) {
                    // A side needs at least 11 points and a two-point lead: 11-9 ends the match,
                    // while 11-10 plays on.
                    showLose();
                }
                if (p_score >= 11 && p_score - ai_score >= 2) {
                    showWin();
                }
            }
            try {
                // The loop runs as fast as this 1 ms pause allows, so ball and paddle speeds are
                // per pass, not per second.
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void showWin() {
        GameState.state = GameState.FINISHED;
        // The image is drawn over the last frame and held for a second before the menu replaces
        // this screen.
        graphics.drawImage(winImage, Main.SCREEN_WIDTH / 2 - (winImage.getWidth() / 2), Main.SCREEN_HEIGHT / 2 - (winImage.getHeight() / 2), 0);
        flushGraphics();
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Main.instance.showMenu();
    }

    private void showLose() {
        GameState.state = GameState.FINISHED;
        graphics.drawImage(loseImage, Main.SCREEN_WIDTH / 2 - (loseImage.getWidth() / 2), Main.SCREEN_HEIGHT / 2 - (loseImage.getHeight() / 2), 0);
        flushGraphics();
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Main.instance.showMenu();
    }
}
