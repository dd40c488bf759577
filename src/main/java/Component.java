import javax.microedition.lcdui.Graphics;

/**
 * Base for everything painted through Resources styles; anchor starts at 0 and subclasses that can
 * take focus override isSelectable.
 */
public abstract class Component
{
    public int anchor;
    
    public Component() {
        this.anchor = 0;
    }
    
    public boolean isSelectable() {
        return false;
    }
    
    public abstract void paint(final int p0, final int p1, final int p2, final int p3, final Graphics p4);
}
