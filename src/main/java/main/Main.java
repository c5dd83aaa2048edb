/*
 * MIDlet entry point that sets up the shared statics and switches between the menu and game
 * screens, running each on a new thread.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet {

    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;
    public static int FONT_HEIGHT;
    public static Main instance;
    public static Font main_font;
    public static Display main_display;
    private Thread gameThread;
    public MenuScreen menu_screen;
    public GameScreen game_screen;

    public void startApp() {
        instance = this;
        GameState.state = GameState.NORMAL;
        main_display = Display.getDisplay(this);
        main_font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        FONT_HEIGHT = main_font.getHeight();
        // On resume with the game screen still showing, a fresh thread runs it again; its init
        // keeps the scores but resets positions.
        if (game_screen != null && main_display.getCurrent() == game_screen) {
            gameThread = new Thread(game_screen);
            gameThread.start();
        } else showMenu();
    }

    public void pauseApp() {
        // Any state other than MENU or GAME ends whichever screen loop is running.
        GameState.state = GameState.PAUSED;
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    public void startGame() {
        game_screen = new GameScreen();
        gameThread = new Thread(game_screen);
        // Setting LOADING ends the menu loop, since startGame is called from the menu thread.
        GameState.state = GameState.LOADING;
        gameThread.start();
        main_display.setCurrent(game_screen);
    }

    public void showMenu() {
        menu_screen = new MenuScreen();
        gameThread = new Thread(menu_screen);
        GameState.state = GameState.MENU;
        gameThread.start();
        main_display.setCurrent(menu_screen);
    }
}
