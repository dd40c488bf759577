import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class FocusableItem extends Container {

    private static final Font defaultFont = Font.getDefaultFont();
    // x and y coordinate, width and height of the clipped area
    private int[] clipArgs = new int[4];
    private int clipHeight;
    private int clipWidth;
    // false: the focused item keeps every key it is given
    private boolean propagate;

    public FocusableItem(String id, Settings settings) {
        super(id, 0, 3, settings);
        clipArgs = new int[4];
    }

    public int gameAction(int key) {
        if (screen == null) {
            screen = getScreen();
            if (screen == null) {
                return 0;
            }
        }
        return screen.getGameAction(key);
    }

    // let container determine the width, focusable items want to know how wide
    // they should be and they'll notify their container of that
    public abstract int measureWidth(int fullWidth);

    // how tall will this item be?
    public abstract int measureHeight(int maxWidth);

    // tell item about how wide and tall it will be
    public void onSizeChanged(int width, int height) {
    }

    // paint the actual content
    public abstract void paintContent(Graphics gr, int clipWidth, int clipHeight);

    // handle a traverse operation, if this method returns true input handling is over
    // if false, the parented UI will handle the input
    // The clipArgs can be used to pass the next clip region if true is returned
    // args[0] = clip x
    // args[1] = clip y
    // args[2] = clip width
    // args[3] = clip height
    // clipWidth and clipHeight indicate the visible area
    public boolean onTraverse(int gameAction, int clipWidth, int clipHeight, int[] clipArgs) {
        return false;
    }

    public void resetState() {
    }

    public void onKey(int keyCode) {
    }

    /**
     * Asks this element how much space it will use up and notifies
     * it about the width it can maximally use.
     * @param max the maximum available width
     */
    public void layoutContent(int dontCare, int max) {
        // how tall and wide do you want to be?
        int w = measureWidth(-1);
        // The width is measured with no limit, passing -1, and kept as minWidth before clamping.
        minWidth = w;
        boolean limit = false;
        if (w > max) {
            w = max;
            limit = true;
        }
        // Height is measured at the clamped width, so wrapping content grows taller when narrowed.
        int prefHeight = measureHeight(w);
        this.minHeight = prefHeight;

        // sorry, you can only be this tall
        if (limit) {
            onSizeChanged(w, prefHeight);
        }
        extraWidth = w;
        scrollOffset = prefHeight;
    }

    // paint the item
    public void paintContent(int x, int y, int width, int height, Graphics gr) {
        int clipX = gr.getClipX();
        int clipY = gr.getClipY();

        // The outer clip is saved into fields, so swapStyle and onTraverse see the last painted
        // visible area.
        clipWidth = gr.getClipWidth();
        clipHeight = gr.getClipHeight();
        gr.clipRect(x, y, this.extraWidth, this.scrollOffset);
        gr.translate(x, y);
        gr.setColor(0x000000);
        gr.setStrokeStyle(Graphics.SOLID);
        gr.setFont(defaultFont);
        paintContent(gr, this.extraWidth, this.scrollOffset);
        gr.translate(-x, -y);
        // The translation and clip are restored so siblings paint in the caller's coordinates.
        gr.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public void setStyle(Settings style) {
        super.setStyle(style);
        resetState();
    }

    public Settings swapStyle(Settings style) {
        // On swapStyle, onTraverse is called with game action 0, a value none of the arrow checks
        // use.
        onTraverse(0, clipWidth, clipHeight, clipArgs);
        return super.swapStyle(style);
    }

    public boolean handleKey(int key, int gameAction) {
        if (gameAction == Canvas.UP || gameAction == Canvas.LEFT
                || gameAction == Canvas.DOWN || gameAction == Canvas.RIGHT) {
            // The default next clip region is the whole item; onTraverse may narrow it.
            clipArgs[0] = 0;
            clipArgs[1] = 0;
            clipArgs[2] = extraWidth;
            clipArgs[3] = scrollOffset;
            if (onTraverse(gameAction, clipWidth, clipHeight, clipArgs)) {
                lastX = clipArgs[0];
                lastY = clipArgs[1];
                lastWidth = clipArgs[2];
                lastHeight = clipArgs[3];
                return true;
            }
        }
        onKey(key);
        // When propagate is off, the key stops here even if onKey ignored it.
        if (!propagate) {
            // event not propagated:
            return true;
        }
        return super.handleKey(key, gameAction);
    }
}
