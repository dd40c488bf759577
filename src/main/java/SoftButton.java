/*
 * Shows either a text through MenuItem or, once an icon is set, only the icon, whose own size then
 * stands in for the text's measured size.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The text, or the icon, shown above one soft key.
 */
public class SoftButton extends MenuItem {

    private Image icon;
    private int anchor= Graphics.LEFT;

    public SoftButton(final String text, final Image icon, final Settings style) {
        super(null, text, style);
        this.icon= icon;
    }

    public void setLabel(final String text) {
        setText(text);
    }

    public void setIcon(final Image icon) {
        this.icon= icon;
        // The icon's size changes the measured size, so the parents must lay out again; setAnchor
        // skips this because it only moves the drawing.
        invalidateParents();
    }

    /**
     * The horizontal anchor the icon is drawn with.
     */
    public void setAnchor(final int anchor) {
        this.anchor= anchor;
    }

    public void layoutContent(final int maxWidth, final int maxHeight) {
        if (this.icon == null) {
            super.layoutContent(maxWidth, maxHeight);
        }
        else {
            // With an icon, the content is measured as exactly the icon, in the same width and
            // height fields ItemContainer's layout reads.
            this.extraWidth= this.icon.getWidth();
            this.scrollOffset= this.icon.getHeight();
        }
    }

    public void paintContent(final int x, final int y, final int left, final int right, final Graphics g) {
        if (this.icon == null) {
            super.paintContent(x, y, left, right, g);
        }
        else {
            g.drawImage(this.icon, x, y, this.anchor|Graphics.TOP);
        }
    }
}
