import javax.microedition.lcdui.Graphics;

public abstract class ItemLayout {

    public int maxWidth;
    public int totalHeight;
    public int selected;
    public ItemContainer items;
    public boolean dirty;
    public int gap;
    public int margin;
    public boolean pendingSelect;
    public int topOffset;

    // configure/layout elements inside the container
    // via this call you may also select an element using the
    // pendingSelect/select mechanism.
    public abstract void layout(ItemContainer caller, int left, int right);

    // paint the child elements
    public abstract void paint(int x, int y, int w, int h, Graphics gr);

    // handle events, returns the next focused element or null
    public abstract Container itemAt(int key, int gameAction);

    public void select(int index, Container item) {
        selected = index;
        // The container is told about every selection, including pending ones made during layout.
        items.onItemSelected(index, item);
    }

    public void applyConfig(Settings conf) {
        margin = conf.borderTop;
        gap = conf.borderLeft;
    }

    // scan for next focusable container, skip non-focusable ones
    // if no item will return null
    public Container findNextFocusable(Container[] items, boolean forward, int jumpAmount, boolean hopping) {
        int next = selected;
        do {
            boolean available = true;
            if (forward) {
                next += jumpAmount;
                // Running past the end with a jump larger than 1 clamps to the last item, and the
                // search goes on from there in steps of 1. With a jump of 1 and hopping on, it
                // wraps to 0 once, and a second overrun returns null.
                if (!(available = next < items.length)) {
                    if (jumpAmount > 1) {
                        next = items.length - 1;
                        jumpAmount = 1;
                        available = true;
                    } else if (hopping) {
                        available = true;
                        hopping = false;
                        jumpAmount = 1;
                        next = 0;
                    }
                }
            } else {
                next -= jumpAmount;
                // Going backward works the same way: clamp to 0, or wrap once to the last item.
                if (!(available = next >= 0)) {
                    if (jumpAmount > 1) {
                        next = 0;
                        jumpAmount = 1;
                        available = true;
                    } else if (hopping) {
                        available = true;
                        hopping = false;
                        jumpAmount = 1;
                        next = items.length - 1;
                    }
                }
            }
            if (!available) {
                return null;
            }
            final Container nextItem = items[next];
            // Items that are not focusable are skipped. With hopping on, a list with nothing
            // focusable ends after one wrap instead of looping forever.
            if (nextItem.focusable != 0) {
                // selected is updated only when a focusable item is found.
                selected = next;
                return nextItem;
            }
        } while (true);
    }

    // advance the animation by one step, false if nothing is animating
    public boolean animate() {
        return false;
    }

    public void invalidate() {
        dirty = true;
    }
}
