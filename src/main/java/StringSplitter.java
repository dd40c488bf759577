import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Splits text at a separator, or wraps it into lines that fit a font and a width.
 */
public final class StringSplitter {

    private StringSplitter() {
    }

    /**
     * Every piece is kept, empty and trailing ones too, so n separators always give n+1 pieces.
     * For example, "I love ¤" split at '¤' gives "I love " and "".
     */
    public static String[] split(final String text, final char separator) {
        final Vector pieces= new Vector();
        int start= 0;
        int end;

        // Searching from end+1 skips the separator just found; two separators in a row give an
        // empty piece between them.
        while ((end= text.indexOf(separator, start)) != -1) {
            pieces.addElement(text.substring(start, end));
            start= end+1;
        }

        // The tail is added even when empty, so "¤¤" gives three empty pieces and a text without
        // the separator gives itself.
        pieces.addElement(text.substring(start));

        return toArray(pieces);
    }

    /**
     * Wraps at spaces and at '\n'. The first line may be firstLineWidth wide, the others lineWidth;
     * a word wider than its line stays whole on a line of its own.
     */
    public static String[] split(final String text, final Font font, final int firstLineWidth, final int lineWidth) {
        final Vector lines= new Vector();
        final String[] paragraphs= split(text, '\n');
        int limit= firstLineWidth;

        for (int p=0; p<paragraphs.length; ++p) {
            final String[] words= split(paragraphs[p], ' ');
            // split never returns an empty array, so words[0] exists; an empty paragraph gives an
            // empty line.
            String line= words[0];

            for (int n=1; n<words.length; ++n) {
                final String longer= line+' '+words[n];

                // Only a joined line is measured, so the first word of a line is never tested and
                // may be wider than the limit.
                if (font.stringWidth(longer) > limit) {
                    lines.addElement(line);
                    limit= lineWidth;
                    line= words[n];
                }
                else {
                    line= longer;
                }
            }

            lines.addElement(line);
            // After the first paragraph too, so only the first line of the whole text gets
            // firstLineWidth.
            limit= lineWidth;
        }

        return toArray(lines);
    }

    private static String[] toArray(final Vector v) {
        final String[] array= new String[v.size()];

        v.copyInto(array);

        return array;
    }
}
