import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

/**
 * A one-line text field. Characters of a full keyboard go in at the caret as they arrive; the
 * phone keys 2 to 9 and 0 cycle through their letters when pressed again, until '#', another key
 * or a caret move ends the pending letter.
 */
public class TextInput extends MenuItem {

    /**
     * The letters of the phone keys 0 to 9; key 1 has none and goes in as a digit.
     */
    private static final String[] KEY_LETTERS= { " ", null, "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz" };

    private final int maxSize;
    private final int constraints;
    private int caret;
    private int pendingKey= -1;
    private int pendingTaps;

    public TextInput(final String label, final String text, final int maxSize, final int constraints) {
        super(label, text, 3, null);
        this.maxSize= maxSize;
        this.constraints= constraints;
        // The caret starts after the given text.
        this.caret= text.length();
    }

    public String getValue() {
        return getText();
    }

    public int getCaretPosition() {
        return this.caret;
    }

    public void deleteChars(final int offset, final int count) {
        // A later tap would otherwise replace the char before the caret, which may no longer be
        // the pending letter.
        this.pendingKey= -1;
        setText(this.text.substring(0, offset)+this.text.substring(offset+count));

        // The caret keeps its place in the text: "abcd" with the caret at 4, deleteChars(1, 2)
        // gives "ad" with the caret at 2; a caret inside the removed range goes to offset.
        if (this.caret > offset+count) {
            this.caret -= count;
        }
        else if (this.caret > offset) {
            this.caret= offset;
        }
    }

    /**
     * Hands this field to the form's listener on the next frame, and repaints.
     */
    public void update() {
        final GameScreen sc= getScreen();

        if (sc instanceof FormScreen) {
            ((FormScreen) sc).deferItem(this);
        }

        requestRepaint();
    }

    public boolean handleKey(final int keyCode, final int game) {
        // '#' is used up and never inserted.
        if (keyCode == '#') {
            this.pendingKey= -1;

            return true;
        }

        // The range check keeps the index in 0 to 9; key 1 has no letters and falls through to be
        // inserted as the char '1'.
        if (keyCode >= '0' && keyCode <= '9' && KEY_LETTERS[keyCode-'0'] != null) {
            final String letters= KEY_LETTERS[keyCode-'0'];

            if (keyCode == this.pendingKey) {
                // Wraps around: key 5 pressed four times gives j, k, l and then j again; key 0 has
                // one letter, so it keeps giving the space.
                this.pendingTaps= (this.pendingTaps+1)%letters.length();
                // Replaces the char before the caret, with the upper-case rule checked again.
                put(this.caret-1, letters.charAt(this.pendingTaps), 1);
            }
            else if (insert(letters.charAt(0))) {
                this.pendingKey= keyCode;
                this.pendingTaps= 0;
            }

            update();

            return true;
        }

        // Game and soft keys come as negative codes and never reach this branch.
        if (keyCode >= ' ') {
            this.pendingKey= -1;
            insert((char) keyCode);
            update();

            return true;
        }

        if (game == Canvas.LEFT || game == Canvas.RIGHT) {
            this.pendingKey= -1;
            // Keeps the caret between 0 and the text length.
            this.caret= Math.max(0, Math.min(this.text.length(), this.caret+(game == Canvas.LEFT ? -1 : 1)));
            requestRepaint();

            return true;
        }

        return super.handleKey(keyCode, game);
    }

    /**
     * The caret is drawn after the text while the field has the focus.
     */
    public void paintContent(final int x, final int y, final int left, final int right, final Graphics g) {
        super.paintContent(x, y, left, right, g);

        if (this.attached && this.glyphs != null) {
            // The caret goes right after the width of the text before it.
            final int cx= x+this.glyphs.createLayout(this.text.substring(0, this.caret)).getMaxWidth();

            g.setColor(this.color);
            // scrollOffset is taken as the height of the line.
            g.drawLine(cx, y, cx, y+this.scrollOffset-1);
        }
    }

    private boolean insert(final char c) {
        this.pendingKey= -1;

        // A full field changes nothing, and the pending letter is still ended.
        if (this.text.length() >= this.maxSize) {
            return false;
        }

        put(this.caret, c, 0);
        ++this.caret;

        return true;
    }

    /**
     * Puts c at the given position in place of the removed chars, upper case where a word starts
     * and the constraints ask for it.
     */
    private void put(final int at, char c, final int removed) {
        // A word starts at the beginning of the text or after a space; "ab" typed with
        // INITIAL_CAPS_WORD gives "Ab".
        if ((this.constraints&TextField.INITIAL_CAPS_WORD) != 0 && (at == 0 || this.text.charAt(at-1) == ' ')) {
            c= Character.toUpperCase(c);
        }

        setText(this.text.substring(0, at)+c+this.text.substring(at+removed));
    }
}
