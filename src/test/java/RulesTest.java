import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the screens rest on: splitting and wrapping text, focus traversal, bitmap-font text
 * layout and the font file format. Fonts and images need the emulator's device, so it is started
 * first.
 */
public class RulesTest {

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    @Test
    public void splitKeepsEveryPieceSoTheNameSlotsSurvive() {
        // The empty tail is kept, so a slot at the end of a sentence survives.
        assertArrayEquals(new String[] { "I love ", "" }, StringSplitter.split("I love \u00a4", '\u00a4'));
        assertArrayEquals(new String[] { "", "", "" }, StringSplitter.split("\u00a4\u00a4", '\u00a4'));
        assertArrayEquals(new String[] { "plain" }, StringSplitter.split("plain", '\u00a4'));
    }

    @Test
    public void wrapBreaksAtSpacesAndNewlinesToTheFirstAndLaterWidths() {
        final Font font= Font.getDefaultFont();
        // The first line exactly fits "aaa bbb", since only a wider line breaks.
        final int two= font.stringWidth("aaa bbb");
        assertArrayEquals(new String[] { "aaa bbb", "ccc", "ddd" },
                StringSplitter.split("aaa bbb ccc ddd", font, two, font.stringWidth("ccc")));
        // The newline breaks even though "aaa bbb" would fit.
        assertArrayEquals(new String[] { "aaa", "bbb ccc" }, StringSplitter.split("aaa\nbbb ccc", font, two, two));
        // A word wider than the line stays whole.
        assertArrayEquals(new String[] { "a", "wordtoolong", "b" }, StringSplitter.split("a wordtoolong b", font, 1, 1));
    }

    /**
     * The timeout ends the test if a search never stops.
     */
    @Test(timeout= 10000)
    public void findNextFocusableSkipsWrapsOnceAndClamps() {
        final Container a= item(3), skipped= item(0), c= item(3);
        final Container[] items= { a, skipped, c };
        final ItemLayout layout= new CarouselLayout();
        // From index 0, step 1 passes the item that takes no focus and lands on index 2.
        assertSame(c, layout.findNextFocusable(items, true, 1, true));
        assertEquals(2, layout.selected);
        // Past the end, hopping wraps once to the start.
        assertSame(a, layout.findNextFocusable(items, true, 1, true));
        // Backward from 0 the hop wraps to the last item.
        assertSame(c, layout.findNextFocusable(items, false, 1, true));
        // Without hopping the end is the end.
        assertNull(layout.findNextFocusable(items, true, 1, false));
        assertEquals(2, layout.selected);
        // A longer jump clamps to the first or last item.
        layout.selected= 0;
        // A step of 5 from 0 clamps to index 2.
        assertSame(c, layout.findNextFocusable(items, true, 5, false));
        assertSame(a, layout.findNextFocusable(items, false, 5, false));
        // Nothing focusable: one wrap, then null instead of a loop.
        assertNull(layout.findNextFocusable(new Container[] { item(0), item(0) }, true, 1, true));
        // A clamp onto an item that can't take the focus goes on in steps of 1.
        layout.selected= 0;
        // The clamp lands on index 2, which takes no focus; a step of 1 from there passes the end,
        // and without hopping the result is null.
        assertNull(layout.findNextFocusable(new Container[] { a, c, skipped }, true, 5, false));
        layout.selected= 2;
        assertNull(layout.findNextFocusable(new Container[] { skipped, a, c }, false, 5, false));
    }

    @Test
    public void reflowWrapsAtTheLastSpaceThatFits() {
        // Glyphs a, b, space, c, d with widths 4, 4, 2, 4, 4; lines 10 high.
        final byte[] widths= { 4, 4, 2, 4, 4 };
        final short[] offsets= { 0, 4, 8, 10, 14 };
        final ScrollableBitmap text= new ScrollableBitmap(null, new int[] { 0, 1, 2, 3, 4 }, offsets, widths, 10, 2, 1);
        // One line: 4+4+2+4+4 = 18.
        assertEquals(18, text.getMaxWidth());
        // 18 is over 16, so the line breaks at the space into "ab" and "cd", each 8 wide.
        text.reflow(16, 16, 1, Graphics.LEFT);
        assertEquals(8, text.getMaxWidth());
        // Two lines of 10 with a gap of 1 between them: 10+1+10 = 21.
        assertEquals(2*11-1, text.getTotalHeight());
        // Wider again: the wrap point is undone.
        text.reflow(100, 100, 3, Graphics.LEFT);
        assertEquals(18, text.getMaxWidth());
        // One line again, 10 high and with no gap.
        assertEquals(10, text.getTotalHeight());
        // A word without a space overflows; a newline always breaks.
        final ScrollableBitmap word= new ScrollableBitmap(null, new int[] { 0, 1, 3, -2, 4 }, offsets, widths, 10, 2, 1);
        // a, b and c without a space come to 12 and stay on one line beyond width 5; the break
        // before d gives a second line, and with a gap of 0 the height is 20.
        word.reflow(5, 5, 0, Graphics.LEFT);
        assertEquals(12, word.getMaxWidth());
        assertEquals(20, word.getTotalHeight());
        // The first width limits the first line only.
        text.reflow(8, 100, 0, Graphics.LEFT);
        assertEquals(20, text.getTotalHeight());
    }

    @Test
    public void fontFileGivesGlyphWidthsLineHeightAndKeepsCase() {
        final FontLoader font= FontLoader.getInstance("/edit-font.bmf");
        final ScrollableBitmap one= font.createLayout("A");
        final int lineHeight= one.getLineHeight();
        assertEquals(lineHeight, one.getTotalHeight());
        assertEquals(2*one.getMaxWidth(), font.createLayout("AA").getMaxWidth());
        // The two lines are one unit apart.
        assertEquals(2*lineHeight+1, font.createLayout("A\nA").getTotalHeight());
        // A char outside the charset takes no room; the flag keeps upper case apart from lower.
        assertEquals(one.getMaxWidth(), font.createLayout("A\u0100").getMaxWidth());
        assertTrue(font.createLayout("W").getMaxWidth() > font.createLayout("w").getMaxWidth());
        // A font file that can't be found gives no layout at all.
        assertNull(FontLoader.getInstance("/no-such-font.bmf").createLayout("A"));
    }

    private static Container item(final int focusable) {
        // The third argument is how the item takes the focus; 0 means it never does.
        return new MenuItem(null, "x", focusable, null);
    }
}
