/*
 * Shows a background and one menu label at a time on its own thread, polling keys every 100 ms.
 * Left and right cycle through the items with wraparound, and select either starts a match or
 * exits the app.
 */
package main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import unnamed.AiController;

public final class MenuScreen extends BaseCanvas {

    private Image backgroundImage;
    private String[] menuItems = {"Схватка с AI", "Создать", "Подключиться", "Выход"};
    private int selectedItem = 0;

    protected final void init() {
        backgroundImage = AiController.loadImage("/res/gfx/menu_background.png");
        initialized = true;
    }

    protected final void render() {
        graphics.drawImage(backgroundImage, 0, 0, 0);
        graphics.setColor(0x00AA00);
        // The label, bracketed by arrows, is centred using the font's string width and drawn two
        // font heights above the bottom.
        graphics.drawString("< " + menuItems[selectedItem] + " >", Main.SCREEN_WIDTH / 2 - Main.main_font.stringWidth("< " + menuItems[selectedItem] + " >") / 2, Main.SCREEN_HEIGHT - (Main.FONT_HEIGHT << 1), 0);
        flushGraphics();
    }

    protected final void update() {
        //Next item
        if (keyCode == -4 || keyCode == Canvas.KEY_NUM6) {
            // A held key stays in keyCode, so the selection advances once per 100 ms pass for as
            // long as it is held.
            if (selectedItem < menuItems.length - 1) selectedItem++;
            else selectedItem = 0;
        }
        //Previous item
        if (keyCode == -3 || keyCode == Canvas.KEY_NUM4) {
            if (selectedItem > 0) selectedItem--;
            else selectedItem = menuItems.length - 1;
        }
        //Select menu item
        if (keyCode == -5 || keyCode == Canvas.KEY_NUM5) {
            // Items 1 and 2 have no case, so selecting them does nothing.
            switch (selectedItem) {
                case 0:
                    //Match against AI
                    Main.instance.startGame();
                    break;
                case 3:
                    //Exit
                    Main.instance.destroyApp(true);
                    break;
            }
        }
    }

    public final void run() {
        if (!initialized) init();
        while (GameState.state == GameState.MENU) {
            render();
            update();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
