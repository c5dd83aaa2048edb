/*
 * Plays the game on the headless host by holding keys on the menu and game screens and polling for
 * what changes. Private fields of GameScreen, MenuScreen, Main and GameCanvas are read, and
 * sometimes written, through reflection while the game's own thread keeps running. startMatch
 * fills the shared game, ball, paddle and aiPaddle fields, so it must run before launch or any
 * check on them. After each test, restart pauses the host until the screen's thread has ended and
 * shows the menu again, so the next test starts from the menu.
 */
package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import org.junit.After;
import org.junit.Test;

import unnamed.Ball;
import unnamed.Paddle;
import unnamed.RandomUtil;

public class GameTest extends HostTest {

    /**
     * Null until startMatch runs.
     */
    private GameScreen game;
    private Ball ball;
    private Paddle paddle, aiPaddle;

    /** The host pauses the MIDlet, which ends the running screen's thread; then the menu comes back, as after a match. */
    @After
    public void restart() throws Exception {
        pause();
        Main.instance.showMenu();
    }

    /**
     * Pauses the host and waits up to 5 s for the thread held in Main's gameThread to end,
     * repeating until that field still holds the thread that was joined.
     */
    private static void pause() throws Exception {
        Field gameThread = field(Main.class, "gameThread");
        Thread running;
        do {
            running = (Thread) gameThread.get(Main.instance);
            host().pauseApp();
            running.join(5000);
            assertFalse("the screen's thread ends", running.isAlive());
        } while (running != gameThread.get(Main.instance));
    }

    private void startMatch() throws Exception {
        hold(menu(), -5, "a match", () -> current() == Main.instance.game_screen && GameState.state == GameState.GAME);
        game = Main.instance.game_screen;
        ball = (Ball) field(GameScreen.class, "ball").get(game);
        paddle = (Paddle) field(GameScreen.class, "paddle").get(game);
        aiPaddle = (Paddle) field(GameScreen.class, "aiPaddle").get(game);
    }

    private void launch() throws Exception {
        Field launched = field(GameScreen.class, "ballLaunched");
        hold(game, Canvas.KEY_NUM5, "the launch", () -> launched.getBoolean(game));
    }

    @Test
    public void startShowsTheMenu() throws Exception {
        menu();
    }

    @Test
    public void menuItemsCycleBothWays() throws Exception {
        MenuScreen menu = menu();
        Field item = field(MenuScreen.class, "selectedItem");
        // Each pair is a key and the selectedItem it must reach. From item 0, -4 goes to 1 and
        // KEY_NUM6 to 2, -3 back to 1 and KEY_NUM4 to 0, then -3 wraps to 3 and -4 wraps to 0.
        int[][] steps = {{-4, 1}, {Canvas.KEY_NUM6, 2}, {-3, 1}, {Canvas.KEY_NUM4, 0}, {-3, 3}, {-4, 0}};
        for (int[] step : steps) hold(menu, step[0], "item " + step[1], () -> item.getInt(menu) == step[1]);
    }

    @Test
    public void paddleCarriesTheRestingBallAndStopsAtTheEdges() throws Exception {
        startMatch();
        // The ball's offset on the paddle, which must keep the whole ball within the paddle's
        // width.
        int offset = ball.getX() - paddle.getX();
        assertTrue(offset >= 0 && offset + ball.getWidth() <= paddle.getWidth());
        // Each pair is a key and the x where the paddle must stop: -4 stops at SCREEN_WIDTH - 50,
        // KEY_NUM4 at 2.
        int[][] edges = {{-4, Main.SCREEN_WIDTH - 50}, {Canvas.KEY_NUM4, 2}};
        for (int[] edge : edges) {
            game.keyPressed(edge[0]);
            await("the edge", 5000, () -> paddle.getX() == edge[1]);
            // Keeps the key down after the edge is reached, so the checks below show the paddle
            // did not move past it.
            Thread.sleep(50);
            game.keyReleased(edge[0]);
            assertEquals(edge[1], paddle.getX());
            assertEquals(offset, ball.getX() - paddle.getX());
            // The resting ball's bottom lies on the paddle's top.
            assertEquals(paddle.getY(), ball.getY() + ball.getHeight());
        }
        // With both keys down, releasing -3 must leave the paddle moving to the right edge under
        // -4.
        game.keyPressed(-3);
        game.keyPressed(-4);
        game.keyReleased(-3); // the key still held goes on
        await("the right edge", 5000, () -> paddle.getX() == Main.SCREEN_WIDTH - 50);
        game.keyReleased(-4);
    }

    @Test
    public void launchedBallBouncesAndScores() throws Exception {
        startMatch();
        int width = Main.SCREEN_WIDTH, height = Main.SCREEN_HEIGHT;
        // Moves to the left edge first, so the ball rests at a known place before it is launched.
        hold(game, Canvas.KEY_NUM4, "the left edge", () -> paddle.getX() == 2);
        int restX = ball.getX(), restY = ball.getY(), aiX = aiPaddle.getX();
        launch();
        await("the ball to rise", 1000, () -> ball.getY() < restY);
        // The ball rises one pixel for each pixel it moves right. From rest at x 10, y 200, a ball
        // at y 190 must lie at x 19 to 21.
        assertTrue("launched from where it rested", Math.abs(ball.getX() - restX - (restY - ball.getY())) <= 1);
        Field aiScore = field(GameScreen.class, "ai_score"), score = field(GameScreen.class, "p_score");
        boolean wall = false, bounce = false, aiLeft = false, aiRight = false;
        int aiPoints = 0, playerPoints = 0;
        float dx = ball.dx, dy = ball.dy;
        long end = System.currentTimeMillis() + 90000;
        // Polls every millisecond for up to 90 s, until it has seen a side-wall bounce, a paddle
        // bounce, the AI paddle moving each way and a point for each side.
        while (!(wall && bounce && aiLeft && aiRight && aiPoints > 0 && playerPoints > 0)) {
            assertTrue("wall " + wall + ", paddle " + bounce + ", AI " + aiLeft + aiRight + ", points " + aiPoints + ":" + playerPoints,
                    System.currentTimeMillis() < end);
            int x = ball.getX(), y = ball.getY(), ai = aiScore.getInt(game), player = score.getInt(game);
            // A flip of dx since the last poll counts as a wall bounce only within 12 px of either
            // side.
            if (ball.dx == -dx) wall |= x < 12 || x > width - ball.getWidth() - 12;
            // A flip of dy counts as a paddle bounce only near the top or bottom, and only in a
            // poll where neither score changed.
            if (ball.dy == -dy && ai == aiPoints && player == playerPoints) bounce |= y < 30 || y > height - 50;
            // An AI point must come with the ball near the bottom, and a player point with the
            // ball near the top.
            if (ai > aiPoints) assertTrue("AI point at " + y, y > height - 40);
            if (player > playerPoints) assertTrue("player point at " + y, y < 40);
            aiLeft |= aiPaddle.getX() < aiX;
            aiRight |= aiPaddle.getX() > aiX;
            aiX = aiPaddle.getX();
            aiPoints = ai;
            if (ai == 9) aiScore.setInt(game, aiPoints = 0); // the match goes on until the AI misses a ball
            playerPoints = player;
            dx = ball.dx;
            dy = ball.dy;
            Thread.sleep(1);
        }
    }

    @Test
    public void ballInsideASideWallComesOut() throws Exception {
        startMatch();
        launch();
        // For 20 ms the ball's position and velocity are rewritten at x 3, moving left, over
        // whatever the game thread sets. After that, the game must move it past x 6 within a
        // second.
        long end = System.currentTimeMillis() + 20;
        while (System.currentTimeMillis() < end) { // as when a paddle sends it back into the wall
            ball.x = 3;
            ball.y = Main.SCREEN_HEIGHT / 2;
            ball.dx = -0.5f;
            ball.dy = 0.5f;
        }
        await("the ball out of the wall", 1000, () -> ball.x > 6);
    }

    @Test
    public void paddleHitsDeflectWithinTheRangeOfTheirZone() {
        // Each pair holds a zone's bounds. randomRange gets true as its third argument for the
        // negative zones, and 1000 draws from each zone must fall within both bounds inclusive.
        float[][] zones = {{-1.0f, -0.5f}, {-1.5f, -1.0f}, {0.5f, 1.0f}, {1.0f, 1.5f}};
        for (float[] zone : zones)
            for (int i = 0; i < 1000; i++) {
                float dx = RandomUtil.randomRange(zone[0], zone[1], zone[0] < 0);
                assertTrue(zone[0] + ".." + zone[1] + ": " + dx, dx >= zone[0] && dx <= zone[1]);
            }
    }

    /** Plays a match on from the given scores to its end; checks the panel of the winner and the menu after it. */
    private int[] finish(int ai, int player) throws Exception {
        startMatch();
        Field aiScore = field(GameScreen.class, "ai_score"), score = field(GameScreen.class, "p_score");
        // The scores are set before the launch, so the match goes on from them.
        aiScore.setInt(game, ai);
        score.setInt(game, player);
        launch();
        await("the match end", 30000, () -> GameState.state == GameState.FINISHED);
        int[] end = {aiScore.getInt(game), score.getInt(game)};
        // The panel colour expected at the centre depends on whether p_score ended higher than
        // ai_score.
        int colour = end[1] > end[0] ? 0x00AA00 : 0xAA0000;
        // GameCanvas's private offscreenBuffer is the image the screen draws into. Its centre
        // pixel is masked to 24 bits so that alpha is ignored.
        Image screen = (Image) field(GameCanvas.class, "offscreenBuffer").get(game);
        int[] pixel = new int[1];
        await("the panel", 1000, () -> {
            screen.getRGB(pixel, 0, 1, Main.SCREEN_WIDTH / 2, Main.SCREEN_HEIGHT / 2, 1, 1);
            return (pixel[0] & 0xFFFFFF) == colour;
        });
        menu();
        return end;
    }

    @Test
    public void matchFromTenAllEndsAtALeadOfTwoThenTheMenu() throws Exception {
        // From 10 all, the match ends only at a lead of two, such as 12:10 or 10:12.
        int[] end = finish(10, 10);
        assertEquals(2, Math.abs(end[0] - end[1]));
    }

    @Test
    public void leadOfTwoFromElevenOnEndsTheMatchForEitherSide() throws Exception {
        // The scores set already differ by two, so the match ends with them unchanged.
        assertArrayEquals(new int[] {10, 12}, finish(10, 12));
        // A second finish needs the menu again, which @After gives only after the test ends.
        restart();
        assertArrayEquals(new int[] {11, 9}, finish(11, 9));
    }

    @Test
    public void pauseStopsTheMatchAndStartResumesIt() throws Exception {
        startMatch();
        launch();
        pause();
        assertEquals(GameState.PAUSED, GameState.state);
        host().startApp();
        // The same game screen must come back in the GAME state, and the ball must keep moving.
        await("the match again", 5000, () -> current() == game && GameState.state == GameState.GAME);
        float y = ball.y;
        await("the ball to move on", 1000, () -> ball.y != y);
    }
}
