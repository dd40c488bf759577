import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The items of a screen or list, one of them focused. The ItemLayout at key 39 of the style places
 * the items and moves the focus; without one the items stack top to bottom and UP and DOWN move
 * the focus.
 */
public class ItemContainer extends Container {

    private final CommandList elements= new CommandList();
    private final boolean focusFirst;
    private ItemLayout layout;
    /**
     * The style the focused item had before it took the focus.
     */
    private Settings focusedItemStyle;
    /**
     * The value -1 means no item has the focus.
     */
    public int selectedIndex= -1;
    public int scrollY;
    private int viewTop;
    private int viewBottom;

    public ItemContainer(final boolean focusFirst, final Settings style) {
        super(style);
        this.focusFirst= focusFirst;
    }

    /**
     * The layout of the first style is kept and configured once.
     */
    public void applyStyle(final Settings s) {
        super.applyStyle(s);

        // A layout is taken from the first style that has one and is never replaced after that.
        if (this.layout == null) {
            this.layout= (ItemLayout) s.getChild(39);

            if (this.layout != null) {
                this.layout.items= this;
                this.layout.pendingSelect= this.focusFirst;
                this.layout.applyConfig(s);
            }
        }
    }

    public void add(final Container c) {
        // Appending at the end never shifts the focused index.
        insert(this.elements.size(), c);
    }

    public void insert(final int index, final Container c) {
        this.elements.insert(index, c);
        c.parent= this;

        // The focus stays on the same item. For example, with the focus at 2, inserting at 1 moves
        // it to 3. With no focus (-1) it stays -1.
        if (index <= this.selectedIndex) {
            ++this.selectedIndex;
        }

        this.layoutValid= false;
    }

    /**
     * Removing the focused item leaves no item focused.
     */
    public void remove(final int index) {
        this.elements.removeAt(index);

        // For example, with the focus at 3, removing index 1 moves it to 2.
        if (index == this.selectedIndex) {
            this.selectedIndex= -1;
        }
        else if (index < this.selectedIndex) {
            --this.selectedIndex;
        }

        this.layoutValid= false;
    }

    public Container get(final int index) {
        return (Container) this.elements.get(index);
    }

    public int size() {
        return this.elements.size();
    }

    public Container[] toArray() {
        // The array is sized exactly, so copyInto fits it.
        return (Container[]) this.elements.toArray(new Container[this.elements.size()]);
    }

    /**
     * The index of the focused item, -1 when none has the focus.
     */
    public int getSelected() {
        return this.selectedIndex;
    }

    /**
     * Only the visible part between top and bottom is shown; the focused item is scrolled into it.
     */
    public void setSize(final int top, final int bottom) {
        this.viewTop= top;
        this.viewBottom= bottom;
    }

    /**
     * The previous item gets its own style back; the new one takes the focused style of this
     * container, or keeps its own when there is none.
     */
    public void onItemSelected(final int index, final Container item) {
        // The previous item must get its style back before selectedIndex is replaced, or its saved
        // style would be lost.
        resetFocus();
        this.selectedIndex= index;

        Settings focused= this.overrideStyle;

        if (focused == null) {
            focused= item.style;
        }

        // The style being replaced is saved so that resetFocus can put it back.
        this.focusedItemStyle= item.swapStyle(focused);
        this.layoutValid= false;
    }

    public void resetFocus() {
        if (this.selectedIndex != -1) {
            get(this.selectedIndex).setStyle(this.focusedItemStyle);
            this.selectedIndex= -1;
            this.layoutValid= false;
        }
    }

    public void layoutContent(final int availWidth, final int availHeight) {
        if (this.layout != null) {
            this.layout.layout(this, availWidth, availHeight);
            this.extraWidth= this.layout.maxWidth;
            this.scrollOffset= this.layout.totalHeight;
            this.focusable= this.layout.topOffset;

            return;
        }

        int widest= 0;
        int total= 0;

        for (int n=0; n<size(); ++n) {
            final Container item= get(n);

            // With focusFirst, the first focusable item takes the focus while it is measured.
            if (this.focusFirst && this.selectedIndex == -1 && item.focusable != 0) {
                onItemSelected(n, item);
            }

            widest= Math.max(widest, item.getMeasuredWidth(availWidth, availHeight));
            total += item.getMeasuredHeight(availWidth, availHeight);
        }

        this.extraWidth= widest;
        this.scrollOffset= total;
    }

    /**
     * The focused item is scrolled into the view from where it was painted last.
     */
    public void paintContent(final int x, final int y, final int minX, final int maxX, final Graphics g) {
        if (this.selectedIndex != -1) {
            final Container focused= get(this.selectedIndex);

            // The bounds are the ones from the last paint. For example, an item ending at 300
            // under a view ending at 280 scrolls by 20.
            if (focused.boundsBottom > this.viewBottom) {
                this.scrollY += focused.boundsBottom-this.viewBottom;
            }
            else if (focused.boundsTop < this.viewTop) {
                // Scrolling up never goes above the first item.
                this.scrollY= Math.max(0, this.scrollY-(this.viewTop-focused.boundsTop));
            }
        }

        if (this.layout != null) {
            this.layout.paint(x, y-this.scrollY, minX, maxX, g);

            return;
        }

        int itemY= y-this.scrollY;

        for (int n=0; n<size(); ++n) {
            final Container item= get(n);

            item.paint(x, itemY, minX, maxX, g);

            // Without a focused style, a frame shows the focus.
            if (n == this.selectedIndex && this.overrideStyle == null) {
                g.setColor(item.style.color);
                // Subtracting 1 keeps the frame inside the item's width and height.
                g.drawRect(minX, itemY, maxX-minX-1, item.contentHeight-1);
            }

            itemY += item.contentHeight;
        }
    }

    /**
     * The focused item gets the key first, then the layout, which may move the focus.
     */
    public boolean handleKey(final int keyCode, final int game) {
        if (this.selectedIndex != -1 && get(this.selectedIndex).handleKey(keyCode, game)) {
            return true;
        }

        if (this.layout != null) {
            final Container next= this.layout.itemAt(keyCode, game);

            if (next != null) {
                this.layout.select(this.layout.selected, next);

                return true;
            }
        }
        else if (game == Canvas.UP || game == Canvas.DOWN) {
            final int step= game == Canvas.DOWN ? 1 : -1;

            // The search stops at either end without wrapping and skips items that cannot take the
            // focus. From no focus, DOWN starts at 0 and UP finds nothing.
            for (int n=this.selectedIndex+step; n >= 0 && n < size(); n += step) {
                if (get(n).focusable != 0) {
                    onItemSelected(n, get(n));

                    return true;
                }
            }
        }

        // Anything left unhandled falls back to the default command on FIRE.
        return super.handleKey(keyCode, game);
    }

    /**
     * True while the layout animates; each call advances the animation by one step.
     */
    public boolean isContentReady() {
        if (this.layout != null) {
            // Each call advances the layout's animation by one step.
            return this.layout.animate();
        }

        return super.isContentReady();
    }
}
