import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts LovelineMidlet through MicroEmulator's headless launch, once per test JVM, and reaches
 * into it by reflection: the MIDlet's classes live in the emulator's own class loader.
 */
final class Emulator {

    /**
     * Negative, so they never clash with the char codes that type() passes to press().
     */
    static final int UP= -1, DOWN= -2, LEFT= -3, RIGHT= -4, FIRE= -5, LEFT_SOFT= -6, RIGHT_SOFT= -7;

    static MIDlet midlet;
    static DisplayAccess display;
    /** The screen that was current when the last action began. */
    private static Displayable before;

    private Emulator() {
    }

    /**
     * Synchronized, and it launches only while midlet is null, so every test class in the JVM
     * shares one running MIDlet.
     */
    static synchronized void start() throws Exception {
        if (midlet == null) {
            Headless.main(new String[] { "LovelineMidlet" });
            midlet= MIDletBridge.getCurrentMIDlet();
            display= MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
            // Tests begin only once the splash screen is up.
            await("splash", new Condition() { public boolean holds() { return name(current()).equals("SplashCanvas"); } });
        }
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void await(final String what, final Condition c) throws Exception {
        // About 5 seconds: 100 checks with 50 ms between them; a condition that already holds
        // returns at once.
        for (int n=0; n<100; ++n) {
            if (c.holds()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Presses the keys one by one, each after the screen has handled the one before. */
    static void press(final int... keys) throws Exception {
        // Set before the keys go in, so awaitState only accepts a screen that follows this one.
        before= current();
        for (int n=0; n<keys.length; ++n) {
            display.keyPressed(keys[n]);
            Thread.sleep(120);
        }
    }

    static void type(final String text) throws Exception {
        for (int n=0; n<text.length(); ++n) {
            // The char's code is used as the key code.
            press(text.charAt(n));
        }
    }

    static Displayable current() {
        return display.getCurrent();
    }

    static String name(final Object o) {
        return o == null ? "null" : o.getClass().getName();
    }

    static int state() throws Exception {
        return ((Number) get(midlet, "screenState")).intValue();
    }

    /**
     * Waits until a new screen, shown for that state, has painted once; the next wait looks for a
     * screen after it, as the display may still hold the old screen when the state changes.
     */
    static void awaitState(final int state) throws Exception {
        await("screen state " + state, new Condition() {
            public boolean holds() throws Exception {
                return state() == state && current() != before && current().isShown()
                        && Boolean.TRUE.equals(get(current(), "styleApplied"));
            }
        });
        // The next wait must then find a screen other than this one.
        before= current();
    }

    /** Calls one of the midlet's own show methods, as its commands do. */
    static void show(final String method) throws Exception {
        // Kept before the call, so the screen it shows can be told from the old one.
        before= current();
        call(midlet, method);
    }

    static void mainMenu() throws Exception {
        show("showMainMenu");
        awaitState(2);
    }

    static void helpMenu() throws Exception {
        mainMenu();
        // The second entry of the main menu.
        press(DOWN, FIRE);
        awaitState(7);
    }

    /** What the soft-key bar of the current screen offers: "left|right". */
    static String softKeys() throws Exception {
        final Object menu= get(current(), "menu");
        final Object left= get(menu, "leftCommand");
        final Object right= get(menu, "rightCommand");
        // While any command waits in the list, the left key shows Options whatever leftCommand
        // holds.
        final boolean options= ((Number) call(get(menu, "commandList"), "size")).intValue() > 0;
        return (options ? "Options" : label(left)) + "|" + label(right);
    }

    private static String label(final Object command) {
        // A key without a command reads as an empty string, so the bar can read "|Back".
        return command == null ? "" : ((javax.microedition.lcdui.Command) command).getLabel();
    }

    /** A field of o, or a static field when o is a Class. */
    static Object get(final Object o, final String field) throws Exception {
        if (o instanceof Class) {
            return field((Class) o, field).get(null);
        }
        return field(o.getClass(), field).get(o);
    }

    static void set(final Object o, final String field, final Object value) throws Exception {
        field(o.getClass(), field).set(o, value);
    }

    private static Field field(Class c, final String name) throws Exception {
        // Fields declared in superclasses are found too; setAccessible opens private ones.
        for (; c != null; c= c.getSuperclass()) {
            try {
                final Field f= c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            }
            catch (final NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Calls the method of that name whose parameter count matches. */
    static Object call(final Object o, final String method, final Object... args) throws Exception {
        // The subclass is searched first, so an override wins; among overloads with the same
        // count, the first one getDeclaredMethods gives is taken, in no set order.
        for (Class c= o.getClass(); c != null; c= c.getSuperclass()) {
            final Method[] all= c.getDeclaredMethods();
            for (int n=0; n<all.length; ++n) {
                if (all[n].getName().equals(method) && all[n].getParameterTypes().length == args.length) {
                    all[n].setAccessible(true);
                    return all[n].invoke(o, args);
                }
            }
        }
        throw new NoSuchMethodException(method);
    }
}
