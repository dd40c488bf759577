import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The splash, then the main menu with Start, Help and Exit.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartAndMenuTest {

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    @Test
    public void a_splashShowsUntilAnyKeyOpensTheMainMenu() throws Exception {
        assertEquals(1, Emulator.state());
        assertEquals("SplashCanvas", Emulator.name(Emulator.current()));
        Emulator.press('x');
        Emulator.awaitState(2);
        assertEquals("ChoiceList", Emulator.name(Emulator.current()));
        // The main menu has Select on the left key and nothing on the right.
        assertEquals("Select|", Emulator.softKeys());
    }

    @Test
    public void b_arrowsMoveTheSelectionAndTheHitchWraps() throws Exception {
        Emulator.mainMenu();
        final Object menu= Emulator.current();
        assertEquals(0, selected(menu));
        Emulator.press(Emulator.DOWN);
        assertEquals(1, selected(menu));
        Emulator.press(Emulator.DOWN);
        assertEquals(2, selected(menu));
        // The hitch image (item 3) is never focused: DOWN wraps to Start.
        Emulator.press(Emulator.DOWN);
        assertEquals(0, selected(menu));
        Emulator.press(Emulator.UP);
        assertEquals(2, selected(menu));
    }

    @Test
    public void c_selectAndFireOpenTheChosenEntry() throws Exception {
        Emulator.mainMenu();
        // FIRE on the first entry opens the name form, state 4.
        Emulator.press(Emulator.FIRE);
        Emulator.awaitState(4);
        Emulator.mainMenu();
        // DOWN moves to Help, and the left key's Select opens it in state 7.
        Emulator.press(Emulator.DOWN, Emulator.LEFT_SOFT);
        Emulator.awaitState(7);
    }

    @Test
    public void d_exitEndsTheMidlet() throws Exception {
        Emulator.mainMenu();
        // Two DOWN presses reach Exit, the third focusable entry.
        Emulator.press(Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
        Emulator.await("the midlet to end", new Emulator.Condition() {
            public boolean holds() {
                // The emulator's current midlet stops being the stored one once this midlet has
                // ended.
                return org.microemu.MIDletBridge.getCurrentMIDlet() != Emulator.midlet;
            }
        });
        assertNotSame(Emulator.midlet, org.microemu.MIDletBridge.getCurrentMIDlet());
    }

    private static int selected(final Object menu) throws Exception {
        return ((Number) Emulator.call(menu, "getSelectedIndex")).intValue();
    }
}
