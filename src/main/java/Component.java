/*
 * Base for drawable parts: subclasses supply paint and are unselectable unless they override
 * isSelectable.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Component
{
    public int anchor;
    
    public Component() {
        this.anchor = 0;
    }
    
    public boolean isSelectable() {
        return false;
    }
    
    public abstract void paint(final int x, final int y, final int width, final int height, final Graphics g);
}
