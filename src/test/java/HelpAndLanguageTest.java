/*
 * Drives the emulated MIDlet with key presses and reads its fields by reflection to check the
 * help, credits and language screens. Each test begins at the help menu, screen state 7, and waits
 * for every new state before pressing on. The language test also checks that the saved choice is
 * read back, and a third test checks every language's sentence file.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Help and credits, and the language menu kept in the record store.
 */
public class HelpAndLanguageTest {

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    @Before
    public void openHelpMenu() throws Exception {
        Emulator.helpMenu();
    }

    @Test
    public void helpAndManufacturerShowTheirTextAndBackReturns() throws Exception {
        // FIRE on the first help entry opens the help text in state 8, and the right soft key
        // returns to state 7.
        Emulator.press(Emulator.FIRE);
        Emulator.awaitState(8);
        assertTrue(((String) Emulator.get(Emulator.current(), "text")).startsWith("Check if he/she is your real love"));
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.awaitState(7);
        Emulator.press(Emulator.DOWN, Emulator.FIRE);
        Emulator.awaitState(3);
        assertEquals("\nExample Software", Emulator.get(Emulator.current(), "text"));
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.awaitState(7);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.awaitState(2);
    }

    @Test
    public void chosenLanguageSetsTheSentencesAndIsReadBackAtTheNextStart() throws Exception {
        // A first start finds no record store and keeps English.
        assertEquals("EN", Emulator.get(Emulator.midlet, "language"));
        // The third help entry opens the language list, state 9, where the second entry sets DE
        // and returns to the main menu.
        Emulator.press(Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
        Emulator.awaitState(9);
        Emulator.press(Emulator.DOWN, Emulator.FIRE);
        Emulator.awaitState(2);
        assertEquals("DE", Emulator.get(Emulator.midlet, "language"));

        Emulator.set(Emulator.midlet, "name1", "Lea");
        Emulator.set(Emulator.midlet, "name2", "Max");
        Emulator.set(Emulator.midlet, "score", Integer.valueOf(36));
        // With score 36, the German sentence comes back with both names upper-cased in their
        // slots.
        assertEquals("LEA und MAX - da spr\u00fcht kaum ein Funke.", Emulator.call(Emulator.midlet, "buildResultSentence"));

        // A second choice, once the store exists, replaces the first.
        Emulator.helpMenu();
        Emulator.press(Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
        Emulator.awaitState(9);
        Emulator.press(Emulator.DOWN, Emulator.DOWN, Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
        Emulator.awaitState(2);
        assertEquals("IT", Emulator.get(Emulator.midlet, "language"));

        // The next start runs loadSavedData from the constructor with nothing loaded yet.
        Emulator.set(Emulator.midlet, "language", "EN");
        Emulator.set(Emulator.midlet, "dataLoaded", Boolean.FALSE);
        // Resetting language and clearing dataLoaded imitate a fresh start, so IT can only come
        // from the record store written by the second choice.
        Emulator.call(Emulator.midlet, "loadSavedData");
        assertEquals("IT", Emulator.get(Emulator.midlet, "language"));
        assertEquals("/it_DE.loc", Emulator.get(Emulator.midlet, "resourcePath"));
    }

    @Test
    public void everyLanguageHasALineForEachScoreWithBothNameSlots() throws Exception {
        final String[] codes= (String[]) Emulator.get(Emulator.midlet.getClass(), "LANGUAGE_CODES");
        for (int n=0; n<codes.length; ++n) {
            final String text= (String) Emulator.call(Emulator.midlet, "readResource", "/ResultSentence" + codes[n] + ".txt");
            // The test JVM's String.split drops trailing empty strings, unlike
            // StringSplitter.split, so only a lower bound of 51 lines is checked.
            final String[] lines= text.split("\n");
            assertTrue(codes[n], lines.length >= 51);
            for (int line=0; line<51; ++line) {
                // Each of the first 51 lines must hold both the '¤' and the '§' name marker.
                assertTrue(codes[n] + " " + line, lines[line].indexOf('\u00a4') != -1 && lines[line].indexOf('\u00a7') != -1);
            }
        }
    }
}
