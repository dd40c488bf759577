/*
 * Holds one style's fixed box metrics, color, font and painters as final fields, and looks up
 * extra properties by short key. The keys and values arrays are read in parallel, so values needs
 * an entry at every index keys has. getInt and getString are only casts over that same lookup.
 */
import javax.microedition.lcdui.Font;

/**
 * A style: box metrics, flags, color, font, background and decoration, plus extra properties kept
 * as parallel key and value arrays.
 */
public class Settings {

    /**
     * Marker value stored at key 37 of the screen styles.
     */
    public static final Object defaultProperty = new Object();

    public final int marginLeft;
    public final int marginRight;
    public final int marginTop;
    public final int marginBottom;
    public final int insetLeft;
    public final int insetRight;
    public final int insetTop;
    public final int insetBottom;
    public final int borderLeft;
    public final int borderTop;
    public final int flags;
    public final int color;
    public final Font font;
    public final Component content;
    public final Component decoration;
    /**
     * ItemContainer reads its ItemLayout from key 39 of these.
     */
    private final short[] keys;
    private final Object[] values;

    public Settings(final int marginLeft, final int marginRight, final int marginTop, final int marginBottom,
            final int insetLeft, final int insetRight, final int insetTop, final int insetBottom,
            final int borderLeft, final int borderTop, final int flags, final int color, final Font font,
            final Component content, final Component decoration, final short[] keys, final Object[] values) {
        this.marginLeft= marginLeft;
        this.marginRight= marginRight;
        this.marginTop= marginTop;
        this.marginBottom= marginBottom;
        this.insetLeft= insetLeft;
        this.insetRight= insetRight;
        this.insetTop= insetTop;
        this.insetBottom= insetBottom;
        this.borderLeft= borderLeft;
        this.borderTop= borderTop;
        this.flags= flags;
        this.color= color;
        this.font= font;
        this.content= content;
        this.decoration= decoration;
        this.keys= keys;
        this.values= values;
    }

    public Integer getInt(final int key) {
        // A value of another type under this key throws ClassCastException rather than answering
        // null.
        return (Integer) getChild(key);
    }

    public String getString(final int key) {
        return (String) getChild(key);
    }

    /**
     * The value paired with key, or null when the style has no such key.
     */
    public Object getChild(final int key) {
        // A null keys array means the style has no extra properties, so every lookup answers null.
        if (this.keys != null) {
            // The search is linear. With a duplicate key the first pair wins, and a stored null
            // looks the same as an absent key.
            for (int n=0; n<this.keys.length; ++n) {
                if (this.keys[n] == key) {
                    return this.values[n];
                }
            }
        }

        return null;
    }
}
