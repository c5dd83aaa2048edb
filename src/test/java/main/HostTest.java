/*
 * Gives the tests a shared harness that starts main.Main once per test class in MicroEmulator's
 * headless host. The static helpers reach the running MIDlet through Main.instance. await polls a
 * condition every millisecond and fails on timeout, and hold presses a key for the length of one
 * await. field opens private members by reflection, so tests can read and set game state.
 */
package main;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs the game in MicroEmulator's headless host, as a phone does, and holds keys the way a player does. */
public abstract class HostTest {

    /**
     * Lets a condition throw, so reflective reads can be passed as lambdas.
     */
    interface Check {
        boolean holds() throws Exception;
    }

    @BeforeClass
    public static void startHost() {
        Headless.main(new String[] {"--usesystemclassloader", "main.Main"});
    }

    static MIDletAccess host() {
        return MIDletBridge.getMIDletAccess(Main.instance);
    }

    static Displayable current() {
        return Display.getDisplay(Main.instance).getCurrent();
    }

    static MenuScreen menu() throws Exception {
        await("the menu", 5000, () -> current() == Main.instance.menu_screen && GameState.state == GameState.MENU);
        return Main.instance.menu_screen;
    }

    static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    static void await(String what, long millis, Check check) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!check.holds()) {
            // The check runs before the time is compared, so a condition that already holds passes
            // whatever the limit.
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(1);
        }
    }

    /** Presses the key, keeps it down until the check holds, then lets it go. */
    static void hold(BaseCanvas screen, int key, String what, Check check) throws Exception {
        screen.keyPressed(key);
        try {
            await(what, 5000, check);
        } finally {
            // The release sits in finally, so a timed-out wait does not leave the key down for the
            // next step.
            screen.keyReleased(key);
        }
    }
}
