/*
 * Integer codes for the shared state field that each screen loop polls to know when to stop.
 */
package main;

public final class GameState {

    public static final int MENU = 4, GAME = 2, PAUSED = 3, NORMAL = 0, LOADING = 1, FINISHED = -1;
    public static int state;
    
}
