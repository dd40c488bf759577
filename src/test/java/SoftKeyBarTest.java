import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One command on each soft key, the rest behind Options on the left key.
 */
public class SoftKeyBarTest {

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    @Before
    public void openHelpMenu() throws Exception {
        Emulator.helpMenu();
        // Each test starts with Select on the left key and Back on the right.
        assertEquals("Select|Back", Emulator.softKeys());
    }

    @Test
    public void moreCommandsThanKeysOpenAnOptionsListOnTheLeftKey() throws Exception {
        final Object screen= Emulator.current();
        final Object menu= Emulator.get(screen, "menu");
        // A lower priority number sorts first in the list.
        Emulator.call(screen, "addCommand", new Command("Third", Command.OK, 5));
        assertEquals("Options|Back", Emulator.softKeys());

        Emulator.press(Emulator.LEFT_SOFT);
        assertTrue(open(menu));
        // While the list is open, the keys act on the list itself.
        assertEquals("Select", Emulator.call(Emulator.get(menu, "leftButton"), "getText"));
        assertEquals("Cancel", Emulator.call(Emulator.get(menu, "rightButton"), "getText"));
        Emulator.press(Emulator.RIGHT_SOFT);
        assertFalse(open(menu));
        // Cancel only closes the list; the help menu stays.
        assertEquals(7, Emulator.state());

        // Entry 1 of the list is the midlet's Select: it opens the focused help entry.
        Emulator.press(Emulator.LEFT_SOFT, Emulator.DOWN, Emulator.LEFT_SOFT);
        Emulator.awaitState(8);
    }

    @Test
    public void rightKeyTakesTheLowestBackOrCancelAndGivesItBackOnRemoval() throws Exception {
        final Object screen= Emulator.current();
        final Command cancel= new Command("Cancel", Command.CANCEL, 1);
        // Cancel with priority 1 takes the right key from Back.
        Emulator.call(screen, "addCommand", cancel);
        // Back leaves the right key for the list, and Select joins it there.
        assertEquals("Options|Cancel", Emulator.softKeys());
        Emulator.call(screen, "removeCommand", cancel);
        // Back comes back from the list, and the one left in it goes to the left key.
        assertEquals("Select|Back", Emulator.softKeys());
        // The restored Back still leads to the main menu.
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.awaitState(2);
    }

    private static boolean open(final Object menu) throws Exception {
        return ((Boolean) Emulator.get(menu, "optionsOpen")).booleanValue();
    }
}
