/*
 * Drives the midlet through the emulator to check the name form's soft-key bar and keypad entry,
 * the scoring of two names with its counting overview, and the result sentence with its style and
 * scrolling. The emulator is started once for the class, and openNameForm then brings each test to
 * the name form in state 4. scoreOf types both names, waits for OK, presses it and returns the
 * overview shown in state 5. Later asserts read the midlet's score field, and the helpers reach
 * fields and methods by name through the emulator.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The name form, the score with its counting overview, and the result sentence.
 */
public class NamesScoreResultTest {

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    @Before
    public void openNameForm() throws Exception {
        // From the main menu, FIRE opens the first entry, and the test waits for state 4 before
        // typing anything.
        Emulator.mainMenu();
        Emulator.press(Emulator.FIRE);
        Emulator.awaitState(4);
    }

    @Test
    public void barOffersBackDeleteAndOkByTheTextOfTheFields() throws Exception {
        // With both fields empty the left key shows nothing and the right key shows Back.
        assertEquals("|Back", Emulator.softKeys());
        Emulator.type("ab");
        // The bar changes only after the typed text reaches the field, so the test polls for it
        // rather than reading it once.
        awaitKeys("|Delete");
        // The first letter of a name is upper-cased, so typing "ab" gives "Ab".
        assertEquals("Ab", text("name1Input"));
        // Delete removes the char before the caret, even after the caret moved.
        Emulator.press(Emulator.LEFT, Emulator.RIGHT_SOFT);
        awaitKeys("|Delete");
        assertEquals("b", text("name1Input"));
        // A harmless mistake: Delete with the caret at the start changes nothing.
        Emulator.press(Emulator.LEFT, Emulator.RIGHT_SOFT);
        assertEquals("b", text("name1Input"));
        // OK only once the second name has text too.
        Emulator.press(Emulator.DOWN);
        Emulator.type("c");
        awaitKeys("OK|Delete");
        // Deleting the only char of the second name makes that field empty again, so the bar falls
        // back to Back even though the first name still has text.
        Emulator.press(Emulator.RIGHT_SOFT);
        awaitKeys("|Back");
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.awaitState(2);
    }

    @Test
    public void keypadLettersCycleUntilHashEndsThem() throws Exception {
        // 5 5 5 gives l, 3 3 gives e; '#' ends the pending e so the next 3 starts a new d.
        Emulator.press('5', '5', '5', '3', '3', '#', '3', '2', '2');
        // The first letter comes out upper-case here too, and the closing 2 2 gives b.
        assertEquals("Ledb", text("name1Input"));
    }

    @Test
    public void okScoresTheNamesCountsThemAndOpensTheResult() throws Exception {
        // The sums in this test's expected scores use upper-case codes, 89 for Y and 90 for Z.
        final Object overview= scoreOf("y", "z");
        // (89 + 90) % 101
        assertEquals(78, ((Number) Emulator.get(Emulator.midlet, "score")).intValue());
        // Entry 0 of the overview is the object whose counter field counts up.
        final Object counter= Emulator.call(overview, "get", 0);
        Emulator.await("the counter to reach the score and offer Result", new Emulator.Condition() {
            public boolean holds() throws Exception {
                return Emulator.softKeys().equals("Result|Back");
            }
        });
        assertEquals(78, ((Number) Emulator.get(counter, "counter")).intValue());
        // The result opens without any key press once the counter has finished.
        Emulator.awaitState(6);
        final Object result= Emulator.current();
        // Line 78 / 2 of the English file; each '¤' is the first name, each '§' the second.
        assertEquals("Y loves Z and Z loves Y.", Emulator.get(result, "text"));
        // Identity is checked with ==, so the result must hold the very style object Resources
        // keeps.
        assertTrue(Emulator.get(result, "style") == Emulator.get(resources(), "lovelineStyle"));
        assertEquals(78, ((Number) Emulator.get(result, "number")).intValue());
        // The left key on the result leads back to the main menu.
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.awaitState(2);
    }

    @Test
    public void lowScoreShowsTheNoLoveSentenceAndBackReturnsToTheNames() throws Exception {
        scoreOf("Anna", "Tom");
        // (65 + 78 + 78 + 65 + 84 + 79 + 77) % 101 = 526 % 101
        assertEquals(21, ((Number) Emulator.get(Emulator.midlet, "score")).intValue());
        // Back on the overview returns to the name form, and the second scoring waits for the
        // result instead.
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.awaitState(4);
        scoreOf("Anna", "Tom");
        Emulator.awaitState(6);
        final Object result= Emulator.current();
        assertEquals("ANNA and TOM - there is hardly a spark.", Emulator.get(result, "text"));
        assertTrue(Emulator.get(result, "style") == Emulator.get(resources(), "noLoveStyle"));
    }

    @Test
    public void resultScrollsWithUpAndDown() throws Exception {
        // Long names and a fixed score are set directly and the result is shown without the form,
        // so the text is taller than the screen and can scroll.
        Emulator.set(Emulator.midlet, "name1", "Maximiliane Maximiliane Maximiliane");
        Emulator.set(Emulator.midlet, "name2", "Bartholomew Bartholomew Bartholomew");
        Emulator.set(Emulator.midlet, "score", Integer.valueOf(90));
        Emulator.show("showResult");
        Emulator.awaitState(6);
        final Object result= Emulator.current();
        Emulator.press(Emulator.DOWN, Emulator.DOWN);
        final int down= ((Number) Emulator.get(result, "scrollOffset")).intValue();
        assertTrue(down > 0);
        Emulator.press(Emulator.UP);
        assertTrue(((Number) Emulator.get(result, "scrollOffset")).intValue() < down);
    }

    /** Types both names, presses OK and returns the overview. */
    private static Object scoreOf(final String first, final String second) throws Exception {
        Emulator.type(first);
        Emulator.press(Emulator.DOWN);
        Emulator.type(second);
        // Pressing the left key only once OK is offered makes sure the press lands on OK.
        awaitKeys("OK|Delete");
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.awaitState(5);
        final Object overview= Emulator.current();
        assertNotNull(Emulator.call(overview, "get", 0));
        return overview;
    }

    private static String text(final String input) throws Exception {
        return (String) Emulator.call(Emulator.get(Emulator.midlet, input), "getText");
    }

    private static Object resources() throws Exception {
        // Resources is loaded through the midlet's class loader, because a class from the test's
        // own loader would hold different static objects and the == checks would fail.
        return Emulator.midlet.getClass().getClassLoader().loadClass("Resources");
    }

    private static void awaitKeys(final String keys) throws Exception {
        Emulator.await("soft keys " + keys, new Emulator.Condition() {
            public boolean holds() throws Exception {
                return Emulator.softKeys().equals(keys);
            }
        });
    }
}
