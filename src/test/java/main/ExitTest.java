/*
 * Steps the menu selection back with key -3 until it reaches item 3, then holds KEY_NUM5 until the
 * emulator's launcher becomes the current MIDlet.
 */
package main;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

public class ExitTest extends HostTest {

    @Test
    public void fireOnExitHandsThePhoneBackToTheHost() throws Exception {
        MenuScreen menu = menu();
        Field item = field(MenuScreen.class, "selectedItem");
        hold(menu, -3, "Выход", () -> item.getInt(menu) == 3);
        hold(menu, Canvas.KEY_NUM5, "the host's launcher", () -> MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }
}
